package com.common.tang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galdalix.browser.activity.GuideActivity;
import com.solverio.search.R;
import com.thl.commonframe.config.PreferenceConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apache.rio.kluas_base.utils.SPUtils;

/** The agreement and then the guide on the first run, the browser on later runs, and the calculator disguise. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static SplashActivity start() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Dialog agreement(SplashActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                return ((DialogFragment) fragment).getDialog();
            }
        }
        return null;
    }

    private static void assertBrowserStarted(SplashActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.galdalix.browser.activity.MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstRunAsksForTheAgreementThenShowsTheGuideAndTheNextRunOpensTheBrowser() {
        SplashActivity activity = start();
        Dialog dialog = agreement(activity);
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString().contains("隐私政策"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        dialog.findViewById(R.id.btn_my_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue((boolean) PreferenceConfig.getKeyValue("Accept_Agreement", boolean.class));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ((ViewPager) guide.findViewById(R.id.id_view_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.id_fragment_three_guide_btn).performClick();

        assertBrowserStarted(start());
    }

    @Test
    public void calculatorOpensTheBrowserOnlyForTheStoredCode() {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceConfig.setKeyValue("Accept_Agreement", true);
        SPUtils.put(app, "is_first", false);
        SPUtils.put(app, "is_disguise", 4);
        SPUtils.setPassword(app, "123456");
        SplashActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.it_calculator).getVisibility());
        EditText input = activity.findViewById(R.id.et_input);

        press(activity, R.id.btn_6, R.id.btn_5, R.id.btn_4, R.id.btn_3, R.id.btn_2, R.id.btn_1, R.id.btn_percent);
        assertEquals("6543.21", input.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        press(activity, R.id.btn_clear, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6,
                R.id.btn_percent);
        assertBrowserStarted(activity);
    }

    @Test
    public void calculatorCountsAndTakesNoMoreThanSixDigitsBeforeTheCode() {
        PreferenceConfig.setKeyValue("Accept_Agreement", true);
        SPUtils.put(RuntimeEnvironment.getApplication(), "is_disguise", 4);
        SplashActivity activity = start();
        EditText input = activity.findViewById(R.id.et_input);

        press(activity, R.id.btn_1, R.id.btn_2, R.id.btn_add, R.id.btn_3, R.id.btn_eq);
        assertEquals("15", input.getText().toString());
        press(activity, R.id.btn_clear, R.id.btn_1, R.id.btn_1, R.id.btn_1, R.id.btn_1, R.id.btn_1, R.id.btn_1,
                R.id.btn_1);
        assertEquals("111111", input.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void calculatorOffersHelpWithTheCodeOnlyAfterThreeWrongCodes() {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceConfig.setKeyValue("Accept_Agreement", true);
        SPUtils.put(app, "is_disguise", 4);
        SPUtils.setPassword(app, "123456");
        SplashActivity activity = start();

        for (int i = 0; i < 3; i++) {
            press(activity, R.id.btn_clear, R.id.btn_5, R.id.btn_0, R.id.btn_percent);
        }
        assertNull(ShadowDialog.getLatestDialog());
        for (int i = 0; i < 3; i++) {
            press(activity, R.id.btn_clear, R.id.btn_6, R.id.btn_5, R.id.btn_4, R.id.btn_3, R.id.btn_2, R.id.btn_1,
                    R.id.btn_percent);
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void press(SplashActivity activity, int... keys) {
        for (int key : keys) {
            activity.findViewById(key).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
