/*
 * Covers three keypads: the number lock shown over SetCalculatorActivity when showing the password
 * is on, ChangePwdActivity's keyboard for setting and recalling the album password, and the
 * calculator code typed on SetCalculatorActivity's buttons and confirmed with the percent key. The
 * class registers itself on EventBus only in the test that needs ChangePswEvent, and tearDown
 * unregisters it. Keys are clicked through the window's view tree, and idle() advances the main
 * looper clock 300 ms so delayed handling has run before each check.
 */
package com.ralvania.picmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import apache.rio.kluas_base.utils.SPUtils;

import com.meltenix.imagepicker.event.ChangePswEvent;
import com.solverio.search.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The number lock over a screen, the number password and the calculator code. */
@RunWith(RobolectricTestRunner.class)
public class PasswordScreensTest {

    /**
     * Holds the last ChangePswEvent delivered to onChangePsw; it stays null until one is posted
     * while registered.
     */
    private ChangePswEvent mEvent;

    @Subscribe
    public void onChangePsw(ChangePswEvent event) {
        mEvent = event;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Clicks one key repeatedly; with times 6 and key 2 the entry is 222222.
     */
    private static void typeKeys(View root, int keyId, int times) {
        for (int i = 0; i < times; i++) {
            root.findViewById(keyId).performClick();
        }
    }

    private static void idle() {
        // Advancing the clock, not just draining ready tasks, also runs work posted with a delay
        // of up to 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void numberLockOverScreenOpensWithTheRightPasswordOnly() {
        SPUtils.setShowPwd(RuntimeEnvironment.getApplication(), true);
        SPUtils.setPassword(RuntimeEnvironment.getApplication(), "135790");
        SetCalculatorActivity activity = Robolectric.buildActivity(SetCalculatorActivity.class).setup().get();
        View lock = activity.findViewById(R.id.keyboard_view).getRootView();
        View tip = activity.findViewById(R.id.tv_password_tip);
        // The tip's parent being visible means the lock is covering the screen.
        assertEquals(View.VISIBLE, ((View) tip.getParent()).getVisibility());

        // Six presses of 1 give 111111, which differs from the stored 135790.
        typeKeys(activity.getWindow().getDecorView(), R.id.keyboard_key_1, 6);
        idle();
        assertEquals("密码错误，请重新输入", ((TextView) tip).getText().toString());
        assertEquals(View.VISIBLE, ((View) tip.getParent()).getVisibility());

        // A further second lets delayed work from the wrong entry finish before the right code is
        // typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int id : new int[]{R.id.keyboard_key_1, R.id.keyboard_key_3, R.id.keyboard_key_5,
                R.id.keyboard_key_7, R.id.keyboard_key_9, R.id.keyboard_key_0}) {
            lock.findViewById(id).performClick();
        }
        idle();
        assertEquals(View.GONE, ((View) tip.getParent()).getVisibility());
        // The lock hides only for the right code, and pass_result records the successful unlock.
        assertTrue((boolean) SPUtils.get(activity, "pass_result", false));
    }

    @Test
    public void longPressOnDeleteTellsTheAlbumPassword() {
        SPUtils.setPassword(RuntimeEnvironment.getApplication(), "246800");
        ChangePwdActivity activity = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        // A long press on the delete key shows the stored password in a toast.
        activity.findViewById(R.id.keyboard_key_del).performLongClick();
        idle();
        assertEquals("您的相册密码是：246800", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newNumberPasswordIsAskedTwiceThenStoredWhereTheCalculatorReadsIt() {
        EventBus.getDefault().register(this);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePwdActivity.class)
                .putExtra("EXTRA_SHOW_PASSWORD_VIEW_FIRST", true).putExtra("isNumPwd", true);
        ChangePwdActivity activity = Robolectric.buildActivity(ChangePwdActivity.class, intent).setup().get();
        typeKeys(activity.getWindow().getDecorView(), R.id.keyboard_key_2, 6);
        idle();
        // After the first six digits, the screen asks for the password again instead of storing
        // it.
        assertEquals("请再次输入密码", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        typeKeys(activity.getWindow().getDecorView(), R.id.keyboard_key_2, 6);
        idle();

        assertTrue(mEvent != null && mEvent.isNumPwd());
        // The number password is stored under jmxc_mm, the key the calculator test preloads, so
        // the calculator reads this value.
        assertEquals("222222", SPUtils.get(activity, "jmxc_mm", ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondPasswordThatDiffersIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePwdActivity.class)
                .putExtra("EXTRA_SHOW_PASSWORD_VIEW_FIRST", true);
        ChangePwdActivity activity = Robolectric.buildActivity(ChangePwdActivity.class, intent).setup().get();
        typeKeys(activity.getWindow().getDecorView(), R.id.keyboard_key_2, 6);
        idle();
        typeKeys(activity.getWindow().getDecorView(), R.id.keyboard_key_3, 6);
        idle();
        // Entries 222222 and 333333 differ, so no password is stored and the screen stays open for
        // another try.
        assertEquals("", SPUtils.getPassword(activity));
        assertFalse(activity.isFinishing());
    }

    /**
     * Each digit maps to a button by resource name, so '9' becomes btn_9. The percent key then
     * submits the code.
     */
    private static void typeCode(SetCalculatorActivity activity, String code) {
        View root = activity.getWindow().getDecorView();
        for (char c : code.toCharArray()) {
            int id = activity.getResources().getIdentifier("btn_" + c, "id", activity.getPackageName());
            root.findViewById(id).performClick();
        }
        root.findViewById(R.id.btn_percent).performClick();
    }

    @Test
    public void calculatorCodeChangesOnlyAfterOldCodeAndAMatchingConfirmation() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "jmxc_mm", "111111");
        ActivityController<SetCalculatorActivity> controller = Robolectric.buildActivity(SetCalculatorActivity.class).setup();
        SetCalculatorActivity activity = controller.get();

        // A wrong old code (999999 against the stored 111111) leaves the prompt asking for the old
        // code.
        typeCode(activity, "999999");
        assertEquals("请输入原密码，按%确认", ((TextView) activity.findViewById(R.id.it_input)).getText().toString());
        typeCode(activity, "111111");
        assertEquals("请输入新密码", ((TextView) activity.findViewById(R.id.it_input)).getText().toString());
        typeCode(activity, "222222");
        // The confirmation 333333 does not match the new 222222, so a toast reports it, the stored
        // code stays 111111 and the screen stays open.
        typeCode(activity, "333333");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals("111111", SPUtils.get(activity, "jmxc_mm", ""));
        assertFalse(activity.isFinishing());
        // Entering 222222 again completes the change, so the first new entry was kept after the
        // mismatch and only the confirmation is asked again.
        typeCode(activity, "222222");

        assertEquals("222222", SPUtils.get(activity, "jmxc_mm", ""));
        assertTrue((boolean) SPUtils.get(activity, "is_pwd_set", false));
        assertTrue(activity.isFinishing());
    }
}
