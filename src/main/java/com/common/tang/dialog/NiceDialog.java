/*
 * The BaseNiceDialog used for one-off dialogs: build it with init(), setLayoutId and
 * setConvertListener, then call show. intLayoutId and convertView just hand the stored values to
 * the base's onCreateView.
 */
package com.common.tang.dialog;

import com.tang.project.listener.OnDialogClickListener;

/**
 * A dialog made on the spot from a layout and a {@link ViewConvertListener}; it has no buttons of
 * its own, so the button setters leave it as it is.
 */
public class NiceDialog extends BaseNiceDialog {
    /**
     * Must be set before show, because onCreateView inflates it; the default 0 names no layout.
     */
    private int layoutId;
    private ViewConvertListener convertListener;

    public static NiceDialog init() {
        return new NiceDialog();
    }

    public NiceDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NiceDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    @Override
    public int intLayoutId() {
        return layoutId;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        // With no listener, the layout is shown exactly as inflated.
        if (convertListener != null) {
            convertListener.convertView(holder, dialog);
        }
    }

    @Override
    public BaseNiceDialog setCancel(String cancelText, OnDialogClickListener listener) {
        // Returning this keeps call chains written for other dialogs working.
        return this;
    }

    @Override
    public BaseNiceDialog setCancel(OnDialogClickListener listener) {
        return this;
    }

    @Override
    public BaseNiceDialog setImgCancel(OnDialogClickListener listener) {
        return this;
    }

    @Override
    public BaseNiceDialog setConfirm(OnDialogClickListener listener) {
        return this;
    }

    @Override
    public BaseNiceDialog setConfirm(String sureText, OnDialogClickListener listener) {
        return this;
    }
}
