package com.common.tang.helper;

import android.app.Activity;
import android.content.Intent;

import com.solverio.search.R;

/**
 * Shares the app through the system share sheet: its name and where to get it.
 */
public class ShareHelper {

    private final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void showShareDialog(boolean isFromSetting, int iconRes) {
        String appName = activity.getString(R.string.app_name);
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, appName)
                .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text, appName, activity.getPackageName()));
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_app_title)));
    }
}
