/*
 * Centered dialog with its own layout whose body can be a styled spannable as well as plain or
 * HTML text. All three factories reuse one static instance and replace its whole bundle. Keys from
 * an earlier call are therefore dropped, and every returned reference is that same dialog.
 */
package com.common.tang.dialog;

import android.os.Bundle;
import android.view.Gravity;

import com.tang.project.bean.MySpannableString;
import com.solverio.search.R;

public class UpDownButtonDialog extends RectangleDialog {



    static UpDownButtonDialog dialog = new UpDownButtonDialog();



    /**
     * No content key is stored, so the parent's body uses the spannable branch whenever the
     * spannable is non-null.
     */
    public static UpDownButtonDialog newInstance(String title, int imageId, MySpannableString spannable_string) {

        Bundle bundle = new Bundle();

        bundle.putString("title", title);

        bundle.putInt("imageId", imageId);

        bundle.putSerializable("spannable_string", spannable_string);

        dialog.setArguments(bundle);

        dialog.setGravity(Gravity.CENTER);

        return dialog;

    }



    public static UpDownButtonDialog newInstance(int imageId, String content) {

        Bundle bundle = new Bundle();

        bundle.putString("content", content);

        bundle.putInt("imageId", imageId);

        dialog.setArguments(bundle);

        dialog.setGravity(Gravity.CENTER);

        return dialog;

    }



    public static UpDownButtonDialog newInstance(String content) {

        Bundle bundle = new Bundle();

        bundle.putString("content", content);

        dialog.setArguments(bundle);

        dialog.setGravity(Gravity.CENTER);

        return dialog;

    }

    @Override
    public int intLayoutId() {

        return R.layout.dialog_agreement_zhangjing;

    }

}
