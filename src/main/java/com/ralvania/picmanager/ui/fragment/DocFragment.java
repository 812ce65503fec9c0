/*
 * Lists the documents of one type (mType) that the app database has recorded, and lets the user
 * open, share, lock or delete them. initData builds the adapter over mBaseDataList, fills that
 * list through loadData and wires the item and bottom-bar listeners. The host switches select mode
 * through notifySelectedModeChange and notifySelectAll. In select mode, item taps toggle entries
 * in mSelectList, and the share, lock and delete buttons act on that list. After a change, each
 * action re-queries the database by mType, hands the result to the adapter and calls
 * callCancelEdit.callBack().
 */
package com.ralvania.picmanager.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.utils.Lg;
import apache.rio.kluas_base.utils.SPUtils;

import com.common.tang.fragment.MyBaseFragment;
import com.meltenix.imagepicker.utils.FileUtils;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.ralvania.picmanager.adapter.ListDocAdapter;
import com.ralvania.picmanager.bean.MatchedFile;
import com.ralvania.picmanager.doc.DocLockModel;
import com.ralvania.picmanager.greendao.DatabaseBean;
import com.ralvania.picmanager.listener.DataBaseFinishCallBack;
import com.ralvania.picmanager.listener.DocLockCallBack;
import com.ralvania.picmanager.ui.VipActivity;
import com.ralvania.picmanager.ui.filepart.DocumentActivity;
import com.ralvania.picmanager.utils.SizeUtil;
import com.ralvania.picmanager.utils.StringUtil;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.solverio.search.R;
import com.thl.thl_advertlibrary.config.AppBuildConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocFragment extends MyBaseFragment {
    private static final String TAG = "DocFragment";

    private RecyclerView mRecyclerView;
    private RelativeLayout mEmptyLayout;
    private TextView mEmptyContent;
    private LinearLayout mBottomLayout;
    private TextView mDoShare, mDoJiaMi, mDoDelete;
    /**
     * When true, an item tap toggles its selection instead of opening the file.
     */
    private boolean mIsSelectMode = false;
    /**
     * Set by notifySelectAll and reset only when select mode is turned off, so select-all takes
     * effect at most once per select session.
     */
    private boolean isCheckAll = false;
    /**
     * Passed to DocLockModel.lockDoc as the target folder for locked files.
     */
    private String mFolderName;
    /**
     * Drives the database query, the adapter, the empty-state text and the MIME type chosen for
     * sharing.
     */
    private String mType;
    /**
     * The adapter is built over this list, so loadData refills it in place. Later refreshes
     * instead assign it a freshly queried list.
     */
    private List<MatchedFile> mBaseDataList;
    protected ListDocAdapter mAdapter;
    private DatabaseBean mDataBaseBean;
    /**
     * The files currently ticked in select mode. The share, lock and delete buttons all read this
     * list.
     */
    private List<MatchedFile> mSelectList;
    private AlertDialog mLoadingDialog;
    /**
     * Called after a successful share, lock or delete.
     */
    private DocumentActivity.CallCancelEdit callCancelEdit;
    private AlertDialog mDeleteDialog;

    /**
     * For the system when it restores the screen; DocumentActivity drops such copies and builds its
     * tabs again.
     */
    public DocFragment() {
    }

    /**
     * The constructor the host uses. The folder name, document type and callback are kept only in
     * fields and are not put in arguments.
     */
    public DocFragment(String folderName, String type, DocumentActivity.CallCancelEdit callCancelEdit) {
        this.mFolderName = folderName;
        mType = type;
        this.callCancelEdit = callCancelEdit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("file_test", mType + " fragment onCreate: ");
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.doc_fragment;
    }

    /**
     * Entering select mode shows the bottom action bar. Leaving it resets the select-all flag,
     * empties mSelectList and unticks every adapter item, so the next session starts with nothing
     * selected.
     */
    public void notifySelectedModeChange(boolean isInSelectMode) {
        if (isInSelectMode) {
            mIsSelectMode = true;
            mBottomLayout.setVisibility(View.VISIBLE);
            mAdapter.setSelectStatusMode(true);
        } else {
            mIsSelectMode = false;
            isCheckAll = false;
            mBottomLayout.setVisibility(View.GONE);
            if (mSelectList != null && mSelectList.size() > 0) {
                mSelectList.clear();
            }
            mAdapter.setCheckedStatus(false);
            mAdapter.setSelectStatusMode(false);
        }
    }

    /**
     * Ticks every adapter item and replaces mSelectList with all of the adapter's data. A second
     * call in the same session does nothing until select mode is turned off.
     */
    public void notifySelectAll() {
        if (!isCheckAll) {
            // 尚未全选
            isCheckAll = true;
            mAdapter.setCheckedStatus(true);
            mAdapter.notifyDataSetChanged();
            mSelectList.clear();
            mSelectList.addAll(mAdapter.getData());
        }
    }

    @Override
    public void initializeView() {
        super.initializeView();
        mRecyclerView = rootView.findViewById(R.id.doc_list);
        mEmptyLayout = rootView.findViewById(R.id.doc_empty);
        mEmptyContent = rootView.findViewById(R.id.empty_content_text);
        mBottomLayout = rootView.findViewById(R.id.doc_bottom_layout);
        mDoShare = rootView.findViewById(R.id.doc_share);
        mDoJiaMi = rootView.findViewById(R.id.doc_jiami);
        mDoDelete = rootView.findViewById(R.id.doc_delete);

    }

    @Override
    public void initData() {
        if (mDataBaseBean == null) {
            mDataBaseBean = new DatabaseBean(mContext);
        }
        if (mSelectList == null) {
            mSelectList = new ArrayList<>();
        }
        if (mBaseDataList == null) {
            mBaseDataList = new ArrayList<>();
        }

        // Both dialogs are created once here and shown or dismissed around the lock and delete
        // work.
        mLoadingDialog = DialogHelper.getInstance().createLoadingDialog(mContext, "正在加密...", false);
        mDeleteDialog = DialogHelper.getInstance().createLoadingDialog(mContext, "正在删除...", false);

        mBottomLayout.setVisibility(View.GONE);

        mAdapter = new ListDocAdapter(mContext, mType, mBaseDataList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);

        loadData();
        initListener();
    }

    /**
     * Queries the database for mType. If nothing is found, hides the list and shows a message
     * naming the type in upper case, e.g. "txt" becomes "TXT".
     */
    private void loadData() {
        // 从数据库中查询匹配的数据文件
        List<MatchedFile> dataList = mDataBaseBean.queryMatchedFileByType(mType);
        Log.d("file_test", mType + " 的 size is " + dataList.size());
        if (dataList.size() == 0) {
            // 无数据
            mRecyclerView.setVisibility(View.GONE);
            mEmptyContent.setText("本机中暂未扫描到 " + mType.toUpperCase() + " 类型的文档");
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            // Cleared in place because the adapter holds this same list instance.
            mBaseDataList.clear();
            mEmptyLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // 数据存在，需要文件先判断文件本身是否存在，文件存在才会真正展示出来
            for (MatchedFile file : dataList) {
                File f = new File(file.getMFilePath());
                // Keeps only records whose file still exists and is non-empty. A zero-byte or
                // deleted file stays in the database but is not shown.
                if (f.exists() && f.length() > 0) {
                    mBaseDataList.add(file);
                }
            }

            for (MatchedFile matchedFile : mBaseDataList) {
                Log.d("file_test", "type is: " + mType + ", file 路径： " + matchedFile.getMFilePath());
            }
            mAdapter.notifyDataSetChanged(mBaseDataList);
        }
    }

    /**
     * Returns the extension from the last dot of the absolute path, including the dot and
     * lower-cased, e.g. "/docs/Plan.DOCX" gives ".docx". Returns null if the path is not an
     * existing regular file or has no dot after position 0.
     */
    private String getFileType(File file) {
        String type = null;

        if (file.exists() && file.isFile()) {
            int index = file.getAbsolutePath().lastIndexOf(".");
            if (index > 0) {
                type = file.getAbsolutePath().substring(index).toLowerCase();
            }
        }
        return type;
    }

    /**
     * 显示重命名的dialog
     */
    private void showRenameDialog(final MatchedFile file) {
        DialogHelper.Builder builder = new DialogHelper.Builder()
                .setTitleContent("重命名文件")
                .setMessage("在此输入文件新名称");
        AlertDialog dialog = DialogHelper.getInstance().createFolderDialog(mContext, builder, new DialogHelper.EditDialogCallback() {
            @Override
            public void onOkClick(AlertDialog dialog, String s) {
                if (TextUtils.isEmpty(s)) {
                    ToastUtils.show("文件名不能为空");
                    return;
                }
                if (s.contains("/")) {
                    ToastUtils.show("文件名不能包含/符号");
                    return;
                }
                String type = getFileType(new File(file.getMFilePath()));
                // E.g. input "notes" for "/docs/a.TXT" gives "notes.txt", because getFileType
                // lower-cases the extension.
                String newName = s + type;

                String oldPath = file.getMFilePath();
                String newFile = new File(oldPath).getParent() + File.separator + newName;
                if (new File(newFile).exists()) {
                    ToastUtils.show("已存在对应名称文件，请换个名字吧~");
                    return;
                }
                boolean rename = false;
                try {
                    // Any exception from the rename is treated the same as a false result.
                    rename = FileUtils.renameFolder(oldPath, newFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!rename) {
                    ToastUtils.show(mContext.getResources().getString(com.tang.project.R.string.album_rename_failed));
                    dialog.dismiss();
                    return;
                }

                // The record is updated only after the file on disk has been renamed, so the
                // database and the disk stay in step.
                file.setMFileName(newName);
                file.setMFilePath(newFile);
                mDataBaseBean.updateSingleFile(file, new DataBaseFinishCallBack() {
                    @Override
                    public void callBack() {
                        // Runs after the database update; the re-queried list replaces
                        // mBaseDataList and is pushed to the adapter.
                        mBaseDataList = mDataBaseBean.queryMatchedFileByType(mType);
                        mAdapter.notifyDataSetChanged(mBaseDataList);
                    }
                });
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        SizeUtil.setDialog(dialog);
    }


    /**
     * Shares one file through the system chooser. On API 24 and above it uses a content Uri from
     * FileProvider (authority: package name plus ".fileprovider"), and below that a file Uri.
     */
    private void shareFile(MatchedFile file) {
        File matchedFile = new File(file.getMFilePath());
        if (!matchedFile.exists()) {
            ToastUtils.show("该文件不存在，请刷新重试~");
            return;
        }
        Intent intent = new Intent();
        try {
            Uri mUri = null;
            // 由于catch主要针对于7.0以上的FileProvider异常，所以，该位置根据版本自己转
            if (Build.VERSION.SDK_INT >= 24) {
                mUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", matchedFile);
            } else {
                mUri = Uri.fromFile(matchedFile);
            }
            // Each activity this query returns is granted read and write access to the Uri.
            List<ResolveInfo> resInfoList = mContext.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                mContext.grantUriPermission(packageName, mUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.setAction(Intent.ACTION_SEND);
            // Only the types "txt", "word", "ppt" and "excel" get a MIME type. Any other mType
            // shows a toast and stops before anything is sent.
            if (mType.equals("txt")) {
                intent.setType("text/plain");
            } else if (mType.equals("word")) {
                intent.setType("application/msword");
            } else if (mType.equals("ppt")) {
                intent.setType("application/vnd.ms-powerpoint");
            } else if (mType.equals("excel")) {
                intent.setType("application/vnd.ms-excel");
            } else {
                ToastUtils.show("暂不支持此类型文件的分享...");
                return;
            }
            intent.putExtra(Intent.EXTRA_STREAM, mUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser gets an empty title.
            startActivity(Intent.createChooser(intent, ""));

            Toast.makeText(mContext, "分享..." + matchedFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
            // 分享后直接回调cancel
            callCancelEdit.callBack();
        } catch (IllegalArgumentException e) {
            // FileProvider.getUriForFile throws IllegalArgumentException for a file outside its
            // configured paths. That case ends here with a read-failure toast.
            ToastUtils.show("该文件读取失败...");
        }
    }

    /**
     * Locks the selected files into mFolderName through DocLockModel.lockDoc. Does nothing for an
     * empty list. The loading dialog stays up until one of the two callbacks runs.
     */
    private void jiami(List<MatchedFile> files) {

        int size = files.size();
        if (size <= 0) {
            return;
        }
        SPUtils.getEncodeNum(mContext);

        if (null != mLoadingDialog) {
            mLoadingDialog.show();
        }

        DocLockModel.lockDoc(mContext, mFolderName, files, new DocLockCallBack() {
            @Override
            public void onLockedSuccess(final List<MatchedFile> list) {
                // The callbacks may arrive off the main thread, so dialog, adapter and toast work
                // is posted to the UI thread.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mLoadingDialog) {
                            mLoadingDialog.dismiss();
                        }
                        // Only the files reported as locked are removed from the database. The
                        // list is then re-queried by type and pushed to the adapter.
                        if (list.size() > 0) {
                            // 将加密完成的文件从数据库删除，实现重新获取全部数据
                            mDataBaseBean.deleteFileList(list, new DataBaseFinishCallBack() {
                                @Override
                                public void callBack() {
                                    mBaseDataList = mDataBaseBean.queryMatchedFileByType(mType);
                                    mAdapter.notifyDataSetChanged(mBaseDataList);
                                }
                            });
                        }
                        ToastUtils.show("所选文件已成功加密至默认文档目录中");
                        callCancelEdit.callBack();
                    }
                });
            }

            @Override
            public void onLockedFile(final String errorMessage) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mLoadingDialog) {
                            mLoadingDialog.dismiss();
                        }
                        ToastUtils.show(errorMessage);
                    }
                });
            }
        });
    }

    /**
     * Warning dialog whose OK button opens VipActivity and whose cancel button only closes it.
     */
    private void showVipDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setMessage("非会员用户最多只能加密5个资源，当前已达到上限，开通会员则不限制资源加密，所有付费功能免费用！");
        AlertDialog dialog = DialogHelper.getInstance().createVipWarningDialog(mContext, builder, new DialogHelper.SureCallback() {
            @Override
            public void onOk(AlertDialog dialog) {
                dialog.dismiss();
                readyGo(VipActivity.class);
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        apache.rio.kluas_base.utils.SizeUtil.setDialog(dialog);
    }

    /**
     * 展示删除的dialog
     */
    private void showDeleteDialog(final List<MatchedFile> matchedFileList ) {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("删除提醒");
        builder.setMessage("确定要删除所选文件吗？删除后将无法找回");
        builder.setShowMessage(true);
        builder.setCancelText("我再想想");
        builder.setOkText("仍然删除");

        AlertDialog alertDialog = DialogHelper.getInstance().createWarningDialog(mContext, builder, new DialogHelper.SureCallback() {
            @Override
            public void onOk(AlertDialog dialog) {
                dialog.dismiss();
                if (null != mDeleteDialog) {
                    mDeleteDialog.show();
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Files already gone from disk are skipped with an error toast. Their
                        // records are still removed from the database below along with the rest.
                        for (MatchedFile file : matchedFileList) {
                            File matchedFile = new File(file.getMFilePath());
                            if (matchedFile.exists()) {
                                matchedFile.delete();
                            } else {
                                ToastUtils.show("出现未知错误，无法删除...");
                            }
                        }

                        ToastUtils.show("所选文件已被删除");
                        // 更新数据库
                        mDataBaseBean.deleteFileList(matchedFileList, new DataBaseFinishCallBack() {
                            @Override
                            public void callBack() {
                                // The database callback is posted to the UI thread before the
                                // dialog and adapter are touched. There it dismisses the progress
                                // dialog, reloads by type and calls callCancelEdit.
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != mDeleteDialog) {
                                            mDeleteDialog.dismiss();
                                        }
                                        mBaseDataList = mDataBaseBean.queryMatchedFileByType(mType);
                                        mAdapter.notifyDataSetChanged(mBaseDataList);
                                        // 删除完成后直接回调cancel
                                        callCancelEdit.callBack();
                                    }
                                });

                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
        SizeUtil.setDialog(alertDialog);
    }

    private void initListener() {
        mAdapter.setOnItemClickListener(new ListDocAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(ListDocAdapter.DocViewHolder holder, int position) {
                // In select mode a tap toggles selection. Otherwise the file at that position of
                // mBaseDataList is opened, and only if it still exists on disk.
                if (mIsSelectMode) {
                    selectItem(position, holder);
                } else {
                    // 正在调取对应App进行相关操作
                    MatchedFile file = mBaseDataList.get(position);
                    File matchedFile = new File(file.getMFilePath());
                    if (matchedFile.exists()) {
                        openFile(matchedFile);
                    }
                }
            }

        });

        mDoShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs exactly one selected file. None or several only show a toast.
                if (mSelectList.size() == 0) {
                    ToastUtils.show("您未选择任何文件, 请选择后继续您的操作");
                } else if (mSelectList.size() == 1) {
                    MatchedFile matchedFile = mSelectList.get(0);
                    shareFile(matchedFile);
                } else {
                    ToastUtils.show("目前仅支持单个文件分享，请更改选择后重试~");
                }
            }
        });

        mDoJiaMi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locking takes the whole selection, passing mSelectList itself rather than a
                // copy.
                if (mSelectList.size() == 0) {
                    ToastUtils.show("您未选择任何文件, 请选择后继续您的操作");
                } else {
                    jiami(mSelectList);
                }
            }
        });

        mDoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectList.size() == 0) {
                    ToastUtils.show("您未选择任何文件, 请选择后继续您的操作");
                } else {
                    // Deletion also passes the live mSelectList to the confirmation dialog.
                    showDeleteDialog(mSelectList);
                }
            }
        });

    }

    /**
     * Opens the file with ACTION_VIEW, using a FileProvider Uri and the MIME type from
     * getFileMimeType. Read and write access is granted to the receiver. If no app can handle it,
     * ActivityNotFoundException is caught and a toast is shown.
     */
    private void openFile(File file) {
        String mimeType = getFileMimeType(file);
        Uri mUri = FileProvider.getUriForFile(mContext, AppBuildConfig.getInstance().getPackageName() + ".fileprovider", file);

        Intent intent = new Intent();
        intent.setDataAndType(mUri, mimeType);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show("未找到可打开此文件的应用");
        }
    }

    private String getFileMimeType(File file) {
        String type = "*/*";
        String fileName = file.getName();

        int index = fileName.lastIndexOf(".");
        if (index < 0) {
            return type;
        }
        String suffix = fileName.substring(index).toLowerCase();
        if (suffix == "") {
            return type;
        }
        for (int j = 0; j < StringUtil.MIME_MapTable.length; j++) {
            if (suffix.equals(StringUtil.MIME_MapTable[j][0])) {
                // 循环遍历类型对应表，判断文件后缀是否存在并给出对应文件类型
                type = StringUtil.MIME_MapTable[j][1];
            }
        }
        return type;
    }

    /**
     * Toggles the checked flag of the adapter item at position and keeps mSelectList in step. The
     * file is added when it becomes checked and removed when unchecked, and the holder's selected
     * look is updated to match. A null item is ignored.
     */
    private void selectItem(int position, ListDocAdapter.DocViewHolder holder) {
        //获取数据
        List<MatchedFile> dataList = mAdapter.getData();
        Log.e(TAG, "size :" + dataList.size() + ", pos :" + position);
        MatchedFile file = dataList.get(position);
        if (null == file) {
            return;
        }

        holder.setVisible(true);

        boolean pre = file.getMIsChecked();
        boolean isChecked = !pre;
        Lg.e(TAG, "isChecked: " + isChecked);
        file.setMIsChecked(isChecked);

        if (file.getMIsChecked()) {
            mSelectList.add(file);
            holder.setItemSelect(true);
        } else {
            mSelectList.remove(file);
            holder.setItemSelect(false);
        }
    }

}
