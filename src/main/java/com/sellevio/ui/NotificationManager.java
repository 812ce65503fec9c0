/*
 * Connects FileDownloader tasks to status-bar notifications and to the TasksManager records.
 * init() creates the low-importance downloads channel that NotificationItem posts to and builds
 * the helper and inner listener. It also registers a receiver for the pause action and, on API 25
 * and above, one for connectivity changes; destroy() removes them, so it must follow init().
 * addItem() attaches the listener to a task. Each callback then updates the notification through
 * the superclass, writes the task's status to TasksManager and forwards to the optional
 * NotificationListenerEx.
 */
package com.sellevio.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.blankj.utilcode.util.LogUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.galdalix.browser.service.BootBroadcastReceiver;
import com.sellevio.core.FileDownloadLargeFileNotificationListener;
import com.sellevio.core.TasksManager;
import com.sellevio.core.TasksModel;
import com.solverio.search.R;

public  class  NotificationManager {
    private static String TAG = NotificationManager.class.getSimpleName();
    /**
     * Channel id shared with NotificationItem's builders; it must equal the channel created in
     * init().
     */
    static final String CHANNEL_ID = "downloads";
    private Context context;

    private NotificationListener listener;
    private NotificationListenerEx listenerEx;
    /**
     * Holds NotificationItem instances by task id and is handed to the listener so its callbacks
     * reach the right item.
     */
    private FileDownloadNotificationHelper<NotificationItem> notificationHelper;
    /**
     * Answers the notification pause button. It ignores other actions and pauses the task whose id
     * is in the extra, falling back to id 0 when the extra is absent.
     */
    private BroadcastReceiver pauseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getAction().equals(NotificationItem.KEY_PAUSE)) {
                return;
            }

            int id = intent.getIntExtra(NotificationItem.KEY_ID, 0);
            FileDownloader.getImpl().pause(id);
        }
    };

    /**
     * Passes connectivity broadcasts on to BootBroadcastReceiver.handleNetworkChanege; it is
     * registered only on API 25 and above.
     */
    private BroadcastReceiver netReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return;
            }
            BootBroadcastReceiver.handleNetworkChanege(context);

        }
    };

    public NotificationManager(Context context) {
        this.context = context;
    }

    public void init() {
        // Channels exist only from Android O; IMPORTANCE_LOW shows the channel's notifications
        // without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new android.app.NotificationChannel(CHANNEL_ID, context.getString(R.string.menu_download_manager),
                            android.app.NotificationManager.IMPORTANCE_LOW));
        }
        // listener is null until this runs, so addItem() and getLisener() depend on init() having
        // been called.
        notificationHelper = new FileDownloadNotificationHelper<>();
        listener = new NotificationListener(context, notificationHelper);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NotificationItem.KEY_PAUSE);

        context.registerReceiver(pauseReceiver, intentFilter);
        // This API check must stay identical to the one in destroy(), or unregisterReceiver throws
        // for a receiver that was never registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            IntentFilter netIntentFilter = new IntentFilter();
            netIntentFilter.addAction( ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(netReceiver, netIntentFilter);
        }
    }

    public void destroy() {
        // Calling destroy() twice or before init() throws, because the receiver is not registered
        // then.
        context.unregisterReceiver(pauseReceiver);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            context.unregisterReceiver(netReceiver);
        }
    }

    /**
     * Removes a system notification by id; items post under their task id, so passing a task id
     * dismisses that task's notification.
     */
    public void clear(int id) {
        android.app.NotificationManager manager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    public void setListenerEx(NotificationListenerEx listenerEx) {
        this.listenerEx = listenerEx;
    }

    public FileDownloadListener getLisener() {
        return  listener;
    }

    /**
     * Setting the listener first routes the task's callbacks here; addNotificationItem then asks
     * create() for the task's NotificationItem.
     */
    public void addItem(BaseDownloadTask task) {
        task.setListener(listener);
        listener.addNotificationItem(task);
    }

    private class NotificationListener extends FileDownloadLargeFileNotificationListener {
        Context context;

        public NotificationListener(Context context, FileDownloadNotificationHelper helper) {
            super(helper);
            this.context = context;
        }

        @Override
        protected BaseNotificationItem create(BaseDownloadTask task) {

            // No notification item is made for a task that TasksManager has no record of. The
            // title is the record's name and the base description is empty, so the shown text is
            // only the status suffix.
            TasksModel myTasksModel = TasksManager.getImpl().getById(task.getId());

            if (myTasksModel == null) {
                return null;
            }


            NotificationItem item = new NotificationItem(context,
                    task.getId(), myTasksModel.getName(),"");
            return item;
        }

        @Override
        public void addNotificationItem(BaseDownloadTask task) {
            super.addNotificationItem(task);
        }

        @Override
        public void destroyNotification(BaseDownloadTask task) {
            super.destroyNotification(task);
        }

        @Override
        protected void pending(BaseDownloadTask task, long soFarBytes,long totalBytes) {
            super.pending(task, soFarBytes , totalBytes);

            LogUtils.w(TAG, "zzz-pending- soFarBytes = " + soFarBytes + " ;totalBytes ="  +totalBytes);
            // Status is saved on each state change but not on progress ticks, which reach only
            // listenerEx.
            TasksManager.getImpl().setStatus(task.getId(), task.getStatus());

            if(listenerEx!=null){
                listenerEx.pending(task,soFarBytes,totalBytes );

            }
        }

        @Override
        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            super.progress(task, soFarBytes ,totalBytes);

            LogUtils.w(TAG, "zzz-progress- soFarBytes = " + soFarBytes + " ;totalBytes ="  +totalBytes);

            if(listenerEx!=null){
                listenerEx.progress(task,soFarBytes,totalBytes );
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {

            // Skips super.completed; showIndeterminate hands the finished status to the task's
            // item, whose show() swaps in the dismissible open-file notification.
            TasksManager.getImpl().setStatus(task.getId(), task.getStatus());
            // The total comes from getLargeFileTotalBytes, a long, so sizes beyond the int range
            // are kept.
            TasksManager.getImpl().setTotalSize(task.getId(),task.getLargeFileTotalBytes());
            showIndeterminate(task);

            LogUtils.w(TAG, "zzz-completed- task.getStatus = "+task.getStatus() +";task.getSmallFileTotalBytes() ="+task.getSmallFileTotalBytes());

            if(listenerEx!=null){
                listenerEx.completed(task );

            }
        }

        @Override
        public void started(BaseDownloadTask task) {
            super.started(task);
            LogUtils.w(TAG, "zzz-started- task.getStatus = "+task.getStatus() );
            TasksManager.getImpl().setStatus(task.getId(), task.getStatus());

            if(listenerEx!=null){
                listenerEx.started(task );

            }
        }

        @Override
        public void connected(BaseDownloadTask task, String etag, boolean isContinue, long soFarBytes, long totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes , totalBytes);
            LogUtils.w(TAG, "zzz-connected- soFarBytes = " + soFarBytes + " ;totalBytes ="  +totalBytes);

            TasksManager.getImpl().setStatus(task.getId(), task.getStatus());
            TasksManager.getImpl().setTotalSize(task.getId(),task.getLargeFileTotalBytes());

            LogUtils.w(TAG, "zzz-connected- listenerEx = "  +listenerEx);

            if(listenerEx!=null){
                listenerEx.connected(task,etag, isContinue,soFarBytes,totalBytes );

            }
        }

        @Override
        public void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            super.paused(task, soFarBytes ,totalBytes);
            LogUtils.w(TAG, "zzz-paused- soFarBytes = " + soFarBytes + " ;totalBytes ="  +totalBytes);

            TasksManager.getImpl().setStatus(task.getId(), task.getStatus());
            if(listenerEx!=null){
                listenerEx.paused(task,soFarBytes,totalBytes );
            }
        }

        @Override
        public void error(BaseDownloadTask task, Throwable e) {
            e.printStackTrace();
            // 从wifi切到4G或2G网速慢时会连接超时
            boolean isGprs = isWifi2Gprs(e);
            LogUtils.w(TAG, "zzz-error- error: e = "+e.getMessage() + "task.id =" + task.getId()  + "; isGprs ="+ isGprs);

            // super.error runs after logging so the notification picks up the error status, and
            // the record then stores the status with e.getMessage(), which may be null.
            super.error(task, e);


            TasksManager.getImpl().setStatusAndErrorMsg(task.getId(), task.getStatus(),e.getMessage());
            if (listenerEx != null) {
                listenerEx.error(task, e);
            }

        }

        /**
         * True only when the active network is connected mobile data and the message starts with
         * the recvfrom ETIMEDOUT text; the same timeout on Wi-Fi, or a null message, gives false.
         */
        private boolean isWifi2Gprs(Throwable e) {
            String errorMsg = e.getMessage();
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            LogUtils.e(TAG, "info ="+info);
            if (info != null) {
                LogUtils.e(TAG, "info.Connect ="+info.isConnected() + "  ; info.getType() ="+ info.getType());
            }
            boolean isGprs = (info != null) && info.isConnected()
                    && info.getType() == ConnectivityManager.TYPE_MOBILE
                    && errorMsg != null
                    && errorMsg.startsWith("recvfrom failed: ETIMEDOUT (Connection timed out)");
            return isGprs;
        }

        @Override
        public void warn(BaseDownloadTask task) {
            super.warn(task);
            LogUtils.w(TAG, "zzz-warn: task = " + task.getStatus());

            // The warn status is stored like the other state changes before listenerEx is told.
            TasksManager.getImpl().setStatus(task.getId(), task.getStatus());

            if(listenerEx!=null){
                listenerEx.warn(task );
            }
        }

    }
}
