/*
 * Checks that a user without VIP still reaches the navigation tab. setUp clears the user info and
 * the login flag, the screen starts without a link, and clicking but2 leaves no dialog and a
 * visible BrowserFragment.
 */
package com.galdalix.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.galdalix.browser.fragment.BrowserFragment;
import com.solverio.search.R;
import com.tang.project.config.GlobalInfo;
import com.tang.project.utils.MyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** For a user without VIP the navigation tab asks for its express ad; when the ad skips, the tab opens. */
@RunWith(RobolectricTestRunner.class)
public class NonVipAdsTest {

    @Before
    public void setUp() {
        BrowserScreen.bindServices();
        // Cleared before the screen is built, so isVip is false, which the test asserts first.
        GlobalInfo.userInfo = null;
        MyUtils.setLoginFlag(false);
    }

    @Test
    public void withoutVipTheNavigationTabOpensAfterItsAdSkips() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MyUtils.isVip());

        // The navigation tab asks for its express ad first; none comes and the tab opens.
        activity.findViewById(R.id.but2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog returning null means no dialog was created during this test.
        assertNull(ShadowDialog.getLatestDialog());
        // Index 1 is taken to be the navigation page, and the class and hidden checks confirm it.
        Fragment navigation = activity.getSupportFragmentManager().getFragments().get(1);
        assertEquals(BrowserFragment.class, navigation.getClass());
        assertFalse(navigation.isHidden());
    }
}
