/*
 * Finds, sets and clears the app that opens web links by default, always by resolving one
 * browsable view intent for a fixed check link. isDefaultOtherBrowser stores the resolved package
 * in the static mOtherPkgName, which alreadySetDefault and clearDefaultBrowser read right after
 * calling it. Activities are started through start, which adds the new-task flag for contexts that
 * are not activities and logs a missing target instead of throwing.
 */
package com.galdalix.browser.activity.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

/**
 * Which app opens web links by default. Setting it opens the check link, so the system asks which
 * browser to use; the browser's main screen recognises that link and says whether it worked.
 */
public class DefBroSet {
    /** The check link that MainActivity.onNewIntent recognises. */
    static final String CHECK_URL = "http://www.baidu.com/";

    /** The package of the default browser found by the last {@link #isDefaultOtherBrowser}. */
    public static String mOtherPkgName;

    /**
     * The default and browsable categories limit matches to activities that accept links opened
     * from outside their own app.
     */
    private static Intent checkIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CHECK_URL));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        return intent;
    }

    /**
     * True when web links go to one app without asking (this app included); that app's package is
     * then in {@link #mOtherPkgName}.
     */
    public static boolean isDefaultOtherBrowser(Context context) {
        // MATCH_DEFAULT_ONLY keeps only activities with the default category; when several apps
        // match and none is preferred, the system's chooser answers instead.
        ResolveInfo info = context.getPackageManager()
                .resolveActivity(checkIntent(), PackageManager.MATCH_DEFAULT_ONLY);
        // Without a default the system's chooser ("android") answers.
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            mOtherPkgName = null;
            return false;
        }
        mOtherPkgName = info.activityInfo.packageName;
        return true;
    }

    public static boolean alreadySetDefault(Context context) {
        // isDefaultOtherBrowser runs first, so mOtherPkgName is up to date when it is compared.
        return isDefaultOtherBrowser(context) && context.getPackageName().equals(mOtherPkgName);
    }

    public static void setAsDefaultBrowser(Context context) {
        start(context, checkIntent());
    }

    /**
     * This app's own default is cleared at once (true). Another app's default can only be cleared
     * by the user, on that app's system details page (false).
     */
    public static boolean clearDefaultBrowser(Context context) {
        if (!isDefaultOtherBrowser(context)) {
            return true;
        }
        if (context.getPackageName().equals(mOtherPkgName)) {
            context.getPackageManager().clearPackagePreferredActivities(mOtherPkgName);
            return true;
        }
        start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + mOtherPkgName)));
        return false;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
