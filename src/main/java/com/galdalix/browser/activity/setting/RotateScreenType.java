/*
 * Values of the rotation setting; OrientationMgr maps each one to a requested orientation.
 */
package com.galdalix.browser.activity.setting;

/**
 * The screen orientation: following the system, or kept in one orientation.
 */
public enum RotateScreenType {
    AS_SYSTEM,
    PORTRAIT,
    LANDSCAPE
}
