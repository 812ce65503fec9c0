package com.common.tang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.solverio.search.R;
import com.tang.project.utils.MyUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NumLockActivityTest {

    private ActivityController<NumLockActivity> controller;

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
    }

    private NumLockActivity open(boolean isSetting) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NumLockActivity.class);
        if (isSetting) {
            intent.putExtra("isSetting", true);
        }
        controller = Robolectric.buildActivity(NumLockActivity.class, intent).setup();
        return controller.get();
    }

    private static void type(NumLockActivity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            activity.findViewById(R.id.num_lock).findViewWithTag(String.valueOf(digit)).performClick();
        }
    }

    private static String state(NumLockActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_input_state)).getText().toString();
    }

    @Test
    public void settingAPasswordTakesItTwice() {
        NumLockActivity activity = open(true);
        type(activity, "1234");
        assertEquals("请再次输入密码", state(activity));
        type(activity, "1234");
        assertTrue(activity.isFinishing());
        assertEquals("1234", MyUtils.getNumLockPassword());
    }

    @Test
    public void aDifferentConfirmationIsRefused() {
        NumLockActivity activity = open(true);
        type(activity, "1234");
        type(activity, "4321");
        assertEquals("密码设置不一致！", state(activity));
        assertFalse(activity.isFinishing());
        assertEquals("", MyUtils.getNumLockPassword());
    }

    @Test
    public void unlockOpensOnlyForTheStoredPasswordAndBackCannotSkipIt() {
        MyUtils.setNumLockPassword("1234");
        NumLockActivity activity = open(false);
        type(activity, "9999");
        assertEquals("你的密码输入不正确，请重试！", state(activity));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        type(activity, "1234");
        assertTrue(activity.isFinishing());
    }
}
