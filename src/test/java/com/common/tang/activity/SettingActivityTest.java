/*
 * Exercises SettingActivity's update check and its logout against the recording AppServerRule. The
 * controller is built in setUp but only created inside each test, so a test can choose the served
 * update answer or the login state before onCreate runs. checkForUpdate taps the menu, lets the
 * response arrive and returns the fragment it produced. The logout test checks both the hidden
 * account rows and the global user that the app refills from its appStart request.
 */
package com.common.tang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.common.tang.AppServerRule;
import com.common.tang.dialog.MyDialog;
import com.google.gson.Gson;
import com.solverio.search.R;
import com.tang.project.bean.response.UserVo;
import com.tang.project.config.GlobalInfo;
import com.tang.project.utils.MyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import apache.rio.kluas_update.ui.DownloadActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public final AppServerRule server = AppServerRule.withTrampoline();
    private ActivityController<SettingActivity> controller;

    @Before
    public void setUp() throws Exception {
        GlobalInfo.userInfo = new UserVo();
        // Built but not created yet; each test calls setup() itself after preparing the server or
        // the globals.
        controller = Robolectric.buildActivity(SettingActivity.class);
    }

    @After
    public void tearDown() {
        // Lets ButterKnife's click debouncing take clicks again.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
    }

    /**
     * The update request is answered asynchronously, so the looper is idled before asserting that
     * the update-status request was the first one sent. The first fragment in the manager is then
     * taken to be the dialog that the response opened.
     */
    private Fragment checkForUpdate(SettingActivity activity) {
        activity.findViewById(R.id.menu_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.received().get(0).startsWith("/commonconfig/common/packageUpdateStatus "));
        return activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void updateCheckSaysTheAppIsTheLatestVersionWhenTheServedOneIsTheSame() {
        // Served code 93 must produce the latest-version message, while code 94 in the next test
        // produces a download offer.
        server.serve("update", "{\"code\":93,\"description\":\"同一版本\"}");
        SettingActivity activity = controller.setup().get();
        Fragment shown = checkForUpdate(activity);

        assertTrue(shown instanceof MyDialog);
        // Only the opening of the dialog text is pinned, so any further wording after the fixed
        // sentence does not affect the test.
        String text = ((TextView) shown.getView().findViewById(R.id.dialog_content)).getText().toString();
        assertTrue(text, text.startsWith("当前已经是最新版本"));
    }

    @Test
    public void updateCheckOffersAHigherServedVersionAndDownloadsIt() {
        server.serve("update", "{\"code\":94,\"description\":\"修复若干问题\",\"appUrl\":\"http://app.test/search-94.apk\"}");
        SettingActivity activity = controller.setup().get();
        Fragment shown = checkForUpdate(activity);

        assertEquals("发现新版本", ((TextView) shown.getView().findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("修复若干问题", ((TextView) shown.getView().findViewById(R.id.dialog_content)).getText().toString());
        // Confirming starts DownloadActivity, and the appUrl from the served JSON must arrive
        // unchanged in the AppUrl extra.
        shown.getView().findViewById(R.id.btn_my_sure).performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("http://app.test/search-94.apk", download.getStringExtra("AppUrl"));
    }

    @Test
    public void logOutHidesTheAccountRowsAndFallsBackToTheDeviceAccount() {
        MyUtils.setLoginFlag(true);
        // The logged-in user is parsed with id 7, so the later id of 1 shows that the user object
        // was replaced rather than kept.
        GlobalInfo.userInfo = new Gson().fromJson("{\"id\":7,\"vip\":0}", UserVo.class);
        SettingActivity activity = controller.setup().get();
        View logout = activity.findViewById(R.id.tv_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        // The appStart request that logout sends is completed on the main looper; idling lets it
        // finish before the rows and globals are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, logout.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.menu_cancel_account).getVisibility());
        assertFalse(MyUtils.isLogin());
        assertTrue(server.received().get(0).startsWith("/commonconfig/common/appStart "));
        // After the appStart request the global user holds id 1 instead of 7, with vip still 0.
        // This is the device-account fallback that the test name refers to.
        assertEquals(1, GlobalInfo.userInfo.getId());
        assertEquals(0, GlobalInfo.userInfo.getVip());
    }
}
