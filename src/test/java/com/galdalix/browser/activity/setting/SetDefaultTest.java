/*
 * Checks both branches of the default-browser screen opened from settings. Which of its two
 * buttons shows depends on the package that a web link resolves to. The helper registers a fake
 * resolution for a fixed http link, and each test calls it before openFromSettings builds the
 * screen. The first test then plays the user's choice in the system chooser by swapping that
 * resolution to this app. It then hands the check link to the running main screen.
 */
package com.galdalix.browser.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.galdalix.browser.activity.BrowserScreen;
import com.galdalix.browser.activity.MainActivity;
import com.solverio.search.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** From the settings screen, make this browser the default, or clear another browser's default. */
@RunWith(RobolectricTestRunner.class)
public class SetDefaultTest {

    /** Web links resolve to the given package's activity ("android" is the system's chooser). */
    private static void webLinksGoTo(String pkg) {
        // Only the package name and an activity name built from it are filled in; for
        // org.other.browser the activity is org.other.browser.Main.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        // The resolution is registered for exactly this VIEW action, link and the DEFAULT and
        // BROWSABLE categories.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.baidu.com/"))
                        .addCategory(Intent.CATEGORY_DEFAULT).addCategory(Intent.CATEGORY_BROWSABLE), info);
    }

    private static SetDefaultActivity openFromSettings() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.def_bro_settings).performClick();
        // The settings row launches the screen, and the test builds the screen from that same
        // intent.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(SetDefaultActivity.class.getName(), intent.getComponent().getClassName());
        SetDefaultActivity activity = Robolectric.buildActivity(SetDefaultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void setDefaultOpensTheCheckLinkForTheSystemChoice() {
        webLinksGoTo("android");
        SetDefaultActivity activity = openFromSettings();
        // When the link resolves to the system chooser, only the set button shows and the clear
        // button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.clear_default_browser).getVisibility());

        activity.findViewById(R.id.set_default_browser).performClick();

        // Setting the default works by opening the fixed link as a browsable VIEW intent.
        Intent check = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, check.getAction());
        assertEquals("http://www.baidu.com/", check.getDataString());
        assertEquals(true, check.hasCategory(Intent.CATEGORY_BROWSABLE));

        // The user picks this browser, always: the check link reaches its main screen, which says so.
        shadowOf(activity.getPackageManager()).removeResolveInfosForIntent(check, "android");
        webLinksGoTo(activity.getPackageName());
        BrowserScreen.bindServices();
        MainActivity main = BrowserScreen.start("https://page.test/");
        // onNewIntent is protected in Activity, so it is called through reflection, as the
        // platform would call it when the link reaches the running main screen.
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, check));
        assertEquals(main.getString(R.string.setting_defbrowsesr_successfull), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearAnotherBrowsersDefaultOpensItsDetailsPage() {
        webLinksGoTo("org.other.browser");
        SetDefaultActivity activity = openFromSettings();
        // When another package owns the link, the set button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.set_default_browser).getVisibility());

        activity.findViewById(R.id.clear_default_browser).performClick();

        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details page is addressed with a package: URI naming the resolved package, here
        // package:org.other.browser.
        assertEquals("package:org.other.browser", details.getDataString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clear_default_browser).getVisibility());
    }
}
