/*
 * Shows the download task list and keeps each row in step with download callbacks, plus a
 * multi-select mode whose bottom bar deletes or restarts the chosen tasks. onCreate binds the
 * views, builds the RecyclerView with its adapter, hides the bar, and registers this activity and
 * taskDownloadListener with TasksManager; onDestroy clears both registrations. Each download
 * callback finds the row's view holder through the task tag and updates only that row. A long
 * press enters multi-select and slides the bar in. The bar's buttons open confirmation dialogs
 * that change the TasksManager list and the files on disk, then leave multi-select and slide the
 * bar out. The bar animations resize the list through the shared params1 and height fields.
 */
package com.sellevio.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.common.tang.activity.MyBaseAppActivity;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.galdalix.browser.view.cusdlg.CustomAlertDialog;
import com.sellevio.ZDown;
import com.sellevio.core.TasksManager;
import com.sellevio.core.TasksModel;
import com.solverio.search.R;
import com.thl.framework.statusbar.StatusBarTransluteUtils;

import java.io.File;
import java.util.Arrays;

/**
 * 下载列表界面
 * 把下载监听器设置给 NotificationManager，用于更新列表项的下载状态
 */
public class DownloadListActivity extends MyBaseAppActivity implements DownloadListItemAdapter.ListItemClickListener, View.OnClickListener {
    /**
     * Log tag used by the download callbacks below.
     */
    private static final String TAG = "DownloadListActivity";
    private DownloadListItemAdapter adapter;

    @BindView(R.id.titlebar_title)
    TextView title;// 标题栏文字
    /**
     * Set to this in onCreate and used by the dialogs and openFile, so those must not run before
     * onCreate.
     */
    private Context context; //Activity 上下文
    /**
     * The list container's own layout params, captured once in onCreate;
     * BottomBarAnimatorListenerImp changes bottomMargin on this same instance and applies it again
     * each frame.
     */
    private RelativeLayout.LayoutParams params1;

    /**
     * Replaced each time the delete dialog is built; its checked state is read only when that
     * dialog's confirm button is pressed.
     */
    CheckBox cb; // 删除对话框中的复选框

    // 头部工具条
    @BindView(R.id.topbar_right_cb)
    CheckBox mTitleBarRightCb;
    @BindView(R.id.action_bar_right_rl1)
    RelativeLayout mActionBarRightRl1;

    @BindView(R.id.downloading_list)
    FrameLayout download_list;
    @BindView(R.id.top_shadow)
    View top_shadow;
    @BindView(R.id.bottom_shadow)
    View bottom_shadow;

    @BindView(R.id.downloading_view)
    EmptySelectRecycleView recyclerView;
    @BindView(R.id.download_bottom)
    LinearLayout downloadBottombar;@BindView(R.id.delete_download_lt)
    LinearLayout downloadDelete;@BindView(R.id.restart_download_lt)
    LinearLayout downloadRestart;

    /**
     * Bottom bar height in pixels; used both as the bar's off-screen translationY and as the
     * list's bottom margin when the bar is fully shown.
     */
    private int height;

    // get  Intent
    public static Intent getCallingIntent(Context context) {
        Intent callingIntent = new Intent(context, DownloadListActivity.class);
        return callingIntent;
    }
    /**
     * Each callback runs the parent handler first, then updates the row only when
     * checkCurrentHolder finds a holder that still belongs to the task, so a callback for a row
     * that is not bound to the task changes nothing on screen.
     */
    private NotificationListenerEx taskDownloadListener = new NotificationListenerEx() {

        // The task's tag holds the holder it was attached to; the holder's id is compared with the
        // task id, and null is returned when they differ so a holder now showing another task is
        // never overwritten.
        private DownloadListItemAdapter.DownloadListItemViewHolder checkCurrentHolder(final BaseDownloadTask task) {
            final DownloadListItemAdapter.DownloadListItemViewHolder tag = (DownloadListItemAdapter.DownloadListItemViewHolder) task.getTag();
            LogUtils.d(TAG, "zzz checkCurrentHolder: tag =" + tag);
            if (tag == null || tag.id != task.getId()) {
                return null;
            }
            return tag;
        }

        @Override
        public void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            super.pending(task, soFarBytes, totalBytes);
            LogUtils.d(TAG, "zzz pending:" + task.getId());
            final DownloadListItemAdapter.DownloadListItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            // The status and byte counts are applied first, and the speed text is then set to the
            // pending label.
            tag.updateDownloading(tag, FileDownloadStatus.pending, soFarBytes,
                    totalBytes, task.getId());
            tag.downloadedSpeed.setText(R.string.tasks_manager_demo_status_pending);
        }

        @Override
        public void started(BaseDownloadTask task) {
            super.started(task);
            LogUtils.d(TAG, "zzz started:" + task.getId());
            DownloadListItemAdapter.DownloadListItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }
            // Only the speed text changes here; no byte counts are applied at start.
            tag.downloadedSpeed.setText("连接中...");

        }

        @Override
        public void connected(BaseDownloadTask task, String etag, boolean isContinue, long soFarBytes, long totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            LogUtils.d(TAG, "zzz connected:" + task.getId());
            final DownloadListItemAdapter.DownloadListItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }
            // The same update as pending with the connected status, after which the speed text
            // shows the connected label.
            tag.updateDownloading(tag, FileDownloadStatus.connected, soFarBytes,
                    totalBytes, task.getId());
            tag.downloadedSpeed.setText(R.string.tasks_manager_demo_status_connected);
        }

        @Override
        public void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            final DownloadListItemAdapter.DownloadListItemViewHolder tag = checkCurrentHolder(task);
            LogUtils.d(TAG, "zwb progress:" + task.getId()+" "+soFarBytes+"/"+totalBytes+" tag="+tag);
            if (tag == null) {
                return;
            }
            // Called repeatedly during a download; this is the only callback that updates the row
            // without changing its speed text afterwards.
            tag.updateDownloading(tag, FileDownloadStatus.progress, soFarBytes,
                    totalBytes, task.getId());
        }

        @Override
        public void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            LogUtils.d(TAG, "zzz error:" + task.getId());
            final DownloadListItemAdapter.DownloadListItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }
            // The error callback carries no byte counts, so the row takes them from the task's own
            // large-file counters before the error is shown.
            tag.updateNotDownloaded(tag, FileDownloadStatus.error, task.getLargeFileSoFarBytes(),
                    task.getLargeFileTotalBytes(), task.getId());
            tag.setError(e);
            // TasksManager.removeTaskForViewHolder runs after error, paused and completed, but
            // never after pending, started, connected or progress.
            TasksManager.getImpl().removeTaskForViewHolder(task.getId());
        }

        @Override
        public void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            super.paused(task, soFarBytes, totalBytes);
            LogUtils.d(TAG, "zzz paused:" + task.getId());
            final DownloadListItemAdapter.DownloadListItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }
            tag.updateNotDownloaded(tag, FileDownloadStatus.paused, soFarBytes,
                    totalBytes, task.getId());
            TasksManager.getImpl().removeTaskForViewHolder(task.getId());
            // Set after updateNotDownloaded so the row ends up showing the paused text.
            tag.downloadedSpeed.setText( "已暂停");
        }

        @Override
        public void completed(BaseDownloadTask task) {
            super.completed(task);
            LogUtils.d(TAG, "zzz completed:tStatus = " +task.getStatus() + ";task.getSmallFileTotalBytes() ="+task.getSmallFileTotalBytes() );
            final DownloadListItemAdapter.DownloadListItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                LogUtils.d(TAG, "zzz completed-->tag == null!");
                return;
            }
            // The row is marked finished using the task's small-file total, and its icon is chosen
            // from the file path and the MIME type that TasksManager holds for this task id.
            tag.updateDownloaded(tag, task.getSmallFileTotalBytes());
            tag.updateFileIcon(tag, task.getPath(),TasksManager.getImpl().getMimeType(task.getId()));

            TasksManager.getImpl().removeTaskForViewHolder(task.getId());

        }
    };


    /**
     * Activity Create Life
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, and binding must come before
        // initActionBar and the params1 read, which use the bound fields.
        setContentView(R.layout.activity_download_list);

        context = this;

        ButterKnife.bind(this);

        initActionBar();
        params1 = (RelativeLayout.LayoutParams) download_list.getLayoutParams();
        View noDataImg = findViewById(R.id.id_empty_view);
        // 获取底部栏的高度
        Resources resource = getApplicationContext().getResources();
        // Read before dismissBottombar is called below, because that animation and its margin
        // listener both use height.
        height = resource.getDimensionPixelOffset(R.dimen.mfvc_download_bottom_height);
        // 设置list相关属性
        adapter = new DownloadListItemAdapter(this,this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // The list is given the empty view, which it can show in place of rows when there are no
        // tasks.
        recyclerView.setEmptyView(noDataImg);
        downloadDelete.setOnClickListener(this);
        downloadRestart.setOnClickListener(this);

        // If the bar is already GONE this returns at once; otherwise it is animated off-screen and
        // set GONE when the animation ends.
        dismissBottombar();//底部的按键移除屏幕底部

        // 服务未就绪
        if (!TasksManager.getImpl().isReady()) {
            TasksManager.getImpl().onCreate();
            Toast.makeText(this,"not bind service",Toast.LENGTH_SHORT).show();
        }
        // Registers this activity for postNotifyDataChanged and the listener for download
        // callbacks; onDestroy sets both back to null.
        TasksManager.getImpl().setListActivity(this);
        TasksManager.getImpl().getNotificationManager().setListenerEx(taskDownloadListener);

    }

    /**
     * The select-all checkbox and its container start hidden and unchecked and appear only in
     * multi-select; clicks on the checkbox go to onClick(View).
     */
    private void initActionBar() {
        title.setText(R.string.menu_download_manager);
        mActionBarRightRl1.setVisibility(View.GONE);
        mTitleBarRightCb.setVisibility(View.GONE);

        mTitleBarRightCb.setOnClickListener(this);
        mTitleBarRightCb.setChecked(false);
    }

    // 下载列表初次点击
    @Override
    public void onClick(int pos,TasksModel tasksModel) {
        //下载目录视图模式点击
        if (adapter.getMultiSelecteModel()) {
            adapter.toggleSelected(pos);
        } else {
            // 打开文件
            if(tasksModel!=null&&tasksModel.getStatus()==FileDownloadStatus.completed){
                openFile(this,tasksModel);
            }
        }
    }

    @Override
    public void onLongClick(int pos, DownloadListItemAdapter.DownloadListItemViewHolder holder) {
        // item和checkbox 设置成选中
        recyclerView.setDragSelectActive(true,pos);
        enterSelectedModel(pos);
    }

    @Override
    public void onSelectionChanged(int count) {
        String titleStr = getResources().getString(R.string.download_selected_items, "" + count);
        if(count==0||count==1){
            titleStr=getResources().getString(R.string.download_selected_item, "" + count);
        }
        title.setText(titleStr);
        mTitleBarRightCb.setChecked(count == adapter.getItemCount());
    }

    /**
     * 打开下载的文件
     *
     * @param context
     * @param tasksModel
     */
    private void openFile(Context context, TasksModel tasksModel) {

        // The MIME type stored with the task is used as the intent type; it may be null.
        String type = tasksModel.getMimeType();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri fileUri = Uri.fromFile(new File(tasksModel.getPath()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(context.getApplicationContext(), "com.solverio.search.fileprovider", new File(tasksModel.getPath()));
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // android 没识别txt，因为os没有这种格式
        String mimetype = type;
        // "application/txt" is changed to "text/plain" only when the last path segment ends in
        // ".txt", e.g. ".../notes.txt"; any other type is passed on unchanged.
        if (type != null && type.equalsIgnoreCase("application/txt")) {
            Uri uri = fileUri;
            if (uri.getLastPathSegment().endsWith(".txt")) { mimetype = "text/plain"; }
        }
        intent.setDataAndType(fileUri, mimetype);
        // If no installed app can open the file, the exception is printed and the user gets no
        // message.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 长按item
     */
    private void enterSelectedModel(int pos) {
        // Shows the select-all box unchecked, switches the adapter to multi-select and rebinds
        // every row so each one redraws in that mode, then slides the bar in.
        mActionBarRightRl1.setVisibility(View.VISIBLE);
        mTitleBarRightCb.setVisibility(View.VISIBLE);
        mTitleBarRightCb.setChecked(false);
        adapter.setMultiSelecteModel(true);
        adapter.notifyDataSetChanged();
        showBottombar();
    }

    /**
     * 更新下载item数据
     */
    public void postNotifyDataChanged() {
        // Can be called from any thread because the update is posted to the UI thread; adapter is
        // checked again inside the Runnable because onDestroy may set it to null before the
        // Runnable runs.
        if(adapter!=null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(adapter!=null)
                        adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 销毁activity
     */
    @Override
    public void onDestroy() {
        // The adapter is released and set to null, which the null checks in postNotifyDataChanged
        // rely on; the TasksManager registrations are cleared afterwards so later callbacks no
        // longer reach this activity.
        if (adapter != null) {
            adapter.onDestory();
            adapter = null;
        }
        super.onDestroy();
        // 与服务断开
        TasksManager.getImpl().setListActivity(null);
        TasksManager.getImpl().getNotificationManager().setListenerEx(null);
    }

    @Override
    public void onClick(View view) {
        Integer[] selectesIndex;
        switch (view.getId()) {
            case R.id.topbar_right_cb:
                boolean isChecked = mTitleBarRightCb.isChecked();
                LogUtils.e("DownloadListActivity","1-isChecked = "+isChecked);
                if (isChecked) {
                    adapter.selectAll();
                } else {
                    adapter.clearSelected();
                }
                // Has no effect when the bar is already visible.
                showBottombar();
                break;
            case R.id.delete_download_lt:
                selectesIndex = adapter.getSelectedIndices().toArray(new Integer[0]);
                if (selectesIndex.length == 0) {
                    return;
                }
                // Sorted ascending because the delete loops walk the array from the end, removing
                // higher positions first so lower ones keep their place, e.g. {4,1,2} becomes
                // {1,2,4} and rows are removed in the order 4, 2, 1.
                Arrays.sort(selectesIndex);
                // 显示是否删除
                showDeleteFilesInfoDialog(selectesIndex);
                break;
            case R.id.restart_download_lt:
                selectesIndex = adapter.getSelectedIndices().toArray(new Integer[0]);
                if (selectesIndex.length == 0) {
                    return;
                }
                Arrays.sort(selectesIndex);
                showReDownloadFilesDialog(selectesIndex);
                break;
        }
    }
    /**
     * 阴影显示设置
     */
    private void setVisible2TopShadow() {
        // Makes the top shadow visible at half opacity.
        top_shadow.setVisibility(View.VISIBLE);
        top_shadow.setAlpha(.5f);
    }

    /**
     * 下方阴影显示
     *
     * @param visible
     */
    private void setVisible2BottomShadow(boolean visible) {
        // Each branch returns early when the shadow is already in the requested state, so repeated
        // calls only change the view once.
        if (visible) {
            if (bottom_shadow.getVisibility() == View.VISIBLE) return;
            bottom_shadow.setVisibility(View.VISIBLE);
            bottom_shadow.setAlpha(.5f);
        } else {
            if (bottom_shadow.getVisibility() == View.GONE) return;
            bottom_shadow.setVisibility(View.GONE);
        }
    }
    // 显示底部bar
    public void showBottombar() {

        // The guard stops a second slide-in from restarting while the bar is shown; the bar is
        // made VISIBLE before the animation so its movement can be seen.
        if (downloadBottombar.getVisibility() == View.VISIBLE) { return; }
        downloadBottombar.setVisibility(View.VISIBLE);

        LogUtils.e("jondytest", "height = "+height);
        // Moves the bar from height pixels below its place up to 0, while va2 fades it in; both
        // run together for 150 ms.
        ValueAnimator va = ObjectAnimator.ofFloat(downloadBottombar, "translationY", height, 0);
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.addUpdateListener(new BottomBarAnimatorListenerImp());
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The bottom shadow is shown as soon as the slide-in starts.
                setVisible2BottomShadow(true);
            }
        });
        ValueAnimator va2 = ObjectAnimator.ofFloat(downloadBottombar, "alpha", 0, 1);;
        AnimatorSet animSet = new AnimatorSet();

        animSet.playTogether(va, va2);
        animSet.setDuration(150).start();
    }
    // 隐藏底部bar
    public void dismissBottombar() {
        // The reverse of showBottombar: the bar slides down by height and fades out, and it is set
        // GONE with its shadow hidden only when the animation ends, so it stays visible while it
        // moves.
        if (downloadBottombar.getVisibility() == View.GONE) { return; }
        LogUtils.w("jondytest", "height = "+height);
        ObjectAnimator va = new ObjectAnimator();
        va = ObjectAnimator.ofFloat(downloadBottombar, "translationY", 0, height);

        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(new BottomBarAnimatorListenerImp());

        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                downloadBottombar.setVisibility(View.GONE);
                setVisible2BottomShadow(false);
            }
        });
        ValueAnimator va2 = ObjectAnimator.ofFloat(downloadBottombar, "alpha", 1, 0);;
        AnimatorSet animSet = new AnimatorSet();

        animSet.playTogether(va, va2);
        animSet.setDuration(150).start();
    }
    // 随底部bar的位移调整列表的底边距
    private class BottomBarAnimatorListenerImp implements ValueAnimator.AnimatorUpdateListener {
        /**
         * Bottom margin is height minus the current translation, e.g. with height 150 a
         * translation of 60 gives a margin of 90; at 0 the list clears the whole bar and at 150 it
         * reaches the bottom. Only the translation animators carry this listener.
         */
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Float val = (Float) animation.getAnimatedValue();
            int p = (int) (height - val.intValue());
            params1.bottomMargin = p;
            download_list.setLayoutParams(params1);
        }
    }

    @Override
    public void initializeView() {
        // After the base setup, the status bar is made transparent with dark text.
        super.initializeView();

        StatusBarTransluteUtils statusBarTransluteUtils = StatusBarTransluteUtils.newInstance(this);
        statusBarTransluteUtils.setStatusBarTransparent().setTextBlack(true);
    }

    /**
     * 删除下载列表项目
     */

    public void showDeleteFilesInfoDialog(final Integer[] selectesIndexs) {
        // The count comes from the adapter's current selection, and the checkbox starts checked,
        // so unless it is cleared the confirm button deletes the files from storage as well as the
        // list entries.
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.download_delete_dialog, null);
        TextView textNum = (TextView) view.findViewById(R.id.delete_dialog_num_tv);
        textNum.setText(context.getString(R.string.download_delete_title, "" + adapter.getSelectedIndices().size()));

        cb = (CheckBox) view.findViewById(R.id.delete_dialog_cb);
        cb.setChecked(true);

        CustomAlertDialog.Builder builder = CustomAlertDialog.create(context);
        // Both buttons close the dialog, leave multi-select and hide the bar; only confirm changes
        // any data.
        builder.setTitle(R.string.download_delete_dialog_title).setView(view).setNegativeButton(R.string.setting_cancel, (dialog, which) -> {
            dialog.dismiss();
            exitSelectedModel();
            dismissBottombar();
        }).setPositiveButton(R.string.setting_confirm, (dialog, which) -> {
            dialog.dismiss();
            deleteFormDatabase(selectesIndexs, cb.isChecked());
            exitSelectedModel();
            dismissBottombar();
        });
        builder.show();
    }



    /**
     * 重新下载提示
     *
     * @param selectesIndexs
     */
    public void showReDownloadFilesDialog(final Integer[] selectesIndexs) {

        // On a mobile data connection a blank line and the network switch prompt are added after
        // the restart text.
        String rString = context.getString(R.string.download_restart_content, "" + adapter.getSelectedIndices().size());
        // 移动网络时追加提示
        if (ZDown.isMobileConnect(context)) { rString += "\n\n" + context.getString(R.string.download_wifi_3g_switch_prompt); }

        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.download_restart_dialog, null);
        TextView textNum = (TextView) view.findViewById(R.id.restart_dialog_num_tv);
        textNum.setText(rString);

        CustomAlertDialog.Builder builder = CustomAlertDialog.create(context);
        builder.setTitle(R.string.download_restart_dialog_title).setView(view).setNegativeButton(R.string.setting_cancel, (dialog, which) -> {
            dialog.dismiss();
            exitSelectedModel();
            dismissBottombar();
        }).setPositiveButton(R.string.setting_confirm, (dialog, which) -> {
            // The existing files are deleted before the tasks are started again, and both steps
            // use the same sorted positions.
            dialog.dismiss();
            deleteFileForRestart(selectesIndexs);
            // 重新开始
            restartSelectedFiles(selectesIndexs);
            exitSelectedModel();
            dismissBottombar();
        });
        builder.show();
    }

    /**
     * 删除选中项已下载的文件
     *
     * @param selectesIndexs
     */
    private void deleteFileForRestart(final Integer[] selectesIndexs) {
        // Always deletes the file, or its ".temp" file, at each selected task's path, walking the
        // positions from the end; the tasks themselves are left in the list.
        TasksManager tasksManager = TasksManager.getImpl();
        for (int i = selectesIndexs.length - 1; i >= 0; i--) {
            deleteSeletedFiles(true,tasksManager.get(selectesIndexs[i]).getPath());
        }
    }

    /**
     * 重新开始下载文件
     *
     * @param selectesIndexs
     */
    private void restartSelectedFiles(final Integer[] selectesIndexs) {
        int index;

        // Each selected task found in TasksManager is started again; positions with no model are
        // skipped.
        for (int i = 0, len = selectesIndexs.length; i < len; i++) {
            index = selectesIndexs[i];
            TasksModel tasksModel = TasksManager.getImpl().get(index);
            if (tasksModel != null) {
                TasksManager.getImpl().startTask(tasksModel);
            }
        }
    }

    /**
     * 删除列表某条数据 和文件夹中的下载数据
     *
     * @param selectesIndexs
     * @param isDeleteFile
     */
    private void deleteFormDatabase(final Integer[] selectesIndexs, boolean isDeleteFile) {
        // Walks the sorted positions from highest to lowest so removing one list entry never
        // shifts a position still to be handled.
        TasksManager manager = TasksManager.getImpl();
        int index;
        NotificationManager notifyManager = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
        for (int i = selectesIndexs.length - 1; i >= 0; i--) {
            index = selectesIndexs[i];
            LogUtils.e("DownloadListActivity","SelectesIndex -> pos :"+index);
            //同时删除数据库和文件 及 通知
            int id = manager.get(index).getId();
            String path = manager.get(index).getPath();
            manager.deleteTaskById(id);
            manager.deleteFromList(index);
            deleteSeletedFiles(isDeleteFile,path);
            // Cancels the notification whose id is the task id.
            notifyManager.cancel(id);
        }
    }

    /**
     * Does nothing when isDeleteFile is false; otherwise deletes the finished file, or, if that
     * does not exist, the partial file with ".temp" added, e.g. "/d/a.apk" missing leads to
     * deleting "/d/a.apk.temp". The result of delete is ignored.
     */
    private void deleteSeletedFiles(boolean isDeleteFile,String path) {
        if (isDeleteFile) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            } else {
                File tempf = new File(path + ".temp");
                if (tempf.exists()) {
                    tempf.delete();
                }
            }
        }
    }
    @OnClick(R.id.title_back_layout)
    public void onBack(View view) {
        if (adapter.getMultiSelecteModel()) {
            exitSelectedModel();
            dismissBottombar();
        } else {
            finish();
        }
    }

    /**
     * 处理返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In multi-select the back key leaves that mode and returns true; otherwise the activity
        // finishes and false is returned; other keys go to the parent handler.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (adapter.getMultiSelecteModel()) {
                exitSelectedModel();
                dismissBottombar();
            } else {
                finish();
                return false;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出多选的模式
     */
    private void exitSelectedModel() {
        adapter.setMultiSelecteModel(false);
        adapter.clearSelected();
        title.setText(R.string.menu_download_manager);
        mActionBarRightRl1.setVisibility(View.GONE);
        mTitleBarRightCb.setVisibility(View.GONE);
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_download_list;
    }

}
