/*
 * Static helpers around the FileDownloader library. startDownService and stopService bind and
 * unbind its service, and startDownService sets the library up with the application context first
 * when nothing has set it up yet. startDown hands a new download to TasksManager, which stores the
 * row and starts the task, and startDownloadList opens the list screen.
 */
package com.sellevio;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.common.tang.MyApplication;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.sellevio.core.TasksManager;
import com.sellevio.core.TasksModel;
import com.sellevio.ui.DownloadListActivity;

import java.io.File;

/**
 * Entry point of the downloads: the FileDownloader service, new downloads and the download list.
 */
public class ZDown {

    public static void startDownService() {
        // getAppContext stays null until setup has run, so setup happens only on the first call.
        if (FileDownloadHelper.getAppContext() == null) {
            FileDownloader.setup(MyApplication.getContext());
        }
        FileDownloader.getImpl().bindService();
    }

    public static void stopService(Context context, boolean pauseAll) {
        // Before setup there is nothing to pause or unbind, so nothing is done.
        if (FileDownloadHelper.getAppContext() == null) {
            return;
        }
        if (pauseAll) {
            FileDownloader.getImpl().pauseAll();
        }
        FileDownloader.getImpl().unBindService();
    }

    public static void startDownloadList(Activity activity) {
        activity.startActivity(DownloadListActivity.getCallingIntent(activity));
    }

    public static boolean isMobileConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // True only for a connected network of mobile type; false when no network is active or the
        // system manager is missing.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Adds the download to the list (with its mime type, for the icon and for opening it) and
     * starts it; its progress shows in a notification.
     */
    public static int startDown(String url, String dir, String fileName, String mimeType) {
        // The target path is dir joined with fileName. The id returned comes from url and path, so
        // a second call for the same url and target gets back the existing row, and that row is
        // started again.
        TasksModel model = TasksManager.getImpl().addTask(url, new File(dir, fileName).getAbsolutePath(),
                fileName, mimeType);
        TasksManager.getImpl().startTask(model);
        return model.getId();
    }
}
