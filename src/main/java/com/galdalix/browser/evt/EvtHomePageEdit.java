/*
 * Event payload for home-page actions: an int state, with the STATE_ constants naming its codes,
 * plus a flag for hiding navigation. The state stays 0 until it is set, and 0 matches none of the
 * constants.
 */
package com.galdalix.browser.evt;

public class EvtHomePageEdit {
    public static final int STATE_HOME_EDIT = 21;
    public static final int STATE_EDIT = 22;

    public static final int STATE_ADD = 33;
    public static final int STATE_HOME_URL_EDIT = 34;
    public static final int STATE_HOME_QRSCAN = 35;
    public static final int STATE_HOME_URL_EDIT_CANCEL = 36;

    public static final int STATE_HOME_WEATHER = 37;
    public static final int STATE_HOME_MINE = 38;
    public static final int STATE_HOME_WEATHER_BANNER = 39;//天气的广告位

    private int state;

    private boolean isHideNav;

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public boolean isHideNav() {
        return isHideNav;
    }

    public void setHideNav(boolean hideNav) {
        isHideNav = hideNav;
    }
}
