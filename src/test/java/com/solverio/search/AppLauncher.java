package com.solverio.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.common.tang.net.RetrofitFactory_Buss;
import com.qweather.sdk.view.HeConfig;

import localserver.app.AppServer;
import localserver.weather.WeatherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command, not a unit test (its name is outside Surefire's default includes): resolves the
 * manifest's MAIN/LAUNCHER activity as a launcher does, runs it under Robolectric and writes a PNG of
 * the screen, with the weather and app server requests going to local servers on this machine.
 *   mvn -q test -Dtest=AppLauncher [-Dlaunch.out=target/screenshots/launch.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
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
        System.setProperty(HeConfig.BASE_URL_PROPERTY,
                new WeatherServer(new File("src/test/resources/weather/cities.json")).start(0));
        System.setProperty(RetrofitFactory_Buss.BASE_URL_PROPERTY,
                new AppServer(new File("src/test/resources/appserver/app.json")).start(0));
        main.setClassName(ctx, name);
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        File out = Screenshots.save(Screenshots.draw(activity),
                new File(System.getProperty("launch.out", "target/screenshots/launch.png")));
        System.out.println("Launched " + name + " -> " + out.getAbsolutePath());
    }
}
