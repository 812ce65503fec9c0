/*
 * Catches an IndexOutOfBoundsException thrown by the base touch handling and reports the event as
 * unhandled, so the app keeps running; any other exception still passes through.
 */
package com.galdalix.browser.view.toolbar.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that survives the framework's text-layout crashes of some devices on touch.
 */
public class FixedEditText extends AppCompatEditText {

    public FixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }
}
