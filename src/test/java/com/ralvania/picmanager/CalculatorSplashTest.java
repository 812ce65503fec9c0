/*
 * Builds SplashActivity after writing two SPUtils preferences, so it comes up as a calculator
 * keypad, and presses its keys by id to check arithmetic, the hidden entry into the private space
 * and the long-press hint. The preferences are written in setUp before buildActivity, so the
 * activity reads them when it is created. press clicks each key in order and idles the looper once
 * at the end; input reads the display text.
 */
package com.ralvania.picmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import apache.rio.kluas_base.utils.SPUtils;

import com.common.tang.ShownToast;
import com.solverio.search.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In calculator mode the splash is a calculator; the album code and % enter, long-press + shows the code. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorSplashTest {

    private SplashActivity activity;

    @Before
    public void setUp() {
        // Both values must be stored before the activity is built; "jmxc_mm" holds the code the
        // first test types and the long-press toast shows.
        SPUtils.put(RuntimeEnvironment.getApplication(), "is_disguise", 4);
        SPUtils.put(RuntimeEnvironment.getApplication(), "jmxc_mm", "123456");
        activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void albumCodeThenPercentOpensThePrivateSpace() {
        // Typing exactly the stored code and then % starts the private space's MainActivity with
        // from_calculator set and finishes the splash.
        press(R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_percent);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ralvania.picmanager.ui.MainActivity", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("from_calculator", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keysCalculateLikeACalculator() {
        press(R.id.btn_1, R.id.btn_add, R.id.btn_2, R.id.btn_eq);
        assertEquals("3", input());

        // After clear, 1234 then % divides by 100, giving 12.34; since 1234 is not the stored
        // code, no activity is started.
        press(R.id.btn_clear, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_percent);
        assertEquals("12.34", input());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void longPressOnPlusShowsTheCode() {
        activity.findViewById(R.id.btn_add).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您的相册密码是：123456", ShownToast.text());
    }

    private void press(int... ids) {
        // Clicks run their listeners at once; the single idle after the loop runs whatever they
        // posted.
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String input() {
        return ((TextView) activity.findViewById(R.id.et_input)).getText().toString();
    }
}
