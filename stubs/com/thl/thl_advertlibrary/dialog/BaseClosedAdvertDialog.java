/*
 * Stands in for the advert library's exit dialog base (com.thl.thl_advertlibrary): it asks whether to
 * leave and shows no advert in it.
 */
package com.thl.thl_advertlibrary.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseClosedAdvertDialog extends Dialog {

    protected RelativeLayout rl_content;
    protected RelativeLayout rl_content1;
    protected FrameLayout fl_content;
    protected Button bt_cancel;
    protected Button bt_confirm;

    private final AppCompatActivity activity;

    public BaseClosedAdvertDialog(AppCompatActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        if (bt_confirm != null) {
            bt_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    activity.finish();
                }
            });
        }
        if (bt_cancel != null) {
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public abstract void initView();
}
