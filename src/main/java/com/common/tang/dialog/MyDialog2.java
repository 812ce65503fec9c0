/*
 * Reuses MyDialog's argument handling and view binding, but shows at the bottom with a different
 * layout.
 */
package com.common.tang.dialog;

import android.os.Bundle;
import android.view.Gravity;

import com.solverio.search.R;

public class MyDialog2 extends MyDialog {
    /**
     * Both factories replace this instance with a fresh one and set its arguments on every call.
     */
    static MyDialog2 dialog = new MyDialog2();

    public static MyDialog2 newInstance(int imageId, String content) {
        initialDialog(null, imageId, content);
        return dialog;
    }

    public static MyDialog2 newInstance(String title, int imageId, String content) {
        initialDialog(title, imageId, content);
        return dialog;
    }

    /**
     * Separate from MyDialog's private helper of the same name. isCountDown is never set here, so
     * the countdown stays off.
     */
    private static void initialDialog(String title, int imageId, String content) {
        dialog = new MyDialog2();
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putInt("imageId", imageId);
        args.putString("title", title);
        dialog.setArguments(args);
        // BOTTOM here replaces the CENTER used by MyDialog's factories.
        dialog.setGravity(Gravity.BOTTOM);
    }
    @Override
    public int intLayoutId() {
        return R.layout.dialog_common_with_dif_bg_for_cancel;
    }
}
