/*
 * Calculator-style keypad that turns taps into passcode events. Digit keys report their label as
 * an int, the % key acts as confirm, delete and clear report their own events, and operator keys
 * only show a hint toast. onFinishInflate() finds each key by id and makes this view the one click
 * listener for all of them. The layout must contain every listed id, or the setOnClickListener
 * calls fail. Events go to whatever OnKeyboardClick was set; with no listener, taps are dropped.
 */
package com.ralvania.picmanager.widget.password;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltenix.imagepicker.utils.ToastUtils;
import com.solverio.search.R;

public class SetCalculatorView extends LinearLayout implements View.OnClickListener {

    private long VIBRATOR_DURATION = 100;//震动时长
    /**
     * Applied in sp, but only to TextViews that are direct children of this layout; keys nested
     * inside inner rows keep their own size.
     */
    private float defaultTextSize = 36f;//文字大小

    public SetCalculatorView(Context context) {
        super(context);
    }

    public SetCalculatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SetCalculatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The interface On keyboard click.
     */
    public interface OnKeyboardClick {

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
         * On clear.
         */
        void onClear();

        /**
         * 算术结果
         */
        void onResult();
    }

    /**
     * 数字键盘点击事件
     */
    private OnKeyboardClick onKeyboardClick;

    public OnKeyboardClick getOnKeyboardClick() {
        return onKeyboardClick;
    }

    /**
     * Null is allowed; every dispatch in onClick checks for it first.
     */
    public void setOnKeyboardClick(OnKeyboardClick onKeyboardClick) {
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
    //加 减 乘 除 清空 删除 等
    private TextView keyAdd;//加法 +
    private TextView keySub;//减法 -
    private TextView keyMul;//乘法 *
    private TextView keyDiv;//除法 /
    private TextView keyClr;//清空
    private TextView keyDel;//删除
    private LinearLayout keyEq;//等于号 =
    /**
     * Despite its symbol, this is the confirm key: onClick maps it to onResult().
     */
    private TextView keyPer;//百分号 %

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Each lookup must find its view; a missing id leaves null, and the matching
        // setOnClickListener call below then throws.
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

        keyAdd.setOnClickListener(this);
        keySub.setOnClickListener(this);
        keyMul.setOnClickListener(this);
        keyDiv.setOnClickListener(this);
        keyClr.setOnClickListener(this);
        keyDel.setOnClickListener(this);
        keyEq.setOnClickListener(this);
        keyPer.setOnClickListener(this);

        //设置文字大小
        final int childCount = getChildCount();
        View child;
        // Only direct children are visited; the loop does not walk nested layouts.
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultTextSize);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vID = v.getId();
        switch (vID) {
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
                // The digit comes from the key's label text, not its id; an empty label sends
                // nothing, and a label that is not a number makes Integer.valueOf throw
                // NumberFormatException.
                String value = ((TextView) v).getText().toString();
                if (!TextUtils.isEmpty(value)) {
                    int number = Integer.valueOf(value);
                    if (onKeyboardClick != null) {
                        onKeyboardClick.onClick(number);
                    }
                }
                break;

            // % is the only key here that submits the entry.
            case R.id.btn_percent:
                if (onKeyboardClick != null) {
                    onKeyboardClick.onResult();
                }
                break;

            case R.id.btn_delete://删除
                if (onKeyboardClick != null) {
                    onKeyboardClick.onDelete();
                }
                break;
            // Clear is passed straight to the listener; this view keeps no entered digits of its
            // own.
            case R.id.btn_clear://清空
                if (onKeyboardClick != null) {
                    onKeyboardClick.onClear();
                }
                break;

            case R.id.btn_add://加法 +
            case R.id.btn_sub://减法 -
            case R.id.btn_cheng://乘法 *
            case R.id.btn_chu://除法 /
            // btn_dolt is in the switch, but onFinishInflate() registers no listener for it.
            case R.id.btn_dolt://点
            case R.id.btn_eq://等于号 =
                // Operator keys never reach the listener; they only show a hint toast.
                ToastUtils.show("输入数字密码，按%确认");
                break;
        }
    }
}
