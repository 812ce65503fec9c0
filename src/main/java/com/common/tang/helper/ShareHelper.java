/*
 * Builds a plain-text ACTION_SEND intent and opens it through a chooser. By default the subject is
 * the app name and the text is a formatted string with the name and package. Server share config
 * with content replaces the text, with its URL appended after a space. If that config also has a
 * title, the title replaces the subject.
 */
package com.common.tang.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.solverio.search.R;
import com.tang.project.bean.response.ConfigShareVo;
import com.tang.project.config.GlobalInfo;

/**
 * Shares the app through the system share sheet: the app server's share text (GlobalInfo.configShareVo)
 * when it has one, else the app's name and where to get it.
 */
public class ShareHelper {

    private final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void showShareDialog(boolean isFromSetting, int iconRes) {
        String appName = activity.getString(R.string.app_name);
        String text = activity.getString(R.string.share_app_text, appName, activity.getPackageName());
        ConfigShareVo served = GlobalInfo.configShareVo;
        // Example: content "Try it" with url "u" gives "Try it u"; with an empty url the text is
        // just "Try it". Config without content leaves both defaults untouched.
        if (served != null && !TextUtils.isEmpty(served.getContent())) {
            text = TextUtils.isEmpty(served.getUrl()) ? served.getContent() : served.getContent() + " " + served.getUrl();
            if (!TextUtils.isEmpty(served.getTitle())) {
                appName = served.getTitle();
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, appName)
                .putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_app_title)));
    }
}
