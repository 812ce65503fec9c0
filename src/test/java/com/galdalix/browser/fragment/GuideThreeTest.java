package com.galdalix.browser.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import apache.rio.kluas_base.utils.SPUtils;

import com.solverio.search.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The last guide page's button marks the guide as seen and goes on to the main page.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideThreeTest {

    @Test
    public void startButtonMarksTheGuideSeenAndOpensTheMainPage() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new GuideThree()).commitNow();

        activity.findViewById(R.id.id_fragment_three_guide_btn).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getPackageName() + ".mainpage", next.getAction());
        assertEquals(false, SPUtils.get(activity, "is_first", true));
        assertTrue(activity.isFinishing());
    }
}
