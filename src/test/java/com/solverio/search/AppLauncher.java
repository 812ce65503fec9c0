/*
 * Runs the app's real start under Robolectric and saves one screenshot per screen it reaches, so
 * the screens can be looked at without a device. Two local servers are started first, and their
 * base URLs are published as system properties. launch() builds the activity that a launcher entry
 * opens, and next() builds whatever the current screen started last. shownDialog() and
 * ShadowDialog find the dialogs, and save() hands each decor view to Screenshots. All steps share
 * one application, its preferences and the main looper, which is idled after every click or start,
 * so each step sees the state the previous one left.
 */
package com.solverio.search;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.common.tang.net.RetrofitFactory_Buss;
import com.galdalix.browser.activity.BrowserScreen;
import com.galdalix.browser.activity.GuideActivity;
import com.qweather.sdk.view.HeConfig;

import apache.rio.kluas_update.utils.DisguiseMode;
import localserver.app.AppServer;
import localserver.weather.WeatherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/**
 * The start command, not a unit test (its name is outside Surefire's default includes): resolves the
 * manifest's MAIN/LAUNCHER activities as a launcher does and runs each start under Robolectric, with
 * the weather and app server requests going to local servers on this machine. It writes PNGs of the
 * screens: 1-splash, 2-agreement (first run), 3-guide (after agreeing), 4-browser (after the guide),
 * then, with the calculator disguise switched on, 5-calculator (a second run from the launcher), then,
 * with it off again, the private-space module's own start: 6-album-splash, 7-album-policy, 8-album-home.
 *   mvn -q test -Dtest=AppLauncher [-Dlaunch.out=target/screenshots]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        // Both base URLs are set before the first activity is built, so the requests made while
        // the screens start already go to the local servers.
        System.setProperty(HeConfig.BASE_URL_PROPERTY,
                new WeatherServer(new File("src/test/resources/weather/cities.json")).start(0));
        System.setProperty(RetrofitFactory_Buss.BASE_URL_PROPERTY,
                new AppServer(new File("src/test/resources/appserver/app.json")).start(0));
        // The device: some free storage, the app's own scan service, no separate download process.
        BrowserScreen.bindServices();
        // The path is relative to the working directory unless -Dlaunch.out gives another; save()
        // creates the folder when it is missing.
        File dir = new File(System.getProperty("launch.out", "target/screenshots"));

        Activity splash = launch(ctx, "com.common.tang.activity.SplashActivity");
        save(splash.getWindow().getDecorView(), new File(dir, "1-splash.png"));
        // This is null when no DialogFragment holds a dialog, as on a run where the agreement was
        // already accepted, so screen 2 and the click are skipped.
        Dialog agreement = shownDialog(splash);
        if (agreement != null) {
            save(agreement.getWindow().getDecorView(), new File(dir, "2-agreement.png"));
            agreement.findViewById(R.id.btn_my_sure).performClick();
            // Idling runs the work that the click posted, so the splash has started its next
            // screen before next() reads it.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The variable is called browser, but it holds either the guide or the browser, depending
        // on what the splash started.
        Activity browser = next(splash);
        if (browser instanceof GuideActivity) {
            save(browser.getWindow().getDecorView(), new File(dir, "3-guide.png"));
            ((ViewPager) browser.findViewById(R.id.id_view_pager)).setCurrentItem(2);
            shadowOf(Looper.getMainLooper()).idle();
            browser.findViewById(R.id.id_fragment_three_guide_btn).performClick();
            browser = next(browser);
        }
        save(browser.getWindow().getDecorView(), new File(dir, "4-browser.png"));

        // The alias is changed before the second launch. launch() matches entries by their target
        // activity, so the same SplashActivity name is still found through whichever entry is now
        // enabled.
        DisguiseMode.setAlias(ctx, 4);
        Activity calculator = launch(ctx, "com.common.tang.activity.SplashActivity");
        save(calculator.getWindow().getDecorView(), new File(dir, "5-calculator.png"));

        DisguiseMode.setAlias(ctx, 0);
        Activity albumSplash = launch(ctx, "com.ralvania.picmanager.SplashActivity");
        save(albumSplash.getWindow().getDecorView(), new File(dir, "6-album-splash.png"));
        // getLatestDialog returns the last dialog shown anywhere in this run, which may be an
        // earlier one. The isShowing check keeps screen 7 to a dialog that is open now.
        Dialog policy = ShadowDialog.getLatestDialog();
        if (policy != null && policy.isShowing()) {
            save(policy.getWindow().getDecorView(), new File(dir, "7-album-policy.png"));
            policy.findViewById(com.tang.project.R.id.btn_ok).performClick();
        }
        // This advances the main looper's clock by 1.1 s, so messages posted with a delay up to
        // that long run. The album splash must have started its home screen before next() reads
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Activity albumHome = next(albumSplash);
        save(albumHome.getWindow().getDecorView(), new File(dir, "8-album-home.png"));
        System.out.println("Start screens written to " + dir.getAbsolutePath());
    }

    /** The enabled launcher entry (an activity or an alias) that opens this activity. */
    private static Activity launch(Context ctx, String name) {
        // The query is limited to this package, so only the app's own MAIN/LAUNCHER entries are
        // considered, and only enabled entries come back.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(ctx.getPackageName());
        ResolveInfo info = null;
        // An entry whose targetActivity is set is an alias, so it counts under the activity it
        // opens. When several entries match, the last one is kept.
        for (ResolveInfo each : ctx.getPackageManager().queryIntentActivities(main, 0)) {
            String target = each.activityInfo.targetActivity != null
                    ? each.activityInfo.targetActivity : each.activityInfo.name;
            if (target.equals(name)) {
                info = each;
            }
        }
        // When no enabled entry opens this activity, the launch fails here instead of building the
        // activity directly.
        if (info == null) throw new AssertionError("no MAIN/LAUNCHER entry for " + name + " in the manifest");
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("the launcher activity " + name + " is not in the build yet");
        }
        // The intent that was used for the query is reused, now pointing at the real activity
        // class, so the activity receives a launcher-style MAIN intent.
        main.setClassName(ctx, name);
        // setup() drives the activity through create, start, post-create, resume and visible, so
        // its views are laid out and ready to draw.
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Starts the screen that the activity's last started intent resolves to, as the system would. */
    private static Activity next(Activity from) throws Exception {
        // Robolectric removes the intent it returns from the queue, so each call moves one screen
        // further on.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError(from.getClass().getName() + " started no screen");
        // The name comes from the package manager's resolution of the started intent, not from the
        // intent itself. That class is then built with that same intent.
        String name = from.getPackageManager().resolveActivity(next, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Only DialogFragments in the support FragmentManager are searched, and the first one with a
     * dialog wins. A plain Dialog, or an activity that is not a FragmentActivity, gives null.
     */
    private static Dialog shownDialog(Activity activity) {
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    return ((DialogFragment) fragment).getDialog();
                }
            }
        }
        return null;
    }

    /**
     * The view is drawn at whatever size it has at that moment, so it must already be laid out.
     */
    private static void save(View view, File out) throws Exception {
        Screenshots.save(Screenshots.draw(view), out);
    }
}
