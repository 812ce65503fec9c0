/*
 * Stands in for Umeng's analytics set-up (com.umeng.commonsdk): records nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    /**
     * Empty; Umeng's init sets its SDK up.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
