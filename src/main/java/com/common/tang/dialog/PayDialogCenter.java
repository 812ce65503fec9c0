/*
 * Shows a payment chooser where tapping a payment row both picks the type and completes the
 * choice. A single static instance is reused, and newInstance only replaces its arguments, so
 * payType keeps the last chosen value. Each tap sets payType to 1 for ll_pay_wx or 2 for
 * ll_pay_ali, passes it to the listener, calls the listener's onClick with the tapped row and then
 * dismisses.
 */
package com.common.tang.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.tang.project.listener.OnDialogClickListener;
import com.tang.project.listener.OnPayClickListener;
import com.solverio.search.R;

public class PayDialogCenter extends BaseNiceDialog implements View.OnClickListener {
    private String content;
    private int payType = 1;
    private OnPayClickListener payListener;
    private String sureText;
    public static PayDialogCenter dialog = new PayDialogCenter();
    LinearLayout wxPay;
    LinearLayout aliPay;

    public static PayDialogCenter newInstance(String content) {
        Bundle args = new Bundle();
        args.putString("content", content);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArgumentsFromBundle();
    }

    private void getArgumentsFromBundle() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        content = bundle.getString("content");
    }

    @Override
    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
        initialContentAndTitleImage(holder);
        initialCheckBox();
    }

    public void initialCheckBox() {
        wxPay = viewHolder.getView(R.id.ll_pay_wx);
        wxPay.setOnClickListener(this);
        aliPay = viewHolder.getView(R.id.ll_pay_ali);
        aliPay.setOnClickListener(this);
    }

    /**
     * The type is pushed before onClick, so the listener already sees the new value. Any other
     * view id leaves payType unchanged but still calls the listener and dismisses.
     */
    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.ll_pay_wx) {
            payType = 1;
        } else if (v.getId() == R.id.ll_pay_ali) {
            payType = 2;
        }

        if (payListener != null)
            payListener.setPayType(payType);

        if (payListener != null)
            payListener.onClick(v);

        dismiss();
    }

    /**
     * Only stores the holder; initialCheckBox reads viewHolder, so this must run first.
     */
    private void initialContentAndTitleImage(ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_pay_center;
    }

    /**
     * These store nothing and return null.
     */
    @Override
    public BaseNiceDialog setCancel(OnDialogClickListener cancelListener) {
        return null;
    }

    @Override
    public BaseNiceDialog setCancel(String cancelText, OnDialogClickListener cancelListener) {
        return null;
    }

    @Override
    public BaseNiceDialog setImgCancel(OnDialogClickListener cancelImgListener) {
        return null;
    }

    @Override
    public BaseNiceDialog setConfirm(OnDialogClickListener sureListener) {
        return null;
    }

    @Override
    public BaseNiceDialog setConfirm(String sureText, OnDialogClickListener sureListener) {
        return null;
    }

    /**
     * payListener must not be null, because it is given the current payType at once.
     */
    public BaseNiceDialog setPayClickListener(OnPayClickListener payListener) {
        this.payListener = payListener;
        payListener.setPayType(payType);
        return this;
    }

    public BaseNiceDialog setPayClickListener(String sureText, OnPayClickListener payListener) {
        this.sureText = sureText;
        this.payListener = payListener;
        payListener.setPayType(payType);
        return this;
    }
}
