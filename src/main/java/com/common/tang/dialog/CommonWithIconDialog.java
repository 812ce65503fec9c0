/*
 * MyDialog subclass on the dialog_common layout; its factories store a title, content and an image
 * id in the arguments.
 */
package com.common.tang.dialog;

import android.os.Bundle;

import com.solverio.search.R;

public class CommonWithIconDialog extends MyDialog{

    /**
     * Both overloads replace this instance with a fresh one and set its arguments.
     */
    static CommonWithIconDialog dialog = new CommonWithIconDialog();

    /**
     * The image id is stored as an int under "imageId" alongside the two strings.
     */
    public static CommonWithIconDialog newInstance(String title, int imgId, String content) {
        dialog = new CommonWithIconDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putInt("imageId",imgId);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Leaves out "title", so the arguments carry no title key.
     */
    public static CommonWithIconDialog newInstance(int imgId, String content) {
        dialog = new CommonWithIconDialog();
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putInt("imageId",imgId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int intLayoutId() {

        return R.layout.dialog_common;
    }
}
