/*
 * A RecyclerView adapter for scanned files (MediaInfo) that binds a single row layout differently
 * by file type. For "apk" it reads the icon, label, size and install status from the archive; for
 * "zip" it shows a fixed icon; for "music" it shows the duration and a play button that opens
 * PlayMusicDialog. Checked state lives on the MediaInfo objects: setCheckedStatus writes it to
 * every item, setSelectMode shows or hides the check indicator, and getData hands the same list
 * back so callers can read the flags. Row clicks pass the holder and position to
 * OnItemClickListener.
 */
package com.ralvania.picmanager.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvania.picmanager.bean.MediaInfo;
import com.ralvania.picmanager.utils.FileSearchUtils;
import com.ralvania.picmanager.utils.StringUtil;
import com.ralvania.picmanager.widget.dialog.PlayMusicDialog;
import com.solverio.search.R;

import java.io.File;
import java.util.List;

/**
 * -----------------------------------------------
 * <p>
 * Comment  扫描文件结果的适配器，通过不同的类型实现不同的点击事件和显示
 * <p>
 */
public class ScanFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ScanFileAdapter";
    private Context mContext;
    /**
     * Held by reference; setCheckedStatus changes the elements in place, and
     * notifyDataSetChanged(List) replaces the list.
     */
    private List<MediaInfo> mFileList;
    private LayoutInflater mInflater;
    /**
     * When false, every row's check indicator is hidden and drawn unchecked, whatever the item's
     * own flag says.
     */
    private boolean mSelectMode = false;


    public ScanFileAdapter(Context context, List<MediaInfo> list) {
        mContext = context;
        mFileList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    //item的回调接口
    public interface OnItemClickListener {
        /**
         * Receives the holder itself, so a listener can act on that row's views.
         */
        public void OnItemClick(ScanViewHolder holder, int position);

    }

    private OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(ScanFileAdapter.OnItemClickListener li) {
        mItemClickListener = li;
    }

    /**
     * Rebinds every row so that all check indicators appear or disappear together.
     */
    public void setSelectMode(boolean isSelect) {
        mSelectMode = isSelect;
        notifyDataSetChanged();
    }

    /**
     * Sets the same flag on every item, for example select-all or clear-all, then rebinds; the
     * icons only show this while select mode is on.
     */
    public void setCheckedStatus(boolean isChecked) {

        for (MediaInfo mediaInfo : mFileList) {
            mediaInfo.setIsChecked(isChecked);
        }
        notifyDataSetChanged();

    }

    /**
     * Returns the live list, not a copy, so callers see the checked flags as set.
     */
    public List<MediaInfo> getData() {
        return mFileList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All file types share one layout; onBindViewHolder shows or hides parts of it per type.
        View view = mInflater.inflate(R.layout.item_junk, parent, false);
        return new ScanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ScanViewHolder noHolder = (ScanViewHolder) holder;

        MediaInfo mediaInfo = mFileList.get(position);
        File file = new File(mediaInfo.getFilePath());

        // When the file no longer exists, only the selection state and the click handler are bound
        // for this row.
        if (file.exists()) {
            String fileType = mediaInfo.getFileType();
            if (fileType.equals("apk")) {
                noHolder.playIcon.setVisibility(View.GONE);

                // APK rows fill the icon, name, size and status line themselves, so the generic
                // name and size steps below skip them.
                parseApkInfo(noHolder, mediaInfo);

            } else if (fileType.equals("zip")) {
                noHolder.playIcon.setVisibility(View.GONE);
                // Zip rows hide both the play icon and the time line and use a fixed icon.
                noHolder.mediaTime.setVisibility(View.GONE);

                noHolder.fileIcon.setImageResource(R.mipmap.ysb_img_zip);


            } else if (fileType.equals("music")) {
                noHolder.playIcon.setVisibility(View.VISIBLE);
                noHolder.mediaTime.setVisibility(View.VISIBLE);

                // The time line shows the duration string that StringUtil reads from the audio
                // file.
                noHolder.mediaTime.setText(StringUtil.getAudioFileVoiceTime(mediaInfo.getFilePath()));

                noHolder.fileIcon.setImageResource(R.mipmap.sjyp_img_yinyue);

                noHolder.playBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The type is checked again at click time before the dialog opens.
                        if (mediaInfo.getFileType().equals("music")) {
                            new PlayMusicDialog(mContext,mediaInfo.getFilePath()).show();
                        }
                    }
                });


            }
            // Non-APK rows use the file name on disk, because their name is not taken from a
            // label.
            if (!mediaInfo.getFileType().equals("apk")) {
                noHolder.fileName.setText(file.getName());
            }

            if (!mediaInfo.getFileType().equals("apk")) {
                // The size comes from File.length, and the two parts returned are joined with no
                // separator.
                String[] sizes = StringUtil.parseByteSize(file.length());
                noHolder.fileSize.setText(sizes[0] + sizes[1]);
            }

        }

        if (mSelectMode) {

            //选择模式下，展示选择按钮
            noHolder.setItemSelect(mediaInfo.isIsChecked());
            noHolder.setVisible(true);
        } else {
            //非选择模式下，隐藏按钮
            noHolder.setItemSelect(false);
            noHolder.setVisible(false);
        }
        // Does nothing when no listener is set; the position captured at this bind is passed on.
        noHolder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                noHolder.getAdapterPosition();
                mItemClickListener.OnItemClick(noHolder, position);
            }
        });


    }

    /**
     * 更新文件列表
     *
     * @param list
     */
    public void notifyDataSetChanged(List<MediaInfo> list) {
        // The list is replaced before the rebind so that getItemCount uses the new size.
        this.mFileList = list;
        super.notifyDataSetChanged();

    }

    /**
     * Reads the archive's package info. Packages whose name contains "com.google" or
     * "com.android", or archives that cannot be parsed, return with nothing filled in. Any
     * exception is caught and printed, so a bad APK never breaks the bind.
     */
    private void parseApkInfo(ScanViewHolder holder, MediaInfo mediaInfo) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(mediaInfo.getFilePath(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;


                if (packageInfo.packageName.contains("com.google") || packageInfo.packageName.contains("com.android")) {
                    return;
                }

                /* 必须加这两句，不然下面icon获取是default icon而不是应用包的icon */
                if (Build.VERSION.SDK_INT >= 8) {
                    appInfo.sourceDir = mediaInfo.getFilePath();
                    appInfo.publicSourceDir = mediaInfo.getFilePath();
                }
                // Both the icon and the label are read through the PackageManager, using the paths
                // set just above.
                Drawable icon = appInfo.loadIcon(mContext.getPackageManager());
                holder.fileIcon.setImageDrawable(icon);

                // 得到apk的名称
                String appName = appInfo.loadLabel(mContext.getPackageManager()).toString();

                holder.fileName.setText(appName);
                //apk的包大小，当做文件大小
                String[] sizes = FileSearchUtils.parseByteSize(mediaInfo.getFileSize());
                holder.fileSize.setText(sizes[0] + sizes[1]);

                String installedStatus = "[未安装]";

                // The status starts as not installed and switches only when a package with the
                // same name is found on the device.
                if (checkIfApkInstalled(mContext.getPackageManager(), appInfo.packageName)) {
                    //已经安装
                    installedStatus = "[已安装]";
                }


                // The version name is appended after a space, so an installed package with version
                // 2.1 shows "[已安装] 2.1".
                installedStatus = installedStatus + " " + packageInfo.versionName;

                holder.mediaTime.setText(installedStatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Any lookup that does not throw NameNotFoundException counts as installed; the returned info
     * is discarded.
     */
    private boolean checkIfApkInstalled(PackageManager pm, String packageName) {
        try {
            pm.getPackageInfo(packageName, 1);
            return true;

        } catch (PackageManager.NameNotFoundException e) {
            return false;

        }

    }

    @Override
    public int getItemCount() {
        return mFileList.size();
    }

    /**
     * Public and static so that OnItemClickListener, declared as a public interface of the
     * adapter, can name it.
     */
    public static class ScanViewHolder extends RecyclerView.ViewHolder {
        private ImageView fileIcon;
        private TextView fileName;
        private TextView fileSize;
        private TextView mediaTime;
        private ImageView playIcon;
        private RelativeLayout playBtn;
        private ImageView mediaCheckedBtn;
        private RelativeLayout mediaCheckLayout;

        private ScanViewHolder(View itemView) {
            super(itemView);

            fileIcon = (ImageView) itemView.findViewById(R.id.file_icon);
            fileName = (TextView) itemView.findViewById(R.id.file_name);
            fileSize = (TextView) itemView.findViewById(R.id.file_size);
            mediaTime = (TextView) itemView.findViewById(R.id.media_time);
            playIcon = (ImageView) itemView.findViewById(R.id.play_icon);
            playBtn = (RelativeLayout) itemView.findViewById(R.id.play_btn);
            mediaCheckLayout = (RelativeLayout) itemView.findViewById(R.id.media_checked_layout);
            mediaCheckedBtn = (ImageView) itemView.findViewById(R.id.media_checked_btn);

        }

        /**
         * Toggles only the check button; the surrounding mediaCheckLayout is left as it is.
         */
        public void setVisible(boolean visible) {
            if (visible) {
                mediaCheckedBtn.setVisibility(View.VISIBLE);
            } else {
                mediaCheckedBtn.setVisibility(View.GONE);
            }
        }

        /**
         * Shows the chosen or empty choice icon; on its own this does not change whether the
         * button is visible.
         */
        public void setItemSelect(boolean isSelect) {
            if (isSelect) {
                mediaCheckedBtn.setImageResource(R.mipmap.vip_icon_choice);
            } else {
                mediaCheckedBtn.setImageResource(R.mipmap.vip_icon_null);
            }
        }
    }
}
