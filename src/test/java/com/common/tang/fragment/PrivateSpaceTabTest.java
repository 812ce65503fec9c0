/*
 * Opens the browser's MainActivity, switches to its private-space tab and checks the
 * PrivateSpaceFragment inside it. It expects three pager pages for videos, photos and files, plus
 * a storage-permission button. openPrivateSpace builds a new activity on every call and finds the
 * fragment by its class-name tag, and resumedPage reports which child page is active. The
 * permission test also reads a shared-preferences flag to show that the grant carries over into a
 * new activity.
 */
package com.common.tang.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galdalix.browser.activity.BrowserScreen;
import com.galdalix.browser.activity.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.ralvania.picmanager.ui.fragment.PicFragment;
import com.ralvania.picmanager.ui.fragment.VideoFragment;
import com.solverio.search.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The private-space tab of the browser's main screen: videos, photos and files, and the storage grant. */
@RunWith(RobolectricTestRunner.class)
public class PrivateSpaceTabTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BrowserScreen.bindServices();
    }

    private PrivateSpaceFragment openPrivateSpace() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // but4 switches to the private space; the fragment is then looked up by the class-name tag
        // it was added under.
        activity.findViewById(R.id.but4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (PrivateSpaceFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PrivateSpaceFragment.class.getName());
    }

    /**
     * Of the pager's child pages only the active one is resumed. The last resumed page found is
     * returned, or null if none is resumed.
     */
    private static Fragment resumedPage(PrivateSpaceFragment fragment) {
        Fragment resumed = null;
        for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
            if (page.isResumed()) {
                resumed = page;
            }
        }
        return resumed;
    }

    @Test
    public void theTabShowsVideosPhotosAndFilesPages() {
        PrivateSpaceFragment fragment = openPrivateSpace();
        assertFalse(fragment.isHidden());
        TabLayout tabs = fragment.requireView().findViewById(R.id.tb_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("视频", tabs.getTabAt(0).getText().toString());
        assertEquals("照片", tabs.getTabAt(1).getText().toString());
        assertEquals("文件", tabs.getTabAt(2).getText().toString());
        // The video page at index 0 is the one resumed first.
        assertTrue(resumedPage(fragment) instanceof VideoFragment);

        // A tap on "照片" turns the pager to the photos page.
        ((LinearLayout) tabs.getChildAt(0)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = fragment.requireView().findViewById(R.id.view_pager);
        // Index 1 of the pager is the photos page.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(resumedPage(fragment) instanceof PicFragment);
    }

    @Test
    public void theStorageButtonGoesOnceTheGrantIsGiven() {
        PrivateSpaceFragment fragment = openPrivateSpace();
        View grant = fragment.requireView().findViewById(com.tang.project.R.id.bt_confirm);
        assertEquals(View.VISIBLE, grant.getVisibility());

        // The permissions are granted before the click so that the check which follows finds them
        // held and hides the button.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        grant.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, grant.getVisibility());

        // The grant is remembered: the next start shows no button.
        assertTrue(app.getSharedPreferences("test", Context.MODE_PRIVATE).getBoolean("PermissionsManager", false));
        // This builds a completely new MainActivity, so the hidden button here comes from the
        // stored flag rather than from the previous fragment's state.
        View again = openPrivateSpace().requireView().findViewById(com.tang.project.R.id.bt_confirm);
        assertEquals(View.GONE, again.getVisibility());
    }
}
