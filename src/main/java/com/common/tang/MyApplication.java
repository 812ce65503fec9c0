/*
 * Sets up the process before any screen runs. onCreate stores the instance in two static fields,
 * initialises the shared libraries and the skin manager, and registers a lifecycle watcher. The
 * watcher counts started activities and, when the count reaches zero outside a configuration
 * change, writes a preference that makes the password screen due. The scan flag is a process-wide
 * boolean that is read and written only through the static accessors.
 */
package com.common.tang;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;
import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.thl.thl_advertlibrary.config.AdvertConfig;
import com.umeng.analytics.MobclickAgent;
import com.zhy.changeskin.SkinManager;

import apache.rio.kluas_base.utils.SPUtils;

public class MyApplication extends Application {

    /**
     * Assigned the application itself in onCreate, so it lives as long as the process;
     * MobClickAgent depends on onCreate having run first.
     */
    public static Context mContext;

    private static MyApplication sInstance;

    /**
     * Volatile, so a write made on the scanning thread is seen by readers on other threads.
     */
    private static volatile boolean sScanServiceStatus;

    /**
     * Activities between onActivityStarted and onActivityStopped; only the lifecycle callbacks
     * change it, all on the main thread.
     */
    private int mStartedActivities;

    public static MyApplication getContext() {
        return sInstance;
    }

    /** True once DataCollectService has scanned the storage into the file table. */
    public static boolean getScanServiceStatus() {
        return sScanServiceStatus;
    }

    public static void setScanServiceStatus(boolean status) {
        sScanServiceStatus = status;
    }

    /**
     * Logs the event with the application context in mContext, so it must not be called before
     * onCreate.
     */
    public static void MobClickAgent(String eventId) {
        MobclickAgent.onEvent(mContext, eventId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mContext = this;
        Utils.init(this);
        FileDownloader.setup(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // The browser's screens look their skin up even when a link from another app opens them
        // without the splash.
        SkinManager.getInstance().init(this);
        AdvertConfig.appName = getString(com.solverio.search.R.string.app_name);
        registerActivityLifecycleCallbacks(new BackgroundWatcher());
    }

    /** When the last visible screen stops, the password screen is due on the way back. */
    private class BackgroundWatcher implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityStarted(Activity activity) {
            mStartedActivities++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            mStartedActivities--;
            // A rotation stops and restarts the same screen, so the count drops to 0 for a moment.
            // isChangingConfigurations keeps that from asking for the password again. Example:
            // rotating the only screen takes the count from 1 to 0 with the flag true, and nothing
            // is written. Pressing Home also takes it from 1 to 0, but the flag is false, so the
            // preference is set.
            if (mStartedActivities == 0 && !activity.isChangingConfigurations()) {
                SPUtils.setBackgroundShowPwdSate(MyApplication.this, true);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
