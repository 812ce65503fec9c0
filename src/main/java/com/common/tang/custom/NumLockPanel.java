/*
 * Builds its whole UI in code: a line of dots on top and four rows of three buttons, each button
 * tagged with its key text. Every press goes through onKey, which edits mResult, redraws the dots,
 * and calls the listener once four digits are in. The panel never clears itself after a full
 * entry, so the caller must call resetResult or showErrorStatus.
 */
package com.common.tang.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A number pad for a 4-digit lock: the dots show how many digits are in, and the listener gets the
 * number once the last digit is pressed. DEL removes one digit; a long press on it shows the entry.
 */
public class NumLockPanel extends LinearLayout {

    public static final int PASSWORD_LENGTH = 4;

    public interface InputListener {
        void inputFinish(String result);
    }

    /**
     * The digits typed so far; onKey keeps it at no more than PASSWORD_LENGTH characters.
     */
    private final StringBuilder mResult = new StringBuilder();
    private final TextView mDotsView;
    private InputListener mInputListener;

    public NumLockPanel(Context context) {
        this(context, null);
    }

    public NumLockPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mDotsView = new TextView(context);
        mDotsView.setGravity(Gravity.CENTER);
        mDotsView.setTextSize(24);
        addView(mDotsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The empty key holds a place in the bottom row, so 0 lines up under 8.
        String[][] keys = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", "DEL"}};
        for (String[] row : keys) {
            LinearLayout line = new LinearLayout(context);
            for (String key : row) {
                Button button = new Button(context);
                button.setText(key);
                button.setTag(key);
                // INVISIBLE, unlike GONE, keeps the button's share of the row.
                button.setVisibility(key.isEmpty() ? INVISIBLE : VISIBLE);
                button.setOnClickListener(this::onKey);
                if ("DEL".equals(key)) {
                    button.setOnLongClickListener(v -> {
                        // Puts the typed digits themselves in place of the dots, until the next
                        // key press redraws the dots.
                        mDotsView.setText(mResult);
                        return true;
                    });
                }
                line.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        showDots();
    }

    public void setInputListener(InputListener inputListener) {
        mInputListener = inputListener;
    }

    public void resetResult() {
        mResult.setLength(0);
        showDots();
    }

    /** Clears the entry and shakes the dots in red. */
    public void showErrorStatus(Context context) {
        resetResult();
        mDotsView.setTextColor(Color.RED);
        // Moves the dots between -12 and 12 px. With REVERSE mode and four repeats, the animation
        // runs five 60 ms legs, about 300 ms in all.
        TranslateAnimation shake = new TranslateAnimation(-12, 12, 0, 0);
        shake.setDuration(60);
        shake.setRepeatCount(4);
        shake.setRepeatMode(TranslateAnimation.REVERSE);
        mDotsView.startAnimation(shake);
    }

    private void onKey(View key) {
        String value = (String) key.getTag();
        // Any key press ends the red error colour.
        mDotsView.setTextColor(Color.BLACK);
        if ("DEL".equals(value)) {
            if (mResult.length() > 0) {
                mResult.deleteCharAt(mResult.length() - 1);
            }
        } else if (mResult.length() < PASSWORD_LENGTH) {
            mResult.append(value);
        }
        showDots();
        // This fires on every press that leaves four digits, not only on the one that completes
        // the entry. Example: 1, 2, 3, 4 delivers "1234". Pressing 5 next appends nothing, and
        // "1234" is delivered again.
        if (mResult.length() == PASSWORD_LENGTH && mInputListener != null) {
            mInputListener.inputFinish(mResult.toString());
        }
    }

    private void showDots() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            dots.append(i < mResult.length() ? "●" : "○");
        }
        mDotsView.setText(dots);
    }
}
