/*
 * Starts the browser's main screen under Robolectric and checks what its start-up sets in motion.
 * The analytics init call is shadowed, and each call adds one to a static counter that setUp
 * zeroes before every test. instrumentedPackages makes that analytics package subject to
 * shadowing. The consent flag is written to preferences before the screen starts. Service
 * start-ups are read back from the application shadow's queue of started services.
 */
package com.galdalix.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.common.tang.MyApplication;
import com.common.tang.TestHelpers;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.thl.commonframe.config.PreferenceConfig;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** What the main screen starts: analytics only with the user's consent, the scan and download services. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartupTest.ShadowUMConfigure.class,
        instrumentedPackages = "com.umeng.commonsdk")
public class StartupTest {

    /** Counts the analytics set-ups. */
    @Implements(UMConfigure.class)
    public static class ShadowUMConfigure {
        /**
         * This field is static, so it outlives a single test; only setUp resets it.
         */
        static int inits;

        @Implementation
        protected static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
            inits++;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Without this reset, a count left by an earlier test would spoil the later checks for 0
        // and 1.
        ShadowUMConfigure.inits = 0;
        BrowserScreen.prepare();
    }

    @Test
    public void analyticsStayOffUntilTheAgreementIsAccepted() {
        PreferenceConfig.setKeyValue("Accept_Agreement", false);
        BrowserScreen.start("https://page.test/");
        // With the flag false, start must skip init entirely, so the count stays at 0.
        assertEquals(0, ShadowUMConfigure.inits);
    }

    @Test
    public void analyticsStartOnceTheAgreementIsAccepted() {
        PreferenceConfig.setKeyValue("Accept_Agreement", true);
        BrowserScreen.start("https://page.test/");
        // The count must be exactly 1, so init runs once and not twice during a single start.
        assertEquals(1, ShadowUMConfigure.inits);
    }

    @Test
    public void theFileScanServiceIsBoundAndScans() {
        MyApplication.setScanServiceStatus(false);
        BrowserScreen.start("https://page.test/");
        // The flag was cleared just above, so this waits until start-up has set it again. The test
        // does not read it only once.
        TestHelpers.waitFor(MyApplication::getScanServiceStatus);
    }

    @Test
    public void theDownloadServiceIsStarted() {
        BrowserScreen.start("https://page.test/");
        Application app = RuntimeEnvironment.getApplication();
        boolean started = false;
        // This drains every queued service start; getNextStartedService returns null once the
        // queue is empty, which ends the loop.
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null;
             intent = shadowOf(app).getNextStartedService()) {
            assertNotNull(intent.getComponent());
            // The check uses startsWith rather than equals, so classes whose names extend the
            // service's name, such as nested ones, also count.
            started |= intent.getComponent().getClassName().startsWith(FileDownloadService.class.getName());
        }
        assertTrue(started);
    }
}
