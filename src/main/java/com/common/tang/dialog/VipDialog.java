/*
 * Centered VIP dialog on MyDialog with its own layout, backed by one static instance that every
 * factory returns.
 */
package com.common.tang.dialog;

import android.os.Bundle;
import android.view.Gravity;

import com.solverio.search.R;

public class VipDialog extends MyDialog {

    static VipDialog dialog = new VipDialog();

    public static VipDialog newInstance(String title, int imageId, String content) {

        Bundle bundle = new Bundle();

        bundle.putString("content", content);

        bundle.putString("title", title);

        bundle.putInt("imageId", imageId);

        dialog.setArguments(bundle);

        dialog.setGravity(Gravity.CENTER);

        return dialog;

    }

    /**
     * Only re-centers the shared instance. It keeps whatever arguments an earlier factory call
     * set, or none if no such call happened.
     */
    public static VipDialog newInstance() {

        dialog.setGravity(Gravity.CENTER);

        return dialog;

    }



    /**
     * Replaces the whole bundle, so a title from an earlier call is dropped.
     */
    public static VipDialog newInstance(int imageId, String content) {

        Bundle bundle = new Bundle();

        bundle.putInt("imageId", imageId);

        bundle.putString("content", content);

        dialog.setArguments(bundle);

        dialog.setGravity(Gravity.CENTER);

        return dialog;

    }



    @Override
    public int intLayoutId() {

        return R.layout.dialog_vip;

    }

}
