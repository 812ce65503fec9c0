/*
 * Shows the download tasks held by TasksManager as RecyclerView rows and turns taps on a row into
 * start, pause, info-dialog or listener actions. Each bind reads the task at the row's position,
 * fills in the name and file-type icon, and lays out either the normal or the multi-select
 * controls. The task's download status then picks the downloading, downloaded or not-downloaded
 * look. The view holder keeps the task id and bound position, registers itself with TasksManager,
 * and carries the update methods for progress text and icons. A list of selected positions, shared
 * by the toggle, select-all, clear and drag-select methods, drives the check boxes and reports
 * counts to ListItemClickListener.
 */
package com.sellevio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.dragselectrecyclerview.IDragSelectAdapter;
import com.blankj.utilcode.util.LogUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.galdalix.browser.view.cusdlg.CustomAlertDialog;
import com.sellevio.ZDown;
import com.sellevio.core.TasksManager;
import com.sellevio.core.TasksModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solverio.search.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Also implements IDragSelectAdapter, so a drag-select list can call setSelected and
 * isIndexSelectable with adapter positions.
 */
public class DownloadListItemAdapter extends RecyclerView.Adapter<DownloadListItemAdapter.DownloadListItemViewHolder>
        implements IDragSelectAdapter {
    /**
     * Shared by every holder for thumbnails loaded in updateFileIcon. Images are kept in memory
     * only, decoded as ARGB_8888, and drawn with corners rounded by a radius of 20.
     */
    private static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .imageScaleType(ImageScaleType.EXACTLY) // 完全填充，留有效区域
            .displayer(new RoundedBitmapDisplayer(20))
            .build();
    private final String TAG_OUT = "DownloadListItemAdapter";
    /**
     * Adapter positions currently selected. Every add path checks contains first, so each position
     * appears at most once. The list survives mode changes until clearSelected empties it.
     */
    private final List<Integer> selectedIndices;
    private Context context;
    /**
     * Read by bindViewHolder and updateDownloaded to choose between the selection boxes and the
     * status/info controls. The setter notifies nothing, so rows already on screen keep their look
     * until they are rebound.
     */
    private boolean isMultiSelecteModel = false;
    private ListItemClickListener callback;

    public DownloadListItemAdapter(Context context, ListItemClickListener callback) {
        this.context = context;
        this.callback = callback;
        selectedIndices = new ArrayList<>();
    }

    public boolean getMultiSelecteModel() {
        return isMultiSelecteModel;
    }

    public void setMultiSelecteModel(boolean flag) {
        isMultiSelecteModel = flag;
    }

    public void setCallback(ListItemClickListener callback) {
        this.callback = callback;
    }

    public void onDestory() {
    }

    @Override
    public DownloadListItemViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflated with the parent so layout params apply, but not attached, because RecyclerView
        // attaches the row itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.downloading_file_items, parent,
                false);
        return new DownloadListItemViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(DownloadListItemViewHolder viewHolder, int i) {
        // Position i indexes TasksManager directly, so this lookup and getItemCount must agree on
        // the same task order.
        TasksModel taskModel = TasksManager.getImpl().get(i);
        bindViewHolder(viewHolder, i, taskModel);
        // Runs after bindViewHolder because the status views override visibilities that the mode
        // setup just chose. For example, updateDownloaded hides download_status_lt, which
        // normalModel had shown.
        initItemViewFromDownloadStatus(viewHolder, taskModel);
    }

    private void bindViewHolder(DownloadListItemViewHolder viewHolder, int position, TasksModel taskModel) {
        LogUtils.e(TAG_OUT, "zwb position=" + position + " modelId=" + taskModel.getId());
        // Stores the task id and this position in the holder. The click handlers later fetch the
        // task again by that stored position.
        viewHolder.update(taskModel.getId(), position);
        // Registers the recycled holder under its new task id with TasksManager.
        TasksManager.getImpl().updateViewHolder(viewHolder.id, viewHolder);
        // 给视图设置Tag，供点击事件使用。
        viewHolder.itemView.setTag(viewHolder);
        // The two sub-layouts carry the holder as their tag too, because onClick reads the holder
        // from whichever view was tapped.
        viewHolder.download_status_lt.setTag(viewHolder);
        viewHolder.download_info_lt.setTag(viewHolder);

        // init the the basic info
        viewHolder.downloadingFileName.setText(taskModel.getName());
        viewHolder.downloadedFileName.setText(taskModel.getName());

        viewHolder.download_info_lt.setEnabled(true);
        viewHolder.download_status_lt.setEnabled(true);

        // set the file kind icon
        viewHolder.downloadFileIcon.setImageResource(retrieveAndSetIcon(taskModel.getMimeType()));

        // 根据是否多选的model进行不同的设置.
        if (isMultiSelecteModel) {
            assignSelecteModel(viewHolder, position);
        } else {
            normalModel(viewHolder);
        }

    }

    // 初始化各个控件隐藏等信息
    private void assignSelecteModel(DownloadListItemViewHolder downloadViewHolder, int i) {
        // 隐藏记些控件的显示
        downloadViewHolder.download_info_lt.setVisibility(View.GONE);
        downloadViewHolder.download_status_lt.setVisibility(View.GONE);

        // This method shows exactly one box: the checked one when the position is in
        // selectedIndices, otherwise the unchecked one.
        if (selectedIndices.contains(Integer.valueOf(i))) {
            downloadViewHolder.download_unselected_lt.setVisibility(View.GONE);
            downloadViewHolder.download_selected_lt.setVisibility(View.VISIBLE);
        } else {
            downloadViewHolder.download_selected_lt.setVisibility(View.GONE);
            downloadViewHolder.download_unselected_lt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Normal mode hides both selection boxes and the info button and shows the start/pause
     * control; assignItemUI may then swap these for a completed task.
     */
    private void normalModel(DownloadListItemViewHolder downloadViewHolder) {
        // 显示断点下载的按键
        downloadViewHolder.download_status_lt.setVisibility(View.VISIBLE);
        // 隐藏已经选择
        downloadViewHolder.download_selected_lt.setVisibility(View.GONE);
        // 隐藏为选择
        downloadViewHolder.download_unselected_lt.setVisibility(View.GONE);
        downloadViewHolder.download_info_lt.setVisibility(View.GONE);
    }

    private void initItemViewFromDownloadStatus(DownloadListItemViewHolder downloadViewHolder,
                                                TasksModel taskModel) {
        // Before TasksManager is ready, no status is read and the start/pause icon is disabled, so
        // the row shows only its name and type icon.
        if (TasksManager.getImpl().isReady()) {
            assignItemUI(downloadViewHolder, taskModel);
        } else {
            // 数据还未初始化成功，设置一些基础的属性，禁止OnClick事件。
            downloadViewHolder.startOrPauseAction.setEnabled(false);
        }
    }

    private void assignItemUI(DownloadListItemViewHolder downloadViewHolder, TasksModel taskModel) {
        // 开始根据数据初始化视图。
        int status = TasksManager.getImpl().getStatus(taskModel.getId(), taskModel.getPath());
        LogUtils.i(TAG_OUT, "assignItemUI--status =" + status);
        // warn leaves the row as bound and completed shows the finished layout. The four active
        // states show live progress. Every other status, such as paused or error, goes to
        // updateNotDownloaded.
        switch (status) {
            case FileDownloadStatus.warn:
                break;
            case FileDownloadStatus.completed:
                long totalSize = TasksManager.getImpl().getTotal(taskModel.getId());

                // A total of zero or less from getTotal falls back to getTotalSize for the same
                // task id.
                if (totalSize <= 0) {
                    totalSize = TasksManager.getImpl().getTotalSize(taskModel.getId());
                }
                LogUtils.w(TAG_OUT, "assignItemUI-completed--totalsize =" + totalSize);
                downloadViewHolder.updateDownloaded(downloadViewHolder, totalSize);
                downloadViewHolder.updateFileIcon(downloadViewHolder, taskModel.getPath(), taskModel.getMimeType());
                break;
            case FileDownloadStatus.pending:
            case FileDownloadStatus.connected:
            case FileDownloadStatus.started:
            case FileDownloadStatus.progress:
                downloadViewHolder.updateDownloading(downloadViewHolder, status,
                        TasksManager.getImpl().getSoFar(taskModel.getId()),
                        TasksManager.getImpl().getTotal(taskModel.getId()), taskModel.getId());
                break;
            default:
                LogUtils.e(TAG_OUT, "assignItemUI--default status =" + status);
                // When neither the target file nor its temp download file exists, progress is
                // shown as 0 of 0 instead of the stored counts.
                if (!new File(taskModel.getPath()).exists()
                        && !new File(FileDownloadUtils.getTempPath(taskModel.getPath())).exists()) {
                    // not exist file
                    downloadViewHolder.updateNotDownloaded(downloadViewHolder, status, 0, 0, taskModel.getId());
                } else {
                    downloadViewHolder.updateNotDownloaded(downloadViewHolder, status,
                            TasksManager.getImpl().getSoFar(taskModel.getId()),
                            TasksManager.getImpl().getTotal(taskModel.getId()), taskModel.getId());
                }
                break;
        }
    }

    /**
     * Maps a MIME type to a file-type drawable by prefix; for example, "video/mp4" gives the video
     * icon. Null, empty or unmatched types such as "application/pdf" keep the unknown icon. The
     * package-archive test uses endsWith, so any string ending in that type matches.
     */
    private int retrieveAndSetIcon(String mimeType) {
        int resIcon = R.drawable.ic_download_filetype_unknown;
        if (mimeType != null && !mimeType.isEmpty()) {
            if (mimeType.startsWith("audio/")) {
                resIcon = R.drawable.ic_download_filetype_music;
            } else if (mimeType.startsWith("video/")) {
                resIcon = R.drawable.ic_download_filetype_video;
            } else if (mimeType.startsWith("image/")) {
                resIcon = R.drawable.ic_download_filetype_image;
            } else if (mimeType.startsWith("text/")) {
                resIcon = R.drawable.ic_download_filetype_txt;
            } else if (mimeType.endsWith("application/vnd.android.package-archive")) {
                resIcon = R.drawable.ic_download_filetype_app;
            }
        }
        return resIcon;
    }

    /**
     * True when either the final file or its temp download file exists.
     */
    private boolean isFileExits(String path) {
        if (!new File(path).exists() && !new File(FileDownloadUtils.getTempPath(path)).exists()) {
            return false;
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return TasksManager.getImpl().getTaskCounts();
    }

    /**
     * Handler for the start/pause control. It rereads the current status so the action follows the
     * live state rather than the icon shown. A completed task restarts only when its file is gone.
     * Paused, retry, error and invalid states start, the four active states pause, and other
     * states do nothing.
     */
    private void onDownloadStatusChanged(DownloadListItemViewHolder holder, TasksModel taskModel) {
        int downloadStatus = TasksManager.getImpl().getStatus(taskModel.getId(), taskModel.getPath());
        LogUtils.w(TAG_OUT, "assignOnclick-onDownloadStatusChanged-status =" + downloadStatus);
        switch (downloadStatus) {
            case FileDownloadStatus.completed:
                if (!new File(taskModel.getPath()).exists()) {
                    toStartTask(holder);
                }
                break;
            case FileDownloadStatus.paused:
            case FileDownloadStatus.retry:
            case FileDownloadStatus.error:
            case FileDownloadStatus.INVALID_STATUS:
                toStartTask(holder);
                break;
            case FileDownloadStatus.pending:
            case FileDownloadStatus.started:
            case FileDownloadStatus.connected:
            case FileDownloadStatus.progress:
                toPauseTask(holder);
                break;
            default:
                break;
        }
    }

    private void toPauseTask(DownloadListItemViewHolder holder) {
        // Pauses by task id and switches the icon to the download glyph right away.
        FileDownloader.getImpl().pause(holder.id);
        updateDownloadStatus(holder, R.drawable.ic_filedownload);
    }

    /**
     * On a mobile connection the start waits for confirmation in a dialog. The cancel button has
     * no listener, so nothing starts from it.
     */
    private void toStartTask(DownloadListItemViewHolder holder) {
        // 当下目流量网络切换的提示。
        if (ZDown.isMobileConnect(context)) {

            CustomAlertDialog.Builder downloadDialogBuilder = CustomAlertDialog.create(context);
            downloadDialogBuilder.setTitle(R.string.pause_title)
                    .setMessage(R.string.download_wifi_3g_switch_prompt)
                    .setNegativeButton(R.string.setting_cancel, null)
                    .setPositiveButton(R.string.ok,
                            (dialog, which) -> {
                                dialog.dismiss();
                                toStartTask2(holder);

                            });
            downloadDialogBuilder.show();
        } else {
            toStartTask2(holder);
        }
    }

    private void toStartTask2(DownloadListItemViewHolder viewHolder) {
        // The task is looked up by the holder's stored position, so the result depends on that
        // position still matching the row's task.
        TasksModel taskModel = TasksManager.getImpl().get(viewHolder.position);
        TasksManager.getImpl().startTask(taskModel);
        // Re-registers the holder for its id after starting, then shows the pause icon.
        TasksManager.getImpl().updateViewHolder(viewHolder.id, viewHolder);
        updateDownloadStatus(viewHolder, R.drawable.ic_download_pause);
    }

    private void updateDownloadStatus(DownloadListItemViewHolder viewHolder, int resId) {
        viewHolder.startOrPauseAction.setImageResource(resId);
    }

    /**
     * Deletes only the file at the task's path and removes no task here; the full refresh then
     * rebinds every row.
     */
    private void toDeleteTask(DownloadListItemViewHolder holder) {
        TasksModel tasksModel = TasksManager.getImpl().get(holder.position);
        new File(tasksModel.getPath()).delete();
        holder.download_status_lt.setEnabled(true);
        notifyDataSetChanged();
    }

    // e. view the downloaded file info
    private void showDownloadFileInfoDialog(TasksModel taskModel) {
        View view;
        // Inflated without a parent because the dialog builder hosts the view.
        view = LayoutInflater.from(context).inflate(R.layout.download_info_details, null);
        initAssignView(view, taskModel);
        CustomAlertDialog.Builder downloadDialogBuilder = CustomAlertDialog.create(context);
        downloadDialogBuilder.setTitle(R.string.download_info_title)
                .setView(view).setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.setting_confirm, null);
        downloadDialogBuilder.show();
    }

    private void initAssignView(View view, TasksModel taskModel) {
        // 下载文件信息的视图相关
        TextView downloadFileName;
        TextView downloadFileTime;
        TextView downloadFilePath;
        TextView downloadFileSize;
        TextView downloadFileLink;

        downloadFileName = (TextView) view.findViewById(R.id.file_name_tv);
        downloadFileTime = (TextView) view.findViewById(R.id.file_time_tv);
        downloadFileSize = (TextView) view.findViewById(R.id.file_size_tv);
        downloadFilePath = (TextView) view.findViewById(R.id.file_path_tv);
        downloadFileLink = (TextView) view.findViewById(R.id.file_link_tv);

        downloadFileName.setText(taskModel.getName());
        downloadFileTime.setText(formatDate(taskModel.getStartTime()));
        // The total size uses the same B/KB/MB/GB formatting as the row sizes.
        downloadFileSize.setText(formatDownloadProgressInfo(taskModel.getTotalSize()));
        downloadFilePath.setText(dealWithPath(taskModel.getPath()));
        downloadFileLink.setText(taskModel.getUrl());

    }

    private String formatDate(Date date) {
        // Builds a new formatter on each call, using the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        format.applyPattern("yyyy/MM/dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * Picks the largest unit that the byte count strictly exceeds. For example, 1536 is above 1024
     * and gives 1536 / 1024 = 1.5, printed "1.50KB". Exactly 1024 falls to the byte branch and
     * prints "1024.00B". Counts of 1024 or less, including zero and negatives, keep two decimals
     * via String.format.
     */
    private String formatDownloadProgressInfo(long sofar) {
        double kb = sofar * 1.0;
        String size;
        // 1024 * 1024 * 1024 is 1073741824, which still fits in an int before it is widened to
        // long for the comparison.
        if (sofar > (1024 * 1024 * 1024)) {
            kb = kb / (1024 * 1024 * 1024);
            size = "GB";
        } else if (sofar > (1024 * 1024)) {
            kb = kb / (1024 * 1024);
            size = "MB";
        } else if (sofar > 1024) {
            kb = kb / 1024;
            size = "KB";
        } else {
            return String.format("%.2f", kb) + "B";
        }
        DecimalFormat df = new DecimalFormat("#.00");
        return df.format(kb) + size;
    }

    /**
     * Replaces the storage root with a localized label. A path starting with
     * "/storage/emulated/0/" keeps everything after those 20 characters behind the phone label, so
     * "/storage/emulated/0/Download/a.apk" gives label + "/Download/a.apk". Any other path keeps
     * what follows the first slash found at or after index 9, behind the SD-card label. Null or
     * empty input returns null.
     */
    private String dealWithPath(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        if (path.startsWith("/storage/emulated/0/")) {
            return context.getResources().getString(R.string.download_path_phone) + File.separator + path.substring(20);
        } else {
            int slashIndex = path.indexOf("/", 9);
            return context.getResources().getString(R.string.download_path_sdcard) + File.separator
                    + path.substring(slashIndex + 1);
        }
    }

    /**
     * Returns the live list rather than a copy, so callers see the same selection and can change
     * it.
     */
    List<Integer> getSelectedIndices() {
        return selectedIndices;
    }

    /**
     * 选择切换。
     */

    void toggleSelected(int i) {
        // Integer.valueOf makes the call resolve to remove(Object), which drops the value i; a
        // plain int would call remove(int) and drop the entry at index i.
        if (selectedIndices.contains(i)) {
            selectedIndices.remove(Integer.valueOf(i));
        } else {
            selectedIndices.add(i);
        }
        // Only this row is rebound, and then the listener gets the new selection count.
        notifyItemChanged(i);
        if (callback != null) {
            callback.onSelectionChanged(selectedIndices.size());
        }
    }

    /**
     * 清除选择
     */
    void clearSelected() {
        // With nothing selected there is no refresh and no callback.
        if (selectedIndices.isEmpty()) {
            return;
        }

        selectedIndices.clear();
        notifyDataSetChanged();
        if (callback != null) {
            callback.onSelectionChanged(0);
        }
    }

    // 全选
    void selectAll() {
        // Adds every position from 0 to getItemCount() - 1, skipping ones already present. It then
        // redraws all rows once and reports the new count.
        for (int i = 0; i < getItemCount(); ++i) {
            if (!selectedIndices.contains(i)) {
                selectedIndices.add(i);
            }
        }
        notifyDataSetChanged();
        if (callback != null) {
            callback.onSelectionChanged(selectedIndices.size());
        }
    }

    @Override
    public void setSelected(int i, boolean isSelected) {
        LogUtils.d("MainAdapter", "setSelected(" + i + ", " + isSelected + ")");
        // Deselecting an index that is not selected does nothing, because remove finds no match.
        // The row is refreshed and the count reported either way.
        if (!isSelected) {
            selectedIndices.remove(Integer.valueOf(i));
        } else {
            if (!selectedIndices.contains(i)) {
                selectedIndices.add(i);
            }
        }
        notifyItemChanged(i);
        if (callback != null) {
            callback.onSelectionChanged(selectedIndices.size());
        }
    }

    @Override
    public boolean isIndexSelectable(int i) {
        return true;
    }

    /**
     * onClick receives the tapped row's adapter position and task, onLongClick receives the holder
     * itself, and onSelectionChanged receives the selection size after each change.
     */
    public static interface ListItemClickListener {
        void onClick(int position, TasksModel taskModel);

        void onLongClick(int position, DownloadListItemViewHolder item);

        void onSelectionChanged(int count);
    }

    /**
     * Row holder. One instance is the click and long-click listener for the whole row and the
     * click listener for its status and info sub-layouts.
     */
    public class DownloadListItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        @BindView(R.id.downloaded_info)
        ImageView downloadFileInfo;
        /**
         * Task id and position recorded by update during bind; onClick, toStartTask2 and
         * toDeleteTask look tasks up by this position.
         */
        public int id;
        public int position;
        // name of the finished downloaded file
        @BindView(R.id.downloaded_filename)
        TextView downloadedFileName;
        @BindView(R.id.downloading_status)
        ImageView startOrPauseAction;
        @BindView(R.id.downloading_file_middle)
        RelativeLayout downloadingMid;
        @BindView(R.id.downloaded_file_mid)
        RelativeLayout downloadedMid;
        @BindView(R.id.downloading_icon)
        ImageView downloadFileIcon;
        @BindView(R.id.downloading_filename)
        TextView downloadingFileName;
        @BindView(R.id.downloading_info)
        TextView downloadingCurSize;
        @BindView(R.id.downloading_progress)
        ProgressBar downloadProgressBar;
        @BindView(R.id.downloading_speed)
        TextView downloadedSpeed;
        @BindView(R.id.downloaded_size)
        TextView downloadedTotalSize;
        @BindView(R.id.download_status_lt)
        LinearLayout download_status_lt;
        @BindView(R.id.download_selected_lt)
        LinearLayout download_selected_lt;
        @BindView(R.id.download_unselected)
        ImageView downloadUnselected;
        @BindView(R.id.download_unselected_lt)
        LinearLayout download_unselected_lt;
        @BindView(R.id.download_selected)
        ImageView downloadSelected;
        @BindView(R.id.download_info_lt)
        LinearLayout download_info_lt;
        private final String TAG = "DownloadViewHolder";

        public DownloadListItemViewHolder(View itemView) {
            super(itemView);
            // Fields must be filled before the listeners below are attached, since two of those
            // listeners go on bound sub-layouts.
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            download_status_lt.setOnClickListener(this);
            download_info_lt.setOnClickListener(this);
        }

        public void update(int id, int position) {
            this.id = id;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The tapped view's id picks the action. The info layout opens the details dialog, the
            // status layout starts or pauses, and anything else, meaning the row itself, goes to
            // the listener.
            int id = v.getId();
            // Tags are set in bindViewHolder, so a view that was never bound has none.
            if (v.getTag() == null) {
                // 空的Item时直接那个退出出，不做其它操作。
                return;
            }
            DownloadListItemViewHolder holder = (DownloadListItemViewHolder) v.getTag();

            // The task is fetched again from TasksManager by the holder's stored position, not by
            // getAdapterPosition.
            TasksModel taskModel = TasksManager.getImpl().getTaskModel(holder.position);
            switch (id) {
                case R.id.download_info_lt:
                    showDownloadFileInfoDialog(taskModel);
                    break;
                case R.id.download_status_lt:
                    onDownloadStatusChanged(holder, taskModel);
                    break;
                default:
                    if (callback != null) {
                        callback.onClick(getAdapterPosition(), taskModel);
                    }
                    LogUtils.e(TAG,"restart->pos = "+ getAdapterPosition()+" ;holder.pos ="+holder.position+" ;holder =" + holder );
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Long clicks are registered only on itemView, whose tag is this holder once bound.
            DownloadListItemViewHolder holder = (DownloadListItemViewHolder) v.getTag();
            if (callback != null) {
                callback.onLongClick(getAdapterPosition(), holder);
            }

            LogUtils.e(TAG, "restart->pos" + getAdapterPosition() + " ;holder.pos =" + holder.position + " ;holder =" + holder);
            // Returning true consumes the long press, so Android does not also deliver an onClick
            // for it.
            return true;
        }

        /**
         * Switches the row to the finished layout. It hides the progress block and the start/pause
         * control, shows the total size, and shows the info button only outside multi-select mode.
         */
        public void updateDownloaded(DownloadListItemViewHolder downloadViewHolder, long totalSize) {
            LogUtils.e(TAG, "zzz updateDownloaded: total = " + totalSize);

            downloadViewHolder.downloadingMid.setVisibility(View.GONE);
            downloadViewHolder.download_status_lt.setVisibility(View.GONE);
            if (isMultiSelecteModel) {
                downloadViewHolder.download_info_lt.setVisibility(View.GONE);
            } else {
                downloadViewHolder.download_info_lt.setVisibility(View.VISIBLE);
            }

            downloadViewHolder.downloadedMid.setVisibility(View.VISIBLE);
            downloadViewHolder.downloadedTotalSize.setText(formatDownloadProgressInfo(totalSize));
        }

        /**
         * Shows a stopped download's last progress. With both counts positive, the bar shows the
         * whole-percent share; for example, 250 of 1000 gives 25. Otherwise it uses max 1 and
         * progress 0, an empty bar. The icon becomes the download glyph, matching a tap that
         * starts the task.
         */
        public void updateNotDownloaded(DownloadListItemViewHolder downloadViewHolder,
                                        int status, long sofar, long total, int id) {
            LogUtils.e(TAG, "zzz updateNotDownloaded: sofar = " + sofar + " ;total =" + total + " ;status =" + status);
            if (downloadViewHolder.downloadingMid.getVisibility() != View.VISIBLE) {
                downloadViewHolder.downloadingMid.setVisibility(View.VISIBLE);
            }
            if (downloadViewHolder.downloadedMid.getVisibility() != View.GONE) {
                downloadViewHolder.downloadedMid.setVisibility(View.GONE);
            }
            if (sofar > 0 && total > 0) {
                downloadViewHolder.downloadProgressBar.setMax(100);
                downloadViewHolder.downloadProgressBar.setProgress((int) ((sofar / (float) total) * 100));
            } else {
                downloadViewHolder.downloadProgressBar.setMax(1);
                downloadViewHolder.downloadProgressBar.setProgress(0);
            }

            updetaDownloadInfo(downloadViewHolder, sofar, total, TasksManager.getImpl().getSpeed(id));
            // The bar is forced visible only for paused; other statuses keep its current
            // visibility.
            if (status == FileDownloadStatus.paused) {
                downloadViewHolder.downloadProgressBar.setVisibility(View.VISIBLE);
            }
            downloadViewHolder.startOrPauseAction.setImageResource(R.drawable.ic_filedownload);
        }

        /**
         * Live-progress layout. The percent is sofar / total as a float, multiplied by 100 and
         * truncated, so 999 of 1000 gives 99. The pause icon matches a tap that pauses.
         */
        public void updateDownloading(DownloadListItemViewHolder downloadViewHolder,
                                      int status, long sofar, long total, int id) {
            LogUtils.e(TAG, "zzz updateDownloading: sofar = " + sofar + " ;total =" + total);
            if (downloadViewHolder.downloadingMid.getVisibility() != View.VISIBLE) {
                downloadViewHolder.downloadingMid.setVisibility(View.VISIBLE);
            }
            if (downloadViewHolder.downloadedMid.getVisibility() != View.GONE) {
                downloadViewHolder.downloadedMid.setVisibility(View.GONE);
            }
            float curPercent = ((float) sofar / (float) total);

            // 如果处理不可见状态，设置为可见状态
            if (downloadViewHolder.downloadProgressBar.getVisibility() != View.VISIBLE) {
                downloadViewHolder.downloadProgressBar.setVisibility(View.VISIBLE);
            }
            downloadViewHolder.downloadProgressBar.setMax(100);
            downloadViewHolder.downloadProgressBar.setProgress((int) (curPercent * 100));
            updetaDownloadInfo(downloadViewHolder, sofar, total, TasksManager.getImpl().getSpeed(id));
            downloadViewHolder.startOrPauseAction.setImageResource(R.drawable.ic_download_pause);
        }

        /**
         * Writes "sofar/total" and the speed text. A negative total leaves both texts unchanged,
         * and a negative sofar is shown as zero.
         */
        public void updetaDownloadInfo(DownloadListItemViewHolder downloadViewHolder, long sofar, long total, long speed) {
            if (total < 0) {
                return;
            }
            if (sofar < 0) {
                sofar = 0;
            }

            downloadViewHolder.downloadingCurSize
                    .setText(String.format("%s/%s", formatDownloadProgressInfo(sofar),
                            formatDownloadProgressInfo(total)));
            // speed is multiplied by 1024 before formatting, so a value of 2 becomes 2048 and
            // prints "2.00KB/s".
            downloadViewHolder.downloadedSpeed.setText(String.format("%s/s", formatDownloadProgressInfo(speed * 1024)));

        }

        /**
         * update the download file icon on the left of the item view.
         *
         * @param downloadViewHolder
         * @param path
         * @param mimeType
         */

        public void updateFileIcon(DownloadListItemViewHolder downloadViewHolder, String path, String mimeType) {
            if (mimeType != null && mimeType.equals("application/vnd.android.package-archive")) {
                ImageLoader.getInstance().displayImage("apk://" + path, downloadViewHolder.downloadFileIcon,
                        DownloadListItemAdapter.options);
            } else if (mimeType != null && mimeType.startsWith("image/")) {
                ImageLoader.getInstance().displayImage("file://" + path, downloadViewHolder.downloadFileIcon,
                        DownloadListItemAdapter.options);
            } else if (mimeType != null && mimeType.startsWith("video/")) {
                // 根据视频本身的Uri加载关键帧缩略图并且圆角边显示
                ImageLoader.getInstance().displayImage("file://" + path, downloadViewHolder.downloadFileIcon, DownloadListItemAdapter.options);
            } else {
                // Cancelling first keeps a load still queued for this recycled ImageView from
                // replacing the static icon later.
                ImageLoader.getInstance().cancelDisplayTask(downloadViewHolder.downloadFileIcon);
                downloadViewHolder.downloadFileIcon.setImageResource(retrieveAndSetIcon(mimeType));
            }
        }

        /**
         * Shows the error's message in the speed text view; error must not be null, since
         * getMessage is called on it.
         */
        public void setError(Throwable error) {
            LogUtils.e(TAG, "zzz setError: error = " + error);
            downloadedSpeed.setText(error.getMessage());
        }
    }


}
