/*
 * Checks that the first-run guide has three pages, and that the last page's button starts the main
 * page through an implicit action, stores is_first as false and finishes the guide.
 */
package com.galdalix.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.solverio.search.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apache.rio.kluas_base.utils.SPUtils;

/** The first-run guide pages through to its last page, whose button opens the browser's main page. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void lastPageButtonOpensTheMainPageAndMarksTheGuideSeen() {
        GuideActivity activity = Robolectric.setupActivity(GuideActivity.class);
        ViewPager pager = activity.findViewById(R.id.id_view_pager);
        assertEquals(3, pager.getAdapter().getCount());

        // Goes straight to index 2, the last of three pages. Idling first makes the page's button
        // exist before it is clicked.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.id_fragment_three_guide_btn).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The intent names only an action, so resolving it through the package manager shows which
        // activity it reaches.
        assertEquals(activity.getPackageName() + ".mainpage", intent.getAction());
        ResolveInfo target = activity.getPackageManager().resolveActivity(intent, 0);
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);
        // SPUtils.get returns the default true when is_first is unset, so reading false shows the
        // flag was written.
        assertEquals(false, SPUtils.get(activity, "is_first", true));
        assertTrue(activity.isFinishing());
    }
}
