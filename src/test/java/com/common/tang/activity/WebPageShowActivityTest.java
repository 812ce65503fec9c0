/*
 * Follows the privacy collection-list entry of MineActivity into WebPageShowActivity and checks
 * the page's title, loaded URL and JavaScript setting. Through Robolectric's ShadowWebView it
 * confirms that followed links load in the same WebView and that Back steps through WebView
 * history instead of closing the activity. Both controllers are kept as fields so that tearDown
 * can destroy them.
 */
package com.common.tang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.solverio.search.MineActivity;
import com.solverio.search.R;
import com.tang.project.bean.response.UserVo;
import com.tang.project.config.GlobalInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPageShowActivityTest {

    private ActivityController<MineActivity> mine;
    private ActivityController<WebPageShowActivity> controller;

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        mine.pause().stop().destroy();
    }

    @Test
    public void policyPageOpensInAppAndKeepsItsLinksInside() {
        // A fresh global user keeps state left by other tests out of MineActivity.
        GlobalInfo.userInfo = new UserVo();
        mine = Robolectric.buildActivity(MineActivity.class).setup();
        mine.get().findViewById(R.id.menu_list).performClick();
        Intent page = shadowOf(mine.get()).getNextStartedActivity();

        // The web page is built from the exact intent MineActivity started, so its title and URL
        // come from that intent's extras.
        controller = Robolectric.buildActivity(WebPageShowActivity.class, page).setup();
        WebPageShowActivity activity = controller.get();
        assertEquals("隐私-收集清单", ((TextView) activity.findViewById(R.id.titlebar_title)).getText().toString());
        WebView webView = activity.findViewById(R.id.wv_constellation_pair);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(page.getStringExtra("key_WEB_url"), shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // Returning true means the client handled the link itself. The URL then becomes the last
        // one loaded, which shows that the link stayed inside this WebView.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:8/next"));
        assertEquals("http://127.0.0.1:8/next", shadow.getLastLoadedUrl());
        // With history available, Back must call goBack exactly once and leave the activity
        // running.
        shadow.setCanGoBack(true);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }
}
