/*
 * Applies the rotation setting from BrowserSettings to an activity through its requested
 * orientation. The constructor applies a fixed setting at once; AS_SYSTEM or no setting leaves the
 * activity as it is. The static methods read the current orientation so it can be kept, or apply
 * any type later.
 */
package com.galdalix.browser.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.activity.setting.RotateScreenType;

/**
 * Keeps an activity in the orientation the rotation setting asks for.
 */
public class OrientationMgr {

    private Activity mActivity;

    public OrientationMgr(Activity activity) {
        mActivity = activity;
        RotateScreenType type = BrowserSettings.getInstance().getRoateScreenstate();
        if (type != null && type != RotateScreenType.AS_SYSTEM) {
            updateOrientation(activity, type);
        }
    }

    public void destroy() {
        mActivity = null;
    }

    /**
     * The orientation the activity is in now, to be kept.
     */
    public static RotateScreenType getKeepScreenOrientType(Activity activity) {
        // Any orientation other than landscape, including an undefined one, is reported as
        // PORTRAIT.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? RotateScreenType.LANDSCAPE : RotateScreenType.PORTRAIT;
    }

    public static void updateOrientation(Activity activity, RotateScreenType type) {
        switch (type) {
            case PORTRAIT:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case LANDSCAPE:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            // AS_SYSTEM lands here, so the system chooses the orientation again.
            default:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
        }
    }
}
