/*
 * Stands in for the advert library's web page screen (com.thl.thl_advertlibrary): it hands the page
 * on to the app's own WebPageShowActivity.
 */
package com.thl.thl_advertlibrary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Fhad_WebPageActivity {

    private static final String PAGE_ACTIVITY = "com.common.tang.activity.WebPageShowActivity";

    public static void openActivity(Context context, String url, String title) {
        Intent intent = new Intent();
        intent.setClassName(context, PAGE_ACTIVITY);
        intent.putExtra("key_WEB_url", url);
        intent.putExtra("key_web_title", title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
