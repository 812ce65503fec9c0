/*
 * Variant of the rectangle dialog with its own layout and its own static instance, which hides the
 * parent's field of the same name. Its factories never create a new dialog. Each call swaps the
 * arguments on that one object, so every returned reference is the same dialog, showing the latest
 * title, image and body.
 */
package com.common.tang.dialog;

import android.os.Bundle;

import com.solverio.search.R;

public class RectangleDialogExtrude extends RectangleDialog {

    public static RectangleDialogExtrude dialog = new RectangleDialogExtrude();

    public static RectangleDialogExtrude newInstance(String content) {

        return newInstance("", content);

    }

    public static RectangleDialogExtrude newInstance(String title, String content) {

        initialDialog(title, 0, content);

        return dialog;

    }

    public static RectangleDialogExtrude newInstance(String title, int imageId, String content) {

        initialDialog(title, imageId, content);

        return dialog;

    }

    private static void initialDialog(String title, int imageId, String content) {

        Bundle bundle = new Bundle();

        bundle.putString("content", content);

        bundle.putInt("imageId", imageId);

        bundle.putString("title", title);

        dialog.setArguments(bundle);

    }



    @Override
    public int intLayoutId() {

        return R.layout.dialog_rectangle_extrude;

    }

}
