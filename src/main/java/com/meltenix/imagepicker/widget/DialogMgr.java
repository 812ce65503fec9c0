/*
 * Single access point for dialogs used by the picker screens.
 */
package com.meltenix.imagepicker.widget;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.ralvania.picmanager.widget.dialog.DialogHelper;

/**
 * The picker module's dialogs; the loading dialog is the app's.
 */
public class DialogMgr {

    private static final DialogMgr INSTANCE = new DialogMgr();

    public static DialogMgr getInstance() {
        return INSTANCE;
    }

    public AlertDialog createLoadingDialog(Context context, String message, boolean isCancel) {
        // Delegates to DialogHelper, so loading dialogs look the same across the app.
        return DialogHelper.getInstance().createLoadingDialog(context, message, isCancel);
    }
}
