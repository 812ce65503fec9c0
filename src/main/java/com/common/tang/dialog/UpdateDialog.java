/*
 * Update dialog built on MyDialog with its own layout. Each factory makes a fresh instance and
 * stores the content, the image id and, in one form, the title under string keys. The new instance
 * is also kept in the static field.
 */
package com.common.tang.dialog;

import android.os.Bundle;

import com.solverio.search.R;

public class UpdateDialog extends MyDialog {

    /**
     * Each call replaces this instance with a fresh one and sets all its arguments.
     */
    static UpdateDialog dialog = new UpdateDialog();

    /**
     * Stores no "title" key, unlike the three-argument form.
     */
    public static UpdateDialog newInstance(int imageId, String content) {

        dialog = new UpdateDialog();
        Bundle bundle = new Bundle();

        bundle.putString("content", content);

        bundle.putInt("imageId", imageId);

        dialog.setArguments(bundle);

        return dialog;

    }

    public static UpdateDialog newInstance(String title, int imageId, String content) {

        dialog = new UpdateDialog();
        Bundle bundle = new Bundle();

        bundle.putString("content", content);

        bundle.putInt("imageId", imageId);

        bundle.putString("title", title);

        dialog.setArguments(bundle);

        return dialog;

    }

    @Override
    public int intLayoutId() {

        return R.layout.dialog_rectangle_update;

    }

}
