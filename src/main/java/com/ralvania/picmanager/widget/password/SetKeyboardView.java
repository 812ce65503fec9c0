/*
 * Numeric keypad for passcode entry. It forwards digit taps, delete, and a long press on delete to
 * an OnKeyboardClick listener, and vibrates briefly on every handled tap. onFinishInflate() looks
 * up the eleven keys by id, makes this view their click listener, and also makes it the delete
 * key's long-click listener. The vibrator comes from the application-wide context rather than from
 * the view's own context.
 */
package com.ralvania.picmanager.widget.password;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.tang.MyApplication;
import com.solverio.search.R;

public class SetKeyboardView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Vibration length in milliseconds, used for every tap that reaches onClick.
     */
    private long VIBRATOR_DURATION = 100;//震动时长
    /**
     * Applied in sp, but only to TextViews that are direct children of this layout.
     */
    private float defaultTextSize = 30f;//文字大小
    /**
     * Obtained only in onFinishInflate(), so in a view built in code without inflation it stays
     * null and taps skip vibration.
     */
    private Vibrator vibrator;//震动

    public SetKeyboardView(Context context) {
        super(context);
    }

    public SetKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SetKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The interface On keyboard click.
     */
    public interface OnKeyboardClick {

        /**
         * On clear.
         */
        void onClear();

        /**
         * On click.
         *
         * @param value the value
         */
        void onClick(int value);

        /**
         * On delete.
         */
        void onDelete();

        /**
         * On show password.
         */
        void onShowPassWord();
    }

    /**
     * 数字键盘点击事件
     */
    private OnKeyboardClick onKeyboardClick;

    public OnKeyboardClick getOnKeyboardClick() {
        return onKeyboardClick;
    }

    public void setOnKeyboardClick(OnKeyboardClick onKeyboardClick) {
        // Null is allowed; onClick and onLongClick both check for it before dispatching.
        this.onKeyboardClick = onKeyboardClick;
    }

    //0~9数字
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
    private LinearLayout keyDel;//删除

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        key1 = findViewById(R.id.keyboard_key_1);
        key2 = findViewById(R.id.keyboard_key_2);
        key3 = findViewById(R.id.keyboard_key_3);
        key4 = findViewById(R.id.keyboard_key_4);
        key5 = findViewById(R.id.keyboard_key_5);
        key6 = findViewById(R.id.keyboard_key_6);
        key7 = findViewById(R.id.keyboard_key_7);
        key8 = findViewById(R.id.keyboard_key_8);
        key9 = findViewById(R.id.keyboard_key_9);
        key0 = findViewById(R.id.keyboard_key_0);
        keyDel = findViewById(R.id.keyboard_key_del);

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
        keyDel.setOnClickListener(this);
        // A long press on delete also serves as the show-password key.
        keyDel.setOnLongClickListener(this);

        //设置文字大小
        final int childCount = getChildCount();
        View child;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultTextSize);
            }
        }
        vibrator = (Vibrator) MyApplication.mContext.getSystemService(Context.VIBRATOR_SERVICE);//震动
    }

    @Override
    public boolean onLongClick(View v) {
        if (onKeyboardClick != null) {
            onKeyboardClick.onShowPassWord();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.keyboard_key_0:
            case R.id.keyboard_key_1:
            case R.id.keyboard_key_2:
            case R.id.keyboard_key_3:
            case R.id.keyboard_key_4:
            case R.id.keyboard_key_5:
            case R.id.keyboard_key_6:
            case R.id.keyboard_key_7:
            case R.id.keyboard_key_8:
            case R.id.keyboard_key_9:
                // The digit comes from the key's label, not its id; a label that is not a number
                // makes Integer.valueOf throw.
                String value = ((TextView) v).getText().toString();
                if (!TextUtils.isEmpty(value)) {
                    int number = Integer.valueOf(value);
                    if (onKeyboardClick != null) {
                        onKeyboardClick.onClick(number);
                    }
                }
                break;
            // Delete only notifies the listener; removing the last digit is the listener's job.
            case R.id.keyboard_key_del:
                if (onKeyboardClick != null) {
                    onKeyboardClick.onDelete();
                }
                break;
        }
        // This sits outside the switch, so delete taps vibrate as well as digit taps.
        if (vibrator != null) {
            vibrator.vibrate(VIBRATOR_DURATION);
        }
    }
}
