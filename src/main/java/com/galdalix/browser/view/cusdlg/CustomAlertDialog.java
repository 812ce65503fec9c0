/*
 * Makes AlertDialog builders with the device default light alert theme and an optional tap-outside
 * cancel setting.
 */
package com.galdalix.browser.view.cusdlg;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * The browser's alert dialogs: a light-themed AlertDialog.Builder.
 */
public class CustomAlertDialog {

    public static Builder create(Context context) {
        return new Builder(context);
    }

    public static class Builder extends AlertDialog.Builder {
        /**
         * A Boolean, so null means unset and the dialog keeps its default.
         */
        private Boolean mCanceledOnTouchOutside;

        public Builder(Context context) {
            // Every dialog built here takes this theme.
            super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        }

        /**
         * Returning Builder keeps a chain on this subtype, so setCanceledOnTouchOutside can still
         * follow.
         */
        @Override
        public Builder setTitle(int titleId) {
            super.setTitle(titleId);
            return this;
        }

        @Override
        public Builder setView(View view) {
            super.setView(view);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return this;
        }

        @Override
        public AlertDialog create() {
            AlertDialog dialog = super.create();
            // Applied after super.create, because the setting belongs to the dialog, not to
            // AlertDialog.Builder.
            if (mCanceledOnTouchOutside != null) {
                dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            }
            return dialog;
        }
    }
}
