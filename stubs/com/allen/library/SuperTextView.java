/*
 * Stands in for the SuperTextView library's settings row (com.allen.library): a label on the left and
 * a value on the right, taken from the sLeftTextString and sRightTextString attributes.
 */
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solverio.search.R;

public class SuperTextView extends RelativeLayout {

    private final TextView mRightView;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView leftView = new TextView(context);
        mRightView = new TextView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView);
        leftView.setText(a.getString(R.styleable.SuperTextView_sLeftTextString));
        mRightView.setText(a.getString(R.styleable.SuperTextView_sRightTextString));
        a.recycle();
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        left.addRule(ALIGN_PARENT_LEFT);
        left.addRule(CENTER_VERTICAL);
        addView(leftView, left);
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        right.addRule(ALIGN_PARENT_RIGHT);
        right.addRule(CENTER_VERTICAL);
        mRightView.setGravity(Gravity.END);
        addView(mRightView, right);
    }

    public SuperTextView setRightString(String rightString) {
        mRightView.setText(rightString);
        return this;
    }
}
