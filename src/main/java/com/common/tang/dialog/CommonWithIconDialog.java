package com.common.tang.dialog;

import android.os.Bundle;

import com.solverio.search.R;

public class CommonWithIconDialog extends MyDialog{

    /**
     * A single shared instance. Both overloads replace its arguments and return it.
     */
    static CommonWithIconDialog dialog = new CommonWithIconDialog();

    public static CommonWithIconDialog newInstance(String title, int imgId, String content) {
        Bundle args = new Bundle();
        args.putString("content", content);
        dialog.setArguments(args);
        return dialog;
    }

    public static CommonWithIconDialog newInstance(int imgId, String content) {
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
