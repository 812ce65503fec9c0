/*
 * A calculator-style keypad that turns taps on its inflated child keys into calls on one
 * OnKeyboardClick listener. Digits and the dot are forwarded as their label text, and the four
 * operators as fixed strings padded with spaces. The delete, clear, percent and equals keys map to
 * their own callbacks. A long press on the add key calls onShowPassWord instead of adding. Every
 * dispatch checks for a null listener, so taps made before setOnKeyboardClick are dropped.
 */
package com.ralvania.picmanager.widget.password;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solverio.search.R;

public class CalculatorView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
    private TextView key1;
    private TextView key2;
    private TextView key3;
    private TextView key4;
    private TextView key5;
    private TextView key6;
    private TextView key7;
    private TextView key8;
    private TextView key9;
    private TextView key0;
    private TextView keyDel;
    private TextView keyDot;
    private TextView keyAdd;
    private TextView keySub;
    private TextView keyMul;
    private TextView keyDiv;
    private TextView keyClr;
    private LinearLayout keyEq;
    private TextView keyPer;

    /**
     * Receives every key event; it may be null or replaced at any time, since each call site reads
     * it afresh.
     */
    private OnKeyboardClick onKeyboardClick;

    private long VIBRATOR_DURATION = 100;
    private float defaultTextSize = 36;

    public CalculatorView(Context context) {
        super(context);
    }

    public CalculatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalculatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OnKeyboardClick getOnKeyboardClick() {
        return onKeyboardClick;
    }

    public void setOnKeyboardClick(OnKeyboardClick onKeyboardClick) {
        this.onKeyboardClick = onKeyboardClick;
    }

    /**
     * Runs once the layout's children exist, so these lookups can succeed; each id must be present
     * in the inflated layout because every result is used without a null check.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        key1 = findViewById(R.id.btn_1);
        key2 = findViewById(R.id.btn_2);
        key3 = findViewById(R.id.btn_3);
        key4 = findViewById(R.id.btn_4);
        key5 = findViewById(R.id.btn_5);
        key6 = findViewById(R.id.btn_6);
        key7 = findViewById(R.id.btn_7);
        key8 = findViewById(R.id.btn_8);
        key9 = findViewById(R.id.btn_9);
        key0 = findViewById(R.id.btn_0);
        keyDot = findViewById(R.id.btn_dolt);
        keyAdd = findViewById(R.id.btn_add);
        keySub = findViewById(R.id.btn_sub);
        keyMul = findViewById(R.id.btn_cheng);
        keyDiv = findViewById(R.id.btn_chu);
        keyClr = findViewById(R.id.btn_clear);
        keyDel = findViewById(R.id.btn_delete);
        keyEq = findViewById(R.id.btn_eq);
        keyPer = findViewById(R.id.btn_percent);

        key1.setOnClickListener(this);
        key2.setOnClickListener(this);
        key3.setOnClickListener(this);
        key4.setOnClickListener(this);
        key5.setOnClickListener(this);
        key6.setOnClickListener(this);
        key7.setOnClickListener(this);
        key8.setOnClickListener(this);
        key9.setOnClickListener(this);
        key0.setOnClickListener(this);
        keyDot.setOnClickListener(this);
        keyAdd.setOnClickListener(this);
        keySub.setOnClickListener(this);
        keyMul.setOnClickListener(this);
        keyDiv.setOnClickListener(this);
        keyClr.setOnClickListener(this);
        keyDel.setOnClickListener(this);
        keyEq.setOnClickListener(this);
        keyPer.setOnClickListener(this);

        // Only the add key gets a long-click listener, so onLongClick needs no id check.
        keyAdd.setOnLongClickListener(this);

        // Only direct children that are TextViews are resized to 36 sp; keys nested inside inner
        // layouts keep their own size.
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View linerLayout = getChildAt(i);
            if (linerLayout instanceof TextView)
                ((TextView) linerLayout).setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultTextSize);
        }
    }

    /**
     * Returning true consumes the long press, so the add key's normal click, which would send " +
     * ", does not follow it.
     */
    @Override
    public boolean onLongClick(View view) {
        if (onKeyboardClick != null) {
            onKeyboardClick.onShowPassWord();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_0:
            case R.id.btn_1:
            case R.id.btn_2:
            case R.id.btn_3:
            case R.id.btn_4:
            case R.id.btn_5:
            case R.id.btn_6:
            case R.id.btn_7:
            case R.id.btn_8:
            case R.id.btn_9:
            case R.id.btn_dolt:
                // The key's visible label is sent as it is, so the 7 key sends "7"; a key with an
                // empty label sends nothing.
                String key = ((TextView) v).getText().toString();

                if (!TextUtils.isEmpty(key)) {
                    if (onKeyboardClick != null)
                        onKeyboardClick.onClick(key);
                }
                break;
            case R.id.btn_delete:
                if (onKeyboardClick != null)
                    onKeyboardClick.onDelete();
                break;
            // Operators are padded with spaces, so pressing 1, + and 2 sends "1", " + " and "2",
            // which a receiver that appends them would show as "1 + 2".
            case R.id.btn_add:
                if (onKeyboardClick != null)
                    onKeyboardClick.onClick(" + ");
                break;
            case R.id.btn_sub:
                if (onKeyboardClick != null)
                    onKeyboardClick.onClick(" - ");
                break;
            case R.id.btn_cheng:
                if (onKeyboardClick != null)
                    onKeyboardClick.onClick(" × ");
                break;
            case R.id.btn_chu:
                if (onKeyboardClick != null)
                    onKeyboardClick.onClick(" ÷ ");
                break;
            case R.id.btn_clear:
                if (onKeyboardClick != null)
                    onKeyboardClick.onClear();
                break;
            // The percent key sends no symbol; it triggers the onPwd callback.
            case R.id.btn_percent:
                if (onKeyboardClick != null)
                    onKeyboardClick.onPwd();
                break;
            // The equals key is a LinearLayout rather than a TextView, so no label is read; it
            // only asks the listener for the result.
            case R.id.btn_eq:
                if (onKeyboardClick != null)
                    onKeyboardClick.onResult();
                break;
        }
    }

    /**
     * Callbacks for the keypad: onClick carries text to append, and the others are commands with
     * no payload.
     */
    public interface OnKeyboardClick {
        void onClick(String key);

        void onShowPassWord();

        void onDelete();

        void onClear();

        void onPwd();

        void onResult();
    }
}
