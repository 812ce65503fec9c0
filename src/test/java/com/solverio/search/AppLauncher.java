package com.solverio.search;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.common.tang.net.RetrofitFactory_Buss;
import com.galdalix.browser.activity.GuideActivity;
import com.galdalix.browser.activity.ShadowWebIconDatabase;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.qweather.sdk.view.HeConfig;
import com.ralvania.picmanager.service.DataCollectService;

import apache.rio.kluas_update.utils.DisguiseMode;
import localserver.app.AppServer;
import localserver.weather.WeatherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * The start command, not a unit test (its name is outside Surefire's default includes): resolves the
 * manifest's MAIN/LAUNCHER activity as a launcher does and runs the start under Robolectric, with the
 * weather and app server requests going to local servers on this machine. It writes PNGs of the
 * screens: 1-splash, 2-agreement (first run), 3-guide (after agreeing), 4-browser (after the guide),
 * then, with the calculator disguise switched on, 5-calculator (a second run from the launcher).
 *   mvn -q test -Dtest=AppLauncher [-Dlaunch.out=target/screenshots]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowWebIconDatabase.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        System.setProperty(HeConfig.BASE_URL_PROPERTY,
                new WeatherServer(new File("src/test/resources/weather/cities.json")).start(0));
        System.setProperty(RetrofitFactory_Buss.BASE_URL_PROPERTY,
                new AppServer(new File("src/test/resources/appserver/app.json")).start(0));
        // The device: some free storage, the app's own scan service, no separate download process.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        Intent collect = new Intent(ctx, DataCollectService.class).setAction("android.intent.action.RESPOND_VIA_MESSAGE");
        shadowOf(ctx).setComponentNameAndServiceForBindServiceForIntent(collect,
                new ComponentName(ctx, DataCollectService.class),
                Robolectric.buildService(DataCollectService.class).create().get().onBind(collect));
        shadowOf(ctx).declareComponentUnbindable(new ComponentName(ctx, FileDownloadService.SharedMainProcessService.class));
        shadowOf(ctx).declareComponentUnbindable(new ComponentName(ctx, FileDownloadService.SeparateProcessService.class));
        File dir = new File(System.getProperty("launch.out", "target/screenshots"));

        Activity splash = launch(ctx);
        save(splash.getWindow().getDecorView(), new File(dir, "1-splash.png"));
        Dialog agreement = shownDialog(splash);
        if (agreement != null) {
            save(agreement.getWindow().getDecorView(), new File(dir, "2-agreement.png"));
            agreement.findViewById(R.id.btn_my_sure).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) throw new AssertionError("the splash started no screen");
        Activity browser = start(ctx, next);
        if (browser instanceof GuideActivity) {
            save(browser.getWindow().getDecorView(), new File(dir, "3-guide.png"));
            ((ViewPager) browser.findViewById(R.id.id_view_pager)).setCurrentItem(2);
            shadowOf(Looper.getMainLooper()).idle();
            browser.findViewById(R.id.id_fragment_three_guide_btn).performClick();
            browser = start(ctx, shadowOf(browser).getNextStartedActivity());
        }
        save(browser.getWindow().getDecorView(), new File(dir, "4-browser.png"));

        DisguiseMode.setAlias(ctx, 4);
        Activity calculator = launch(ctx);
        save(calculator.getWindow().getDecorView(), new File(dir, "5-calculator.png"));
        System.out.println("Start screens written to " + dir.getAbsolutePath());
    }

    private static Activity launch(Context ctx) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(ctx.getPackageName());
        ResolveInfo info = ctx.getPackageManager().resolveActivity(main, 0);
        if (info == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        String name = info.activityInfo.targetActivity != null
                ? info.activityInfo.targetActivity : info.activityInfo.name;
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("the launcher activity " + name + " is not in the build yet");
        }
        main.setClassName(ctx, name);
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Starts the screen that the intent resolves to, as the system would. */
    private static Activity start(Context ctx, Intent intent) throws ClassNotFoundException {
        String name = ctx.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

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

    private static void save(View view, File out) throws Exception {
        Screenshots.save(Screenshots.draw(view), out);
    }
}
