package com.galdalix.browser.evt;

/**
 * The home button of the bottom bar took the current desk home.
 */
public class EvtBottomGoHome {
}
