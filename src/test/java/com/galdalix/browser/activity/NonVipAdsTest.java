package com.galdalix.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galdalix.browser.fragment.BrowserFragment;
import com.google.gson.Gson;
import com.solverio.search.R;
import com.tang.project.bean.response.UserVo;
import com.tang.project.config.GlobalInfo;
import com.tang.project.message.DataOperatMessage;
import com.tang.project.utils.MyUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Ads on the browser's main screen for a user without VIP: none is served, and the screen goes on without one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class NonVipAdsTest {

    @Before
    public void setUp() {
        BrowserScreen.bindServices();
        GlobalInfo.userInfo = null;
        MyUtils.setLoginFlag(false);
    }

    @Test
    public void withoutVipNoAdShowsAndTheScreensGoOn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MyUtils.isVip());
        ViewGroup banner = activity.findViewById(R.id.ll_adv);
        assertEquals(0, banner.getChildCount());

        // The navigation tab asks for its express ad first; none comes and the tab opens.
        activity.findViewById(R.id.but2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        Fragment navigation = activity.getSupportFragmentManager().getFragments().get(1);
        assertEquals(BrowserFragment.class, navigation.getClass());
        assertFalse(navigation.isHidden());

        // A sign-in that leaves the user without VIP refreshes the banner slot: still no ad.
        GlobalInfo.userInfo = new Gson().fromJson("{\"id\":7,\"vip\":0}", UserVo.class);
        EventBus.getDefault().post(GlobalInfo.userInfo);
        EventBus.getDefault().post(new DataOperatMessage(12));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, banner.getChildCount());
        assertFalse(activity.isFinishing());
    }
}
