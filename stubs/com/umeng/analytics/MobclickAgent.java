/*
 * Stands in for Umeng's analytics agent (com.umeng.analytics): records nothing and never throws.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /**
     * Empty; Umeng starts a new session after this long in the background.
     */
    public static void setSessionContinueMillis(long millis) {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    /** For the app's event helper (MyApplication.MobClickAgent). */
    public static void onEvent(Context context, String eventId) {
    }

    public enum PageMode {
        LEGACY_MANUAL
    }

    public enum EScenarioType {
        E_UM_NORMAL
    }
}
