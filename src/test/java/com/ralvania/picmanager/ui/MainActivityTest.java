/*
 * Starts MainActivity through PrivateSpaceScreen with from_calculator set. It checks that the four
 * tabs carry their titles in order, read from each tab's custom view. It then posts a CheckJaMiMsg
 * on the default EventBus and checks that the pager moves to the page number the message carries.
 */
package com.ralvania.picmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralvania.picmanager.bean.CheckJaMiMsg;
import com.solverio.search.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The private-space home shows its four tabs; an encrypted batch switches to its tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeShowsFourTabsAndSwitchesOnEncryptedBatch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("from_calculator", true);
        MainActivity activity = PrivateSpaceScreen.start(intent);

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // The expected titles in tab order are file management, photo encryption, video encryption
        // and document encryption.
        String[] titles = {"文件管理", "照片加密", "视频加密", "文档加密"};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_title)).getText().toString());
        }

        CheckJaMiMsg msg = new CheckJaMiMsg();
        msg.setmPageNumber(2);
        EventBus.getDefault().post(msg);
        // Idling runs any work the event handling queued on the main thread before the current
        // page is read; with page 2 the pager must land on the video tab.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        activity.finish();
    }
}
