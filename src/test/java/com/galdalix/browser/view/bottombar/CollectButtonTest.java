package com.galdalix.browser.view.bottombar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.blankj.utilcode.util.Utils;
import com.common.tang.ShownToast;
import com.galdalix.browser.activity.BrowserScreen;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.ShadowWebIconDatabase;
import com.galdalix.browser.db.orm.entity.CollectionBean;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.ralvania.picmanager.service.DataCollectService;
import com.solverio.search.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

/** The star in the browser's bottom toolbar collects the page shown, and a second tap removes it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class CollectButtonTest {

    private Application app;

    @Before
    public void setUp() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        Intent collect = new Intent(app, DataCollectService.class).setAction("android.intent.action.RESPOND_VIA_MESSAGE");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(collect,
                new ComponentName(app, DataCollectService.class),
                Robolectric.buildService(DataCollectService.class).create().get().onBind(collect));
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, FileDownloadService.SharedMainProcessService.class));
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, FileDownloadService.SeparateProcessService.class));
    }

    @Test
    public void starCollectsTheCurrentPageThenUncollectsIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View star = activity.findViewById(R.id.toolbar_collect_button);

        star.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CollectionBean.existWithUrl("https://example.com/"));
        assertEquals(app.getString(R.string.voice_collected_success), ShownToast.text());
        assertTrue(star.isHovered());

        star.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CollectionBean.existWithUrl("https://example.com/"));
        assertEquals(app.getString(R.string.voice_collected_cancel), ShownToast.text());
        assertFalse(star.isHovered());
    }

    /** Shows a page in the current tab as the engine reports it: started, titled, finished. */
    private static WebView visit(MainActivity activity, String url, String title) {
        WebView page = (WebView) activity.getModel().getCurrentDesk().getSunView().toView();
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, title);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void starStoresEachPageWithItsTitleAndFollowsALinkInTheSameTab() throws Exception {
        BrowserScreen.prepare();
        MainActivity activity = BrowserScreen.start("https://first.test/");
        View star = activity.findViewById(R.id.toolbar_collect_button);
        WebView first = visit(activity, "https://first.test/", "First");
        star.performClick();

        shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, "https://second.test/");
        visit(activity, "https://second.test/", "Second");
        assertFalse(star.isHovered());
        star.performClick();

        List<String> stored = new ArrayList<>();
        for (CollectionBean bean : CollectionBean.getCollectBeans()) {
            stored.add(bean.getTitle() + " " + bean.getCollectUrl());
        }
        assertEquals("[Second https://second.test/, First https://first.test/]", stored.toString());
    }
}
