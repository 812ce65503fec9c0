/*
 * Builds and shows a single-line nickname dialog. On confirm the listener receives the EditText
 * itself and reads the text from it. Cancel only closes the dialog.
 */
package com.common.tang.helper;

import android.app.Activity;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.tang.project.listener.OnDialogClickListener;

/**
 * Small input dialogs. The edit dialog hands its EditText to the listener when confirmed.
 */
public class MyDialogHelper {

    public static AlertDialog createEditDialog(Activity activity, final OnDialogClickListener listener) {
        final EditText editText = new EditText(activity);
        editText.setSingleLine();
        editText.setHint("请输入昵称");
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("修改昵称")
                .setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> listener.onClick(editText))
                .create();
        // Shown here, so the returned dialog is already on screen.
        dialog.show();
        return dialog;
    }
}
