/*
 * Lists files found by a background scan and lets the user rename, share or delete them. initData
 * shows a loading dialog and waits until MyApplication reports the scan finished. It checks once
 * at once, then polls every second with a Timer, and then calls startWorksAfterScan. That method
 * asks the subclass's getDataList for MatchedFile records and turns them into MediaInfo rows for
 * ScanFileAdapter. The edit button enters select mode, and item taps and the check-all button fill
 * mSelectMedias, which the rename, share and delete buttons read. Rename and delete change files
 * on disk on the UI thread, update mMediaInfoList, then update the matching MatchedFile records
 * through DatabaseBean on a new thread.
 */
package com.ralvania.picmanager.ui.filepart.filedemo;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.utils.Lg;

import com.common.tang.MyApplication;
import com.meltenix.imagepicker.utils.FileUtils;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.meltenix.imagepicker.widget.DialogMgr;
import com.ralvania.picmanager.adapter.ScanFileAdapter;
import com.ralvania.picmanager.base.BasePwdActivity;
import com.ralvania.picmanager.bean.MatchedFile;
import com.ralvania.picmanager.bean.MediaInfo;
import com.ralvania.picmanager.greendao.DatabaseBean;
import com.ralvania.picmanager.listener.DataBaseFinishCallBack;
import com.ralvania.picmanager.listener.QueryDataCallBack;
import com.ralvania.picmanager.utils.SizeUtil;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.solverio.search.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseFileActivity extends BasePwdActivity {
    private final static String TAG = "BaseFileActivity";

    /**
     * Filled by the subclass in initTitle; initData copies it into the title view right after that
     * call, so it must be assigned there.
     */
    protected String mTitle;
    /**
     * Created in startWorksAfterScan only if the subclass has not already set it; rename and
     * delete persist their changes through it.
     */
    protected DatabaseBean mDataBaseBean;

    private TextView mTitleView;
    private ImageView mIvBack;
    private RecyclerView mRecyclerView;
    private TextView mEditBtn;
    private LinearLayout mEditStatusParent;
    private ImageView mCheckAllIcon;
    private LinearLayout mCheckAllBtn;
    private TextView mCancelBtn;
    private TextView mCheckedAllText;
    private AlertDialog mLoadingDialog;
    private LinearLayout mBottomLayout;
    private RelativeLayout mRename;
    private RelativeLayout mShare;
    private RelativeLayout mDelete;

    /**
     * Rows chosen in select mode; it stays null until a query returns at least one file, and
     * rename, share and delete all read it.
     */
    private List<MediaInfo> mSelectMedias;

    /**
     * True after the check-all button selected everything; the button's second press and
     * clearFlags set it back to false.
     */
    private boolean isCheckAll = false;
    private ScanFileAdapter mAdapter;
    /**
     * Gates item taps: the item click listener only changes the selection while this is true.
     */
    private boolean isSelectMode = false;
    /**
     * Rows shown by the adapter, rebuilt from each non-empty query result; rename and delete edit
     * it in place and then refresh the adapter.
     */
    private List<MediaInfo> mMediaInfoList;
    /**
     * Records returned by getDataList, kept so the background threads can find a record by its
     * path and update or delete it in the database.
     */
    private List<MatchedFile> mMatchedFileList;
    /**
     * Category string delivered with the query result; it is stamped onto every MediaInfo row and
     * onto renamed database records.
     */
    private String mType;

    private Timer mTimer;
    /**
     * Runs on the Timer thread every second; once the scan status turns true it moves to the UI
     * thread, stops polling and starts the data load, discarding any exception the load throws.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (MyApplication.getScanServiceStatus()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cancelling both stops further one-second checks; the task is a single
                        // field instance and cannot be scheduled again afterwards.
                        mTimerTask.cancel();
                        mTimer.cancel();
                        try {
                            startWorksAfterScan();
                        } catch (Exception ignored) {}
                    }
                });
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_file;
    }

    /*在这里初始化当前界面的标题*/
    protected abstract void initTitle();

    @Override
    protected void initView(Bundle savedInstanceState) {
        // initData and initListener dereference these views, so they depend on this binding having
        // been done first.
        mTitleView = findViewById(R.id.activity_title);
        mIvBack = findViewById(R.id.as_iv_bask);
        mRecyclerView = findViewById(R.id.file_data_list);
        mEditBtn = findViewById(R.id.scan_edit_btn);
        mEditStatusParent = findViewById(R.id.edit_status_parent);
        mCheckAllIcon = findViewById(R.id.check_all_icon);
        mCheckAllBtn = findViewById(R.id.check_all_btn);
        mCancelBtn = findViewById(R.id.cancel_edit_btn);
        mCheckedAllText = findViewById(R.id.checked_all_text);
        mBottomLayout = findViewById(R.id.album_bottom_layout);
        mRename = findViewById(R.id.file_rename);
        mShare = findViewById(R.id.file_share);
        mDelete = findViewById(R.id.file_delete);
    }

    @Override
    protected void initData() {
        super.initData();
        // Must come before setText, because initTitle is where the subclass fills mTitle.
        initTitle();
        mTitleView.setText(mTitle);

        // Not cancelable by the user; only the result callback in startWorksAfterScan dismisses
        // it.
        mLoadingDialog = DialogMgr.getInstance().createLoadingDialog(mContext, getResources().getString(R.string.loading), false);
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }

        if (mAdapter == null) {
            // Starts empty; rows arrive later through notifyDataSetChanged(list) once the query
            // returns.
            mAdapter = new ScanFileAdapter(mContext, new ArrayList<MediaInfo>());
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        // If the scan is already done the data loads at once; otherwise the timer task is
        // scheduled with no delay and a 1000 ms period until the scan status turns true.
        if (MyApplication.getScanServiceStatus()) {
            startWorksAfterScan();
        } else {
            mTimer = new Timer();
            mTimer.schedule(mTimerTask, 0, 1000);
        }
    }

    private void startWorksAfterScan() {
        if (mDataBaseBean == null) {
            mDataBaseBean = new DatabaseBean(mContext);
        }
        // The subclass may invoke the callback from any thread, so every view and list change is
        // wrapped in runOnUiThread.
        getDataList(new QueryDataCallBack() {
            @Override
            public void callBack(final String type, final List<MatchedFile> matchedFileList) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mType = type;
                        // Null or empty result: a toast reports nothing found and the edit button
                        // is hidden, so select mode cannot be entered with nothing to select.
                        if (null == matchedFileList || matchedFileList.size() <= 0) {
                            ToastUtils.show("未扫描到相关的资源...");
                            mEditBtn.setVisibility(View.GONE);
                        } else {
                            mMatchedFileList = matchedFileList;
                            // Both lists are created on the first non-empty result and reused
                            // afterwards; mMediaInfoList is cleared and rebuilt, while
                            // mSelectMedias keeps its contents.
                            if (mMediaInfoList == null) {
                                mMediaInfoList = new ArrayList<>(matchedFileList.size() + 1);
                            }
                            if (mSelectMedias == null) {
                                mSelectMedias = new ArrayList<>(mMediaInfoList.size());
                            }
                            mMediaInfoList.clear();
                            // Each record becomes one unchecked row carrying its path, name, size
                            // and mType; for example, 3 records give 3 rows in the same order.
                            for (MatchedFile file : matchedFileList) {
                                MediaInfo info = new MediaInfo(file.getMFilePath(), file.getMFileName(), file.getMFileSize(), mType, false);
                                mMediaInfoList.add(info);
                            }
                            mAdapter.notifyDataSetChanged(mMediaInfoList);
                            mEditBtn.setVisibility(View.VISIBLE);
                        }
                        // Dismissed on both the empty and non-empty outcomes, so the loading
                        // dialog never outlives the first result.
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * The subclass runs its query here and must call back with a type string and the matching
     * records; the callback does its own thread switching.
     */
    protected abstract void getDataList(QueryDataCallBack callBack);

    @Override
    protected void onDestroy() {
        // Stops polling so the timer task cannot start a data load after the activity is
        // destroyed; mTimer is null when the scan had already finished in initData.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
        mEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEditBtn();
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFlags();
            }
        });
        mCheckAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First press marks every adapter item checked and copies all adapter rows into
                // mSelectMedias; second press empties the selection and unchecks everything. The
                // icon and label flip to match.
                if (!isCheckAll) {
                    isCheckAll = true;
                    mAdapter.setCheckedStatus(true);
                    mAdapter.notifyDataSetChanged();
                    selectAll();
                    mCheckAllIcon.setImageResource(R.mipmap.vip_icon_choice);
                    mCheckedAllText.setText("取消全选");
                } else {
                    isCheckAll = false;
                    mSelectMedias.clear();
                    mAdapter.setCheckedStatus(false);
                    mAdapter.notifyDataSetChanged();
                    mCheckAllIcon.setImageResource(R.mipmap.vip_icon_null);
                    mCheckedAllText.setText("全选");
                }
            }
        });
        // Taps outside select mode do nothing.
        mAdapter.setOnItemClickListener((holder, position) -> {
            if (isSelectMode) {
                selectItem(position, holder);
            }
        });
        mRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rename needs exactly one selected file; two or more, or none, each show their
                // own toast and stop.
                if (mSelectMedias.size() > 1) {
                    ToastUtils.show("请选择单个文件后，重新进行命名操作~");
                    return;
                } else if (mSelectMedias.size() == 0) {
                    ToastUtils.show("您未选中任何文件，请选择单个文件后重新操作~");
                    return;
                }
                final MediaInfo info = mSelectMedias.get(0);
                String filePath = info.getFilePath();
                String fileType;
                // The first matching suffix among seven is kept so it can be re-added to a new
                // name without a dot; for example "/sdcard/a.pdf" gives ".pdf". Matching is
                // case-sensitive, so "A.PDF" gives "" and nothing is appended.
                if (filePath.endsWith(".txt")) fileType = ".txt";
                else if (filePath.endsWith(".pdf")) fileType = ".pdf";
                else if (filePath.endsWith(".doc")) fileType = ".doc";
                else if (filePath.endsWith(".mp3")) fileType = ".mp3";
                else if (filePath.endsWith(".png")) fileType = ".png";
                else if (filePath.endsWith(".mp4")) fileType = ".mp4";
                else if (filePath.endsWith(".apk")) fileType = ".apk";
                else fileType = "";
                showRenameDialog(info, fileType);
            }
        });
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share also needs exactly one selected file.
                if (mSelectMedias.size() > 1) {
                    ToastUtils.show("请选择单个文件后，重新进行分享操作~");
                    return;
                } else if (mSelectMedias.size() == 0) {
                    ToastUtils.show("您未选中任何文件，请选择单个文件后重新操作~");
                    return;
                }
                shareFile(mSelectMedias.get(0));
            }
        });
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete accepts any non-zero number of selected files.
                if (mSelectMedias.size() == 0) {
                    ToastUtils.show("您未选中任何文件，请选择文件后重新操作~");
                    return;
                }
                showDeleteDialog();
            }
        });
    }

    /**
     * Toggles the checked flag of the tapped row and adds it to or removes it from mSelectMedias;
     * removal uses MediaInfo equality. Afterwards the check-all icon shows full only when the
     * selection count equals the row count, for example 5 of 5; isCheckAll itself is left
     * unchanged.
     */
    private void selectItem(int position, ScanFileAdapter.ScanViewHolder holder) {
        List<MediaInfo> data = mAdapter.getData();
        Log.e(TAG, "size :" + data.size() + ", pos :" + position);
        MediaInfo info = data.get(position);
        if (info != null) {
            holder.setVisible(true);
            boolean isChecked = !info.isIsChecked();
            Lg.e(TAG, "isChecked: " + isChecked);
            info.setIsChecked(isChecked);
            if (info.isIsChecked()) {
                mSelectMedias.add(info);
                holder.setItemSelect(true);
            } else {
                mSelectMedias.remove(info);
                holder.setItemSelect(false);
            }
        }
        if (mSelectMedias.size() == mMediaInfoList.size())
            mCheckAllIcon.setImageResource(R.mipmap.vip_icon_choice);
        else
            mCheckAllIcon.setImageResource(R.mipmap.vip_icon_null);
    }

    /*全选*/
    private void selectAll() {
        mSelectMedias.clear();
        // The selection becomes the adapter's current data, the same MediaInfo objects the rows
        // display.
        mSelectMedias.addAll(mAdapter.getData());
    }

    /*编辑*/
    private void clickEditBtn() {
        // Swaps the edit button for the edit header and bottom action bar and tells the adapter to
        // show selection state.
        isSelectMode = true;
        mEditBtn.setVisibility(View.GONE);
        mEditStatusParent.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
        mAdapter.setSelectMode(true);
    }

    /*取消选择*/
    private void clearFlags() {
        // Returns to browse mode: empties the selection, unchecks every adapter item, hides the
        // edit header and action bar, and resets check-all. Cancel and a successful rename both
        // call it.
        isSelectMode = false;
        mSelectMedias.clear();
        mAdapter.setCheckedStatus(false);
        mEditBtn.setVisibility(View.VISIBLE);
        mEditStatusParent.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
        mCheckAllIcon.setImageResource(R.mipmap.vip_icon_null);
        isCheckAll = false;
        mAdapter.setSelectMode(false);
        mCheckedAllText.setText("全选");
    }

    /*重命名*/
    private void showRenameDialog(MediaInfo file, String fileType) {
        DialogHelper.Builder builder = new DialogHelper.Builder()
                .setTitleContent("重命名文件")
                .setMessage("在此输入文件新名称");

        AlertDialog dialog = DialogHelper.getInstance().createFolderDialog(mContext, builder, new DialogHelper.EditDialogCallback() {
            @Override
            public void onOkClick(AlertDialog dia, String name) {
                // Validation order is empty name, then '/', then suffix completion, then name
                // collision; each failure shows a toast and leaves the dialog open.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show("文件名不能为空");
                    return;
                }
                if (name.contains("/")) {
                    ToastUtils.show("文件名不能包含/符号");
                    return;
                }
                String filePath = file.getFilePath();
                /*读取文件原路径，自动补上文件后缀*/
                if (!name.contains(".")) {
                    name += fileType;
                }

                // The renamed file stays in the same parent directory as the original.
                String newPath = new File(filePath).getParent() + File.separator + name;
                if (new File(newPath).exists()) {
                    ToastUtils.show("已存在对应名称文件，请换个名字吧~");
                    return;
                }
                boolean success = false;
                try {
                    // An exception counts the same as a false return; on failure the dialog closes
                    // and neither the list nor the database changes.
                    success = FileUtils.renameFolder(filePath, newPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!success) {
                    ToastUtils.show(mContext.getResources().getString(com.tang.project.R.string.album_rename_failed));
                    dia.dismiss();
                    return;
                }

                // The old row is removed and a new row built from disk is appended, so the renamed
                // file moves to the end of the list with its size re-read.
                if (mMediaInfoList.contains(file)) {
                    mMediaInfoList.remove(file);
                    File newFile = new File(newPath);
                    MediaInfo info = new MediaInfo(newFile.getAbsolutePath(), newFile.getName(), newFile.length(), mType, false);
                    mMediaInfoList.add(info);
                    mAdapter.notifyDataSetChanged();
                    clearFlags();

                    // Database work runs off the UI thread: every record whose path equals the old
                    // path gets the new name, path, size and type, is unchecked, and is saved.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // file still holds the old path, because the list received a new
                            // MediaInfo rather than an edited one.
                            String oldPath = file.getFilePath();

                            for (MatchedFile matchedFile : mMatchedFileList) {
                                if (matchedFile.getMFilePath().equals(oldPath)) {
                                    matchedFile.setMFileName(newFile.getName());
                                    matchedFile.setMFilePath(newFile.getAbsolutePath());
                                    matchedFile.setMFileSize(newFile.length());
                                    matchedFile.setMIsChecked(false);
                                    matchedFile.setMType(mType);

                                    mDataBaseBean.updateSingleFile(matchedFile, new DataBaseFinishCallBack() {
                                        @Override
                                        public void callBack() {
                                            Log.d(TAG, "callBack: 数据库更新完成");
                                        }
                                    });
                                }
                            }

                        }
                    }).start();
                }
                // Reached after a successful rename; if the renamed file is not in mMediaInfoList,
                // the disk rename stands but the list and database are left as they were.
                dia.dismiss();
            }

            @Override
            public void onCancelClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });

        dialog.show();
        SizeUtil.setDialog(dialog);
    }

    /*分享*/
    private void shareFile(MediaInfo info) {
        File file = new File(info.getFilePath());
        if (!file.exists()) {
            ToastUtils.show("该文件不存在，请刷新重试~");
            return;
        }
        final Intent intent = new Intent();

        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }

            PackageManager pm = mContext.getPackageManager();
            List<ResolveInfo> resInfo = pm.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            // Read and write URI permission is granted to each package that queryIntentActivities
            // returns for the intent as built so far.
            for (ResolveInfo resolveInfo : resInfo) {
                String packageName = resolveInfo.activityInfo.packageName;
                mContext.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            intent.setAction(Intent.ACTION_SEND);
            // The MIME type is chosen by suffix, and this list differs from the rename list: it
            // adds .mkv, .jpg and .zip and leaves out .apk. Any other suffix shows a toast and
            // returns before the chooser opens.
            if (file.getAbsolutePath().endsWith(".txt")) {
                intent.setType("text/plain");
            } else if (file.getAbsolutePath().endsWith(".mp3")) {
                intent.setType("audio/x-mpeg");
            } else if (file.getAbsolutePath().endsWith(".mp4")) {
                intent.setType("video/mp4");
            } else if (file.getAbsolutePath().endsWith(".mkv")) {
                intent.setType("video/x-matroska");
            } else if (file.getAbsolutePath().endsWith(".doc")) {
                intent.setType("application/msword");
            } else if (file.getAbsolutePath().endsWith(".png")) {
                intent.setType("image/png");
            } else if (file.getAbsolutePath().endsWith(".jpg")) {
                intent.setType("image/jpeg");
            } else if (file.getAbsolutePath().endsWith(".pdf")) {
                intent.setType("application/pdf");
            } else if (file.getAbsolutePath().endsWith(".zip")) {
                intent.setType("application/zip");
            } else {
                ToastUtils.show("暂不支持此类型文件的分享...");
                return;
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The stream extra plus the read flag let the app chosen in the chooser read the
            // content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, ""));
            Toast.makeText(mContext, "分享..." + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } catch (IllegalArgumentException e) {
            ToastUtils.show("该文件读取失败...");
        }

    }

    /*删除文件*/
    private void showDeleteDialog() {
        DialogHelper.Builder installBuilder = new DialogHelper.Builder();
        installBuilder.setTitle("删除提醒");
        installBuilder.setMessage("确定要删除所有选中文件吗？删除后将无法找回");
        installBuilder.setShowMessage(true);
        installBuilder.setCancelText("我再想想");
        installBuilder.setOkText("仍然删除");
        AlertDialog dialog = DialogHelper.getInstance().createWarningDialog(mContext, installBuilder, new DialogHelper.SureCallback() {
            @Override
            public void onOk(AlertDialog dias) {
                dias.dismiss();
                // Files are deleted one by one on the UI thread. A row is removed only when the
                // delete succeeds and the row is still listed, so missing or undeletable files
                // keep their rows. The success toast is shown whatever the per-file results.
                for (MediaInfo file : mSelectMedias) {
                    File local = new File(file.getFilePath());
                    if (local.exists()) {// 文件存在
                        boolean deleted = local.delete();
                        if (deleted && mMediaInfoList.contains(file)) {// 删除本地文件成功
                            mMediaInfoList.remove(file);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                ToastUtils.show("已成功删除选中文件");
                // The database pass covers every entry in mSelectMedias, whatever happened on
                // disk, and deletes each record whose path matches exactly.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (MediaInfo info : mSelectMedias) {
                            String filePath = info.getFilePath();

                            for (MatchedFile matchedFile : mMatchedFileList) {
                                if (matchedFile.getMFilePath().equals(filePath)) {
                                    mDataBaseBean.deleteSingleFile(matchedFile, new DataBaseFinishCallBack() {
                                        @Override
                                        public void callBack() {

                                        }
                                    });
                                }
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        SizeUtil.setDialog(dialog);
    }
}
