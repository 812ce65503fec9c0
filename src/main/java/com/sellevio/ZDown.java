package com.sellevio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.common.tang.MyApplication;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.File;

/**
 * Entry point of the downloads: the FileDownloader service, new downloads and the download list.
 */
public class ZDown {

    public static void startDownService() {
        if (FileDownloadHelper.getAppContext() == null) {
            FileDownloader.setup(MyApplication.getContext());
        }
        FileDownloader.getImpl().bindService();
    }

    public static void stopService(Context context, boolean pauseAll) {
        if (FileDownloadHelper.getAppContext() == null) {
            return;
        }
        if (pauseAll) {
            FileDownloader.getImpl().pauseAll();
        }
        FileDownloader.getImpl().unBindService();
    }

    public static void startDownloadList(Activity activity) {
        // By name: the list screen joins the build with the rest of com.sellevio.
        activity.startActivity(new Intent().setClassName(activity, "com.sellevio.ui.DownloadListActivity"));
    }

    public static boolean isMobileConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static int startDown(String url, String dir, String fileName, String mimeType) {
        return FileDownloader.getImpl().create(url)
                .setPath(new File(dir, fileName).getAbsolutePath())
                .start();
    }
}
