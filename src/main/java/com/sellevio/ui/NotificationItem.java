/*
 * Builds and refreshes the status-bar notification for one FileDownloader task, keyed by the task
 * id. The constructor prepares an ongoing builder. Tapping it opens the main screen stacked under
 * the download list, and its action broadcasts a pause request that carries the id. The download
 * library calls show() on each update, which rebuilds the text from the fixed description plus a
 * status suffix and moves the progress bar. On completion it replaces the ongoing notification
 * with a dismissible one whose tap opens the downloaded file through getopenFileIntent.
 */
package com.sellevio.ui;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.format.Formatter;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.galdalix.browser.activity.MainActivity;
import com.sellevio.core.TasksManager;
import com.sellevio.core.TasksModel;
import com.solverio.search.R;

import java.io.File;
import java.util.List;

/**
 * 通知项
 */
public class NotificationItem extends BaseNotificationItem {
    /**
     * Extra key holding the task id in the pause broadcast; NotificationManager reads it back with
     * a default of 0.
     */
    public static final String KEY_ID = "key.filedownloader.notification.id";
    /**
     * Broadcast action for the pause button, and the only action NotificationManager's pause
     * receiver accepts.
     */
    public static final String KEY_PAUSE = "key.filedownloader.notification.pause";


    private Context mContext;
    /**
     * Builder for the ongoing progress notification, reused by every show() call so that only
     * title, text, ticker and progress change between updates.
     */
    private NotificationCompat.Builder builder;
    private PendingIntent pendingIntent;


    public NotificationItem(Context context, int id, String title, String desc) {
        super(id, title, desc);

        mContext = context;

        /**
         * 点击通知跳转到应用主页及下载列表
         */
        pendingIntent = PendingIntent.getActivities(context, 0,
                new Intent[]{Intent.makeMainActivity(new ComponentName(context, MainActivity.class)), new Intent(context, DownloadListActivity.class)},
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Uses the library's application context and the channel id that NotificationManager
        // creates in init(); on Android O and later a notification posted to a channel that
        // doesn't exist is not shown.
        builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext(), NotificationManager.CHANNEL_ID);

        /**
         * 暂停下载的广播
         */
        Intent intent = new Intent(KEY_PAUSE);
        intent.putExtra(KEY_ID, getId());

        // The request code is the task id so each task gets its own PendingIntent; with equal
        // action and request code, FLAG_UPDATE_CURRENT would overwrite the id extra behind other
        // tasks' pause buttons.
        PendingIntent pauseIntent = PendingIntent.getBroadcast(context, getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        /**
         * 默认显示及显示优先级
         */
        builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentTitle(getTitle())
                .setContentText(desc)
                .setContentIntent(pendingIntent)
                .addAction(R.drawable.ic_download_pause, context.getString(R.string.pause_title), pauseIntent)
                .setSmallIcon(R.mipmap.ic_launcher_icon512);//必须设置否则不能显示信息
    }

    @Override
    public void show(boolean statusChanged, int status, boolean isShowProgress) {
        // Starts from the stored description on every call, so status suffixes never pile up
        // across updates; e.g. with an empty desc and status progress at 1 MB of 5 MB the text
        // becomes the progress string followed by something like "1.00 MB/5.00 MB".
        String desc = getDesc();
        switch (status) {
            case FileDownloadStatus.pending:
                desc += mContext.getApplicationContext().getResources().getString(R.string.download_notification_pending);
                break;
            case FileDownloadStatus.progress:
                desc += mContext.getApplicationContext().getResources().getString(R.string.download_notification_progress) + Formatter.formatFileSize(mContext, getSofar()) + "/" + Formatter.formatFileSize(mContext, getTotal());
                break;
            case FileDownloadStatus.completed:
                desc += mContext.getApplicationContext().getResources().getString(R.string.download_notification_completed);
                break;
            case FileDownloadStatus.paused:
                desc += mContext.getApplicationContext().getResources().getString(R.string.download_notification_paused);
                break;
            case FileDownloadStatus.error:
                desc += mContext.getApplicationContext().getResources().getString(R.string.download_notification_error);
                break;
            // The literal -4 appends the warn text; any status not listed here leaves desc
            // unchanged.
            case -4:
                desc += mContext.getApplicationContext().getResources().getString(R.string.download_notification_warn);
                break;
            case FileDownloadStatus.retry:
                desc += mContext.getApplicationContext().getResources().getString(R.string.download_notification_retry);
                break;
            case FileDownloadStatus.started:
                desc += mContext.getApplicationContext().getResources().getString(R.string.download_notification_start);
                break;
        }

        builder.setContentTitle(getTitle())
                .setContentText(desc);

        if (statusChanged) {//状态改变时在顶部状态栏显示提示
            builder.setTicker(desc);
        }

        // cancel() drops the ongoing notification, then a new one is posted under the same id with
        // ongoing off and auto-cancel on, so the user can swipe it away or tap it once.
        if (status == FileDownloadStatus.completed) {//下载完成自动关闭
            cancel();
            /**
             * 设置点击通知的动作，点击后会关闭
             */
            Intent intent = getopenFileIntent(mContext);

            // Request code 0 is shared by all tasks, but PendingIntent matching compares the
            // intent's data and type, so open intents for different files stay distinct.
            final PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
//设置震动
            final NotificationCompat.Builder builder2 = new NotificationCompat.Builder(FileDownloadHelper.getAppContext(), NotificationManager.CHANNEL_ID);

            /**
             * 默认显示及显示优先级
             */
            builder2.setDefaults(~0)
                    .setOngoing(false)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentTitle(getTitle())
                    .setContentText(desc)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher_icon512);//必须设置否则不能显示信息

            // Posting under the task id puts the finished notice where the cancelled one was; the
            // setDefaults(~0) above turns on every default bit (sound, vibration and lights) for
            // this one alert.
            getManager().notify(getId(), builder2.build());

            // Returns before the progress update so the finished notification isn't overwritten by
            // the ongoing builder.
            return;
        }

        // Determinate bar with getTotal() as the maximum and getSofar() as the current value.
        builder.setProgress(getTotal(), getSofar(), false);
        getManager().notify(getId(), builder.build());
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * Builds an ACTION_VIEW intent for the task's saved file, looked up by this item's id in
     * TasksManager; the MIME type stays an empty string when reading it throws.
     */
    private Intent getopenFileIntent(Context context) {
        String mimeType = "";
        TasksModel myTasksModel = TasksManager.getImpl().getById(getId());
        try {
            mimeType = myTasksModel.getMimeType();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A plain file URI is kept below API 24. From 24 on, a file URI passed to another app
        // throws FileUriExposedException, so a FileProvider content URI is used instead, and its
        // authority must match a provider declared in the manifest.
        Uri data = Uri.fromFile(new File(myTasksModel.getPath()));
        if (Build.VERSION.SDK_INT >= 24) {
            data = FileProvider.getUriForFile(context.getApplicationContext(), "com.solverio.search.fileprovider", new File(myTasksModel.getPath()));
        }
        //如果是txt，有些安卓打开是乱码解决办法，都指定为text/plain格式
        if (mimeType != null && mimeType.equalsIgnoreCase("application/txt") && data.getLastPathSegment().endsWith(".txt")) {
            // Rewrites only when the type is application/txt and the URI's last segment ends in
            // .txt; e.g. report.txt typed application/txt becomes text/plain.
            mimeType = "text/plain";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(data, mimeType);
        // NEW_TASK is needed because the activity is started from a notification outside any
        // activity, and the grant flags let the receiving app open the content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // 处理系统中有不叫打开文件APP的问题，这种情况下设置包名后会不弹提示，而是直接打开指定APP
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        String packageName = context.getPackageName();
        // The intent is pinned to this package only when this app itself is among the resolving
        // activities; otherwise the system resolves it or offers a chooser.
        if (resInfoList != null && resInfoList.size() > 0) {
            for (ResolveInfo info : resInfoList) {
                if (packageName.equals(info.activityInfo.packageName)) {
                    intent.setPackage(packageName);
                    break;
                }
            }
        }

        return intent;

    }
}
