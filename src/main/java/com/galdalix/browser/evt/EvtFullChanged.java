package com.galdalix.browser.evt;

/**
 * The full-screen mode was switched on or off.
 */
public class EvtFullChanged {
}
