/*
 * Shows a payment dialog with a price text, two mutually exclusive payment check boxes and a pay
 * button. One static instance is reused: newInstance swaps its arguments and resets payType to 1,
 * onCreate copies the price into content, and convertView binds the price, the button and the
 * boxes. The selected type, 1 or 2, is pushed to the OnPayClickListener when the listener is set
 * and again on each box click. The pay button then calls the listener and dismisses.
 */
package com.common.tang.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.tang.project.listener.OnDialogClickListener;
import com.tang.project.listener.OnPayClickListener;
import com.solverio.search.R;

public class PayDialog extends BaseNiceDialog implements View.OnClickListener {
    private String content;
    /**
     * 1 means the cb_weixin box and 2 means cb_alibaba; the value starts at 1.
     */
    private int payType = 1;
    private OnPayClickListener payListener;
    private String sureText;
    public static PayDialog dialog = new PayDialog();
    CheckBox wxCheckBox;
    CheckBox aliCheckBox;

    public static PayDialog newInstance(String content) {
        Bundle args = new Bundle();
        args.putString("content", content);
        dialog.setArguments(args);
        dialog.payType = 1;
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
        initialSureButton(dialog);
        initialCheckBox();
    }

    public void initialCheckBox() {
        wxCheckBox = viewHolder.getView(R.id.cb_weixin);
        wxCheckBox.setOnClickListener(this);
        aliCheckBox = viewHolder.getView(R.id.cb_alibaba);
        aliCheckBox.setOnClickListener(this);
    }

    /**
     * A CheckBox toggles itself before this runs, so forcing both states here keeps exactly one
     * checked. Clicking the box that is already checked leaves it checked and payType unchanged.
     */
    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.cb_weixin) {
            aliCheckBox.setChecked(false);
            wxCheckBox.setChecked(true);
            payType = 1;
        }

        if (v.getId() == R.id.cb_alibaba) {
            wxCheckBox.setChecked(false);
            aliCheckBox.setChecked(true);
            payType = 2;
        }
        if (payListener != null)
            payListener.setPayType(payType);
    }

    /**
     * An empty sureText keeps the layout's label; sureText is only set through the two-argument
     * setPayClickListener.
     */
    private void initialSureButton(final BaseNiceDialog dialog) {
        Button btnSurePay = viewHolder.getView(R.id.btn_pay_now);
        if (!TextUtils.isEmpty(sureText)) {
            btnSurePay.setText(sureText);
        }
        btnSurePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (payListener != null) {
                    payListener.onClick(view);
                }
                dialog.dismiss();
            }
        });
    }


    private void initialContentAndTitleImage(ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        this.viewHolder.setText(R.id.tv_pay_price, content);
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_pay;
    }

    /**
     * The inherited setters store nothing and return null, so they cannot be chained; the listener
     * is set through setPayClickListener instead.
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
     * payListener must not be null, because it immediately receives the current payType, which is
     * 1 right after newInstance.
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
