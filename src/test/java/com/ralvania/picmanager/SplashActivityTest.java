/*
 * Checks the module's first launch as the launcher would start it: the manifest's launcher entry
 * and its label, the consent dialog, the timed hand-off to MainActivity, and the device sign-in
 * requests that reach AppServerRule's server. The single test follows that order: find the
 * launcher entry, build SplashActivity with the launcher intent, accept the dialog, advance the
 * clock until MainActivity is started, then wait for a token to be stored and inspect the recorded
 * requests.
 */
package com.ralvania.picmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import apache.rio.kluas_base.utils.SPUtils;

import com.common.tang.AppServerRule;
import com.common.tang.TestHelpers;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvania.picmanager.ui.MainActivity;
import com.ralvania.picmanager.ui.PrivateSpaceScreen;
import com.solverio.search.R;
import com.thl.thl_advertlibrary.utils.Fhad_DeviceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * The module's first start from its own launcher icon: the policy dialog, then the home screen and a
 * default account.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Test
    public void firstStartFromItsLauncherIconAsksConsentThenSignsInTheDeviceAccount() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo icon = null;
        // Of the package's launcher activities, the one whose class is SplashActivity is kept; if
        // none matches, icon stays null and the label check throws.
        for (ResolveInfo each : app.getPackageManager().queryIntentActivities(main, 0)) {
            if (each.activityInfo.name.equals(SplashActivity.class.getName())) {
                icon = each;
            }
        }
        assertEquals("私密相册", icon.loadLabel(app.getPackageManager()).toString());
        // The activity is built with the launcher's MAIN intent aimed at that entry, as a tap on
        // the icon would deliver it.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class,
                main.setClassName(app, icon.activityInfo.name)).setup().get();

        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        TextView desc = policy.findViewById(com.tang.project.R.id.dialog_desc);
        assertTrue(desc.getText().toString().contains("《用户协议》"));

        // Accepting the dialog stores show_policy as false; true is only the default used when
        // nothing is stored.
        policy.findViewById(com.tang.project.R.id.btn_ok).performClick();
        assertFalse((boolean) SPUtils.get(activity, "show_policy", true));

        // Advancing the clock 1100 ms lets the splash's delayed start of MainActivity run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity home = PrivateSpaceScreen.start(next);
        // The home screen built from the started intent shows four tabs.
        assertEquals(4, ((TabLayout) home.findViewById(R.id.tab_layout)).getTabCount());

        // Polls until the stored token differs from the string "null", i.e. until the sign-in
        // reply has been saved.
        TestHelpers.waitFor(() -> !"null".equals(SPUtils.getUser().getToken()));
        List<String> received = server.received();
        // Exactly two requests arrive: user info first, then skipLogin; each record is the path, a
        // space, then the JSON body, which is why the body is cut after the path.
        assertEquals(2, received.size());
        assertTrue(received.get(0).startsWith("/album/user/info "));
        JsonObject skip = new JsonParser().parse(received.get(1).substring("/album/user/skipLogin ".length())).getAsJsonObject();
        // The sign-in body carries device_type 1 and the id Fhad_DeviceUtil reports for this
        // device.
        assertEquals(1, skip.get("device_type").getAsInt());
        assertEquals(Fhad_DeviceUtil.getDeviceId(RuntimeEnvironment.getApplication()), skip.get("device_id").getAsString());
        // The token and uid saved are the ones the server's skipLogin reply returns.
        assertEquals("album1", SPUtils.getUser().getToken());
        assertEquals("1", SPUtils.getUser().getUid());
    }
}
