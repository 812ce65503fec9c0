/*
 * Reacts to connectivity broadcasts by restarting the downloads whose status is error, only while
 * an active, connected network is present that ZDown does not report as mobile. The static handler
 * can also be called directly with a context.
 */
package com.galdalix.browser.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.sellevio.ZDown;
import com.sellevio.core.TasksManager;
import com.sellevio.core.TasksModel;

/**
 * Network changes for the downloads: when a connection other than mobile data is back, the
 * downloads that broke off with an error go on. Over mobile data nothing starts unasked.
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            handleNetworkChanege(context);
        }
    }

    public static void handleNetworkChanege(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing ConnectivityManager, no active network or a network not yet connected returns
        // without touching any task.
        if (info == null || !info.isConnected() || ZDown.isMobileConnect(context)) {
            return;
        }
        TasksManager tasksManager = TasksManager.getImpl();
        // The count is read on every pass, so the loop follows the task list's current size.
        for (int i = 0; i < tasksManager.getTaskCounts(); i++) {
            TasksModel model = tasksManager.get(i);
            // Only tasks in the error state restart; paused or finished ones stay as they are.
            if (model.getStatus() == FileDownloadStatus.error) {
                tasksManager.startTask(model);
            }
        }
    }
}
