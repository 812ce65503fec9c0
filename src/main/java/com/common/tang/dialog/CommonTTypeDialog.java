/*
 * RectangleDialog subclass using the dialog_t_type layout, with static factories that set a title,
 * content, spannable text or an image through the arguments Bundle.
 */
package com.common.tang.dialog;

import android.os.Bundle;

import com.tang.project.bean.MySpannableString;
import com.solverio.search.R;

public class CommonTTypeDialog extends RectangleDialog{

    /**
     * Three factories reuse this single instance, so each call replaces the arguments of a dialog
     * obtained earlier; only the image overload creates a new one.
     */
    static CommonTTypeDialog dialog = new CommonTTypeDialog();

    public static CommonTTypeDialog newInstance(String title) {
        // Passes an empty title and uses the given string as the content.
        return newInstance("", title);
    }

    public static CommonTTypeDialog newInstance(String title,MySpannableString spannableString) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putSerializable("spannable_string",spannableString);
        dialog.setArguments(args);
        return dialog;
    }

    public static CommonTTypeDialog newInstance(String title, String content) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        dialog.setArguments(args);
        return dialog;
    }



    public static CommonTTypeDialog newInstance(String title, int imgId, String content) {
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putInt("imageId",imgId);
        args.putString("title", title);
        CommonTTypeDialog fragment = new CommonTTypeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int intLayoutId() {

        return R.layout.dialog_t_type;
    }

}
