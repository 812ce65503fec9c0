package com.common.tang.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.solverio.search.AdviceSuccessActivity;
import com.solverio.search.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import apache.rio.kluas_base.utils.SPUtils;

/** The number lock over every screen once the app comes back from the background. */
@RunWith(RobolectricTestRunner.class)
public class PasswordOverlayTest {

    @Test
    public void lockCoversTheScreenAfterTheBackgroundAndOpensWithTheRightCodeOnly() {
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.setShowPwd(app, true);
        SPUtils.setPassword(app, "135790");
        SPUtils.setPassReslut(app, true);
        ActivityController<AdviceSuccessActivity> controller =
                Robolectric.buildActivity(AdviceSuccessActivity.class).setup();
        AdviceSuccessActivity activity = controller.get();
        assertFalse(activity.isPasswordViewShowing());

        controller.pause().stop();
        controller.restart().start().resume();
        assertTrue(activity.isPasswordViewShowing());
        View lock = activity.findViewById(R.id.keyboard_view).getRootView();

        type(lock, R.id.keyboard_key_2, R.id.keyboard_key_2, R.id.keyboard_key_2,
                R.id.keyboard_key_2, R.id.keyboard_key_2, R.id.keyboard_key_2);
        assertTrue(activity.isPasswordViewShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        type(lock, R.id.keyboard_key_1, R.id.keyboard_key_3, R.id.keyboard_key_5,
                R.id.keyboard_key_7, R.id.keyboard_key_9, R.id.keyboard_key_0);
        assertFalse(activity.isPasswordViewShowing());
    }

    private static void type(View root, int... keys) {
        for (int key : keys) {
            root.findViewById(key).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
