/*
 * Builds the launcher broadcast that adds a home screen shortcut to a web page.
 */
package com.galdalix.browser.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public class ShortcutTool {

    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    /**
     * The launcher broadcast that puts a shortcut opening url in this browser on the home screen.
     */
    public static Intent addToHomeIntent(Context context, String url, String title, Bitmap icon, Bitmap touchIcon) {
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Pinning the package makes the shortcut open this browser rather than whichever app would
        // handle the url.
        open.setPackage(context.getPackageName());
        open.addCategory(Intent.CATEGORY_BROWSABLE);
        Intent intent = new Intent(ACTION_INSTALL_SHORTCUT);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
        // Without a title the url itself becomes the label.
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title != null ? title : url);
        // The touch icon is used when given, else the plain favicon, which may also be null.
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, touchIcon != null ? touchIcon : icon);
        intent.putExtra("duplicate", false);
        return intent;
    }
}
