package com.galdalix.browser.evt;

/**
 * The url bar asks for the home page state to be shown again.
 */
public class EvtHomeUrl {
}
