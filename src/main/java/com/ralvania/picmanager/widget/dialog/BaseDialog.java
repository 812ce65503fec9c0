/*
 * Sets the layout as the dialog's content on first creation, then calls initView, initData and
 * initEvent in that order, so data and events may rely on views already found.
 */
package com.ralvania.picmanager.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/** A dialog over one layout: sets it as the content, then runs initView, initData and initEvent. */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
        initEvent();
    }
}
