/*
 * Shows the documents locked in one folder as a list, lets the user open, select, restore or
 * delete them, and starts the upload flow. loadPicListFromDir asks DocLockModel for the folder's
 * beans. It copies each locked file into PathUtils.DOC_CACHE_PATH under its original name, then
 * refills mSourceList and the adapter on the UI thread. A tap opens that cached copy through a
 * FileProvider URI, while edit mode collects beans in mSelectedDocList for restore or delete.
 * Uploads go to DocumentActivity, and every return from it or from the move screen reloads the
 * folder. onDestroy empties the cache directory, so the plain copies last only while this screen
 * exists.
 */
package com.ralvania.picmanager.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import apache.rio.kluas_base.utils.SPUtils;
import apache.rio.kluas_base.utils.SizeUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.meltenix.imagepicker.utils.PathUtils;
import com.meltenix.imagepicker.utils.ThumbMd5Util;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.ralvania.picmanager.adapter.AlbumDocAdapter;
import com.ralvania.picmanager.base.AdRootActivity;
import com.ralvania.picmanager.bean.LockDocBean;
import com.ralvania.picmanager.doc.DocLockModel;
import com.ralvania.picmanager.greendao.DatabaseBean;
import com.ralvania.picmanager.ui.filepart.DocumentActivity;
import com.ralvania.picmanager.utils.StringUtil;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.solverio.search.R;
import com.solverio.search.config.UmengConstant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class DocAlbumActivity extends AdRootActivity {
    private static final String TAG = DocAlbumActivity.class.getSimpleName();
    @BindView(R.id.pic_detail_back)
    ImageView backIcon;
    @BindView(R.id.pic_detail_title)
    TextView picTitle;
    @BindView(R.id.pic_detail_1)
    ImageView mBackGroundImg;
    @BindView(R.id.pic_detail_list)
    RecyclerView recyclerView;
    @BindView(R.id.empty_content_text)
    TextView emptyContentText;
    @BindView(R.id.pic_detail_empty)
    RelativeLayout emptyLayout;
    @BindView(R.id.pic_upload_btn)
    Button uploadBtn;
    @BindView(R.id.pic_edit_btn)
    TextView mPicEditBtn;
    @BindView(R.id.edit_status_parent)
    LinearLayout mEditStatusParent;
    @BindView(R.id.cancel_edit_btn)
    TextView mCancelBtn;
    @BindView(R.id.pic_checkedAll_icon)
    ImageView mCheckedAllIcon;
    @BindView(R.id.picture_delete)
    TextView pictureDelete;
    @BindView(R.id.picture_export)
    TextView pictureRestore;
    @BindView(R.id.album_bottom_layout)
    LinearLayout bottomLayout;
    @BindView(R.id.check_all_btn)
    LinearLayout mCheckAllBtn;


    /**
     * When true, initData starts the upload flow right after the first folder load is requested.
     */
    private boolean isFromRoot;
    /**
     * Beans of the current folder; it is handed to the adapter and refilled in place on each load,
     * so position indexes from the adapter map onto it.
     */
    private ArrayList<LockDocBean> mSourceList;
    private String mName;
    private String mFolder;
    private boolean isSingleFolder = false;
    private boolean isCheckAll = false;
    private boolean isSelectMode = false;
    private AlbumDocAdapter mAdapter;
    /**
     * Beans the user picked in edit mode, filled by selectItem or selectAll, read by restore and
     * delete, and emptied by clearFlags.
     */
    private ArrayList<LockDocBean> mSelectedDocList;
    private DatabaseBean mDataBaseBean;
    private AlertDialog mLoadingDialog;
    private AlertDialog mExportDialog;


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setImmersionBar();
        mLoadingDialog = DialogHelper.getInstance().createLoadingDialog(this, getResources().getString(com.tang.project.R.string.import_resource), false);
        mExportDialog = DialogHelper.getInstance().createLoadingDialog(this, getResources().getString(com.tang.project.R.string.export_resource), false);
    }

    @Override
    protected void initData() {
        super.initData();
        mContext = this;

        // Folder, title and flags come only from these extras; without an intent they stay null or
        // false.
        Intent intent = getIntent();
        if (null != intent) {
            mFolder = intent.getStringExtra("select_folder");
            mName = intent.getStringExtra("select_name");
            isFromRoot = intent.getBooleanExtra("source", false);
            isSingleFolder = intent.getBooleanExtra("is_single_folder", false);
        }

        // Collections and the database helper are created only when absent, so a repeated initData
        // keeps the instances the adapter already holds.
        if (mSourceList == null) {
            mSourceList = new ArrayList<>();
        }

        if (mSelectedDocList == null) {
            mSelectedDocList = new ArrayList<>();
        }

        if (mDataBaseBean == null) {
            mDataBaseBean = new DatabaseBean(mContext);
        }

        // Without a folder name nothing is set up: no adapter, no title and no load.
        if (TextUtils.isEmpty(mName)) {
            return;
        }

        picTitle.setText(mName);
        emptyContentText.setText("暂无文档 点击按钮即可上传");
        mBackGroundImg.setImageResource(R.mipmap.img_null);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new AlbumDocAdapter(this, mSourceList);
        recyclerView.setAdapter(mAdapter);
        // The edit button stays hidden until a load returns at least one document.
        mPicEditBtn.setVisibility(View.GONE);
        loadPicListFromDir(mFolder);

        if (isFromRoot) {
            addImageFunc();
        }
    }

    @Override
    protected void initListener() {
        // Outside edit mode a tap opens the cache copy named after the bean's original name, which
        // copyToTempDir wrote during loading; if that copy is missing the tap does nothing.
        mAdapter.setOnItemClickListener((holder, position) -> {
            if (isSelectMode) {
                selectItem(position, holder);
            } else {
                LockDocBean bean = mSourceList.get(position);
                File file = new File(PathUtils.DOC_CACHE_PATH, bean.getOriginName());
                if (file.exists()) {
                    openFile(file);
                }
            }
        });
    }

    /**
     * Shares the file through the FileProvider whose authority is the package name plus
     * ".fileprovider", granting the viewer read and write access; if no app handles the type, a
     * toast is shown instead of crashing.
     */
    private void openFile(File file) {
        String type = getFileMimeType(file);
        Uri path = FileProvider.getUriForFile(mContext, this.getPackageName() + ".fileprovider", file);

        Intent intent = new Intent();
        //设置intent的data和Type属性。
        intent.setDataAndType(path, type);
        //跳转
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
        String mimeType = "*/*";
        String fileName = file.getName();
        //获取后缀名前的分隔符"."在fileName中的位置。
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex < 0) {
            return mimeType;
        }

        /* 获取文件的后缀名 */
        String end = fileName.substring(dotIndex).toLowerCase();
        if (end == "") return mimeType;
        //在MIME和文件类型的匹配表中找到对应的MIME类型。
        for (int i = 0; i < StringUtil.MIME_MapTable.length; i++) {
            if (end.equals(StringUtil.MIME_MapTable[i][0]))
                mimeType = StringUtil.MIME_MapTable[i][1];
        }

        return mimeType;
    }


    /**
     * The toolbar back icon behaves like onBackPressed: in edit mode it only leaves edit mode.
     */
    @OnClick(R.id.pic_detail_back)
    public void onAsIvBaskClicked() {
        if (isSelectMode) {
            clearFlags();
        } else {
            finish();
        }
    }

    @OnClick(R.id.pic_upload_btn)
    public void clickUploadEvent() {
        addImageFunc();
        UmengConstant.addBuriedPoint("私密空间-文件上传按钮");
    }


    @OnClick(R.id.pic_edit_btn)
    public void clickEditEvent() {
        clickEditBtn();
    }

    @OnClick(R.id.cancel_edit_btn)
    public void clickCancelChecked() {
        if (isSelectMode) {
            clearFlags();
        }
    }

    @OnClick(R.id.check_all_btn)
    public void clickCheckedEvent() {
        clickCheckedBtn();
    }

    /**
     * Delete and restore both refuse an empty selection with the same toast before doing any work.
     */
    @OnClick(R.id.picture_delete)
    public void onItDeleteLytClicked() {
        // 开始删除操作
        if (isCheckEmpty()) {
            ToastUtils.show("当前选择为空，请重新选择");
        } else {
            showDeleteDialog();
        }
    }

    @OnClick(R.id.picture_export)
    public void onItRestoreLytClicked() {
        if (isCheckEmpty()) {
            ToastUtils.show("当前选择为空，请重新选择");
        } else {
            restorePickedDoc();
        }
    }

    /**
     * Leaves select mode, restores the picked beans, then resets the selection and reloads;
     * restoreFile must receive the list before clearFlags empties it.
     */
    private void restorePickedDoc() {
        // 开始恢复
        isSelectMode = false;
        mAdapter.setSelectMode(false);
        if (mSelectedDocList.size() == 0) {
            return;
        }
        DocLockModel.restoreFile(mSelectedDocList, mDataBaseBean);
        clearFlags();
        loadPicListFromDir(mFolder);
    }

    /**
     * 移动到其他目录
     */
    private void movePickedImage() {
        if (isSingleFolder) {
            Toast.makeText(mContext, "目前仅存在默认文件夹，请创建新的文件夹后执行操作", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mSelectedDocList.size() == 0) {
            return;
        }
        Intent intent = new Intent(mContext, DocMoveDetailActivity.class);
        intent.putExtra("source_folder", mFolder);
        intent.putExtra("select_bean_list", new Gson().toJson(mSelectedDocList));
        startActivityForResult(intent, 4433);
        clearFlags();
    }

    /**
     * 点击了编辑按钮之后
     */
    private void clickEditBtn() {
        // Switches the screen into edit mode: the edit and upload buttons give way to the
        // selection bar and the bottom action layout, and the adapter shows check state.
        isSelectMode = true;
        mPicEditBtn.setVisibility(View.GONE);
        mEditStatusParent.setVisibility(View.VISIBLE);
        uploadBtn.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        mAdapter.setSelectMode(true);
    }

    /**
     * 退出编辑模式 清空所有标志位
     */
    private void clearFlags() {
        isSelectMode = false;
        mSelectedDocList.clear();

        mAdapter.setCheckedStatus(false);
        mPicEditBtn.setVisibility(View.VISIBLE);
        mEditStatusParent.setVisibility(View.GONE);
        uploadBtn.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        mCheckedAllIcon.setImageResource(R.mipmap.vip_icon_null);
        isCheckAll = false;
        mAdapter.setSelectMode(false);
    }

    /**
     * Toggles select-all. Selecting copies every adapter item into mSelectedDocList, and
     * deselecting empties it; the adapter is refreshed in both cases so the check marks match.
     */
    private void clickCheckedBtn() {
        if (!isCheckAll) {
            isCheckAll = true;
            mAdapter.setCheckedStatus(true);
            mAdapter.notifyDataSetChanged();
            selectAll();
            mCheckedAllIcon.setImageResource(R.mipmap.vip_icon_choice);
        } else {
            isCheckAll = false;
            mSelectedDocList.clear();
            mAdapter.setCheckedStatus(false);
            mAdapter.notifyDataSetChanged();
            mCheckedAllIcon.setImageResource(R.mipmap.vip_icon_null);
        }
    }

    private boolean isCheckEmpty() {
        return mSelectedDocList == null || mSelectedDocList.size() == 0;
    }

    private void addImageFunc() {
        showEncodeDialog();
    }

    /**
     * The "dialog_export" preference decides whether the confirm dialog is skipped. It defaults to
     * false, so the dialog shows the first time. Confirming with the box checked stores true and
     * later uploads go straight to DocumentActivity. Confirming unchecked stores false and the
     * dialog appears again next time. Both paths use request code 10086, which onActivityResult
     * answers with a reload.
     */
    private void showEncodeDialog() {
        Boolean isEncodeOrigin = (Boolean) SPUtils.get(mContext, "dialog_export", false);
        if (isEncodeOrigin) {
            Intent intent = new Intent(mContext, DocumentActivity.class);
            intent.putExtra("from", mName);
            startActivityForResult(intent, 10086);
        } else {
            AlertDialog encodeDialog = DialogHelper.getInstance().createEncodeDialog(mContext, new DialogHelper.EncodeCallback() {
                @Override
                public void onOk(AlertDialog dialog, boolean withDelete) {
                    Log.d(TAG, " checked = " + withDelete);
                    dialog.dismiss();
                    SPUtils.put(mContext, "dialog_export", withDelete);
                    Intent intent = new Intent(mContext, DocumentActivity.class);
                    intent.putExtra("from", mName);
                    startActivityForResult(intent, 10086);
                }
            });
            encodeDialog.show();
            SizeUtil.setDialog(encodeDialog);
        }
    }

    /**
     * The copy to the cache runs in the callback's own thread before any view work, so cached
     * files exist before the list becomes tappable. View changes are posted to the UI thread. An
     * empty or null result shows the empty layout and hides the edit button.
     */
    private void loadPicListFromDir(String folder) {
        DocLockModel.loadDocInFolder(folder, new DocLockModel.LockDocInFolderBack() {
            @Override
            public void onSuccess(List<LockDocBean> beans) {
                Log.d("file_test_1", "onSuccess: " + beans.toString());
                copyToTempDir(beans);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != beans && beans.size() > 0) {
                            mPicEditBtn.setVisibility(View.VISIBLE);
                            // The list is cleared and refilled rather than replaced, keeping the
                            // instance the adapter was built with.
                            mSourceList.clear();
                            mSourceList.addAll(beans);
                            mAdapter.notifyDataSetChanged(mSourceList);
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            mPicEditBtn.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

    }

    /**
     * mkdir creates only the last directory level. A target that already exists is not
     * overwritten, so two beans with the same original name share one cache file and the first
     * copy wins. One IOException ends the whole loop, leaving the remaining beans uncopied.
     */
    private void copyToTempDir(List<LockDocBean> beans) {
        File targetFile = new File(PathUtils.DOC_CACHE_PATH);
        if (!targetFile.exists()) {
            targetFile.mkdir();
        }

        try {
            if (targetFile.exists()) {
                for (LockDocBean bean : beans) {
                    File source = new File(bean.getLockPath());

                    File target = new File(targetFile, bean.getOriginName());
                    if (!target.exists()) {
                        // The empty target file is created first, and then its contents are filled
                        // from the locked source.
                        target.createNewFile();
                        copyFileUsingFileChannels(source, target);
                    }
                }
            }
        } catch (IOException exception) {
            Log.d("file_test", "copyToTempDir: " + exception.getMessage());
        }

    }

    private static void copyFileUsingFileChannels(File source, File dest) throws IOException {
        FileChannel inputChannel = new FileInputStream(source).getChannel();
        FileChannel outputChannel = new FileOutputStream(dest).getChannel();
        // Copies inputChannel.size() bytes from the source into the destination starting at
        // position 0, and then closes both channels.
        outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        inputChannel.close();
        outputChannel.close();
    }

    private void showImportLoading() {
        mLoadingDialog.show();
    }

    private void hideImportLoading() {
        mLoadingDialog.dismiss();
    }

    private void showExportLoading() {
        mExportDialog.show();
    }

    private void hideExportLoading() {
        mExportDialog.dismiss();
    }

    /**
     * 显示删除文档警告框
     */
    private void showDeleteDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("删除提醒");
        builder.setMessage("确认是否删除文档，删除后将无法恢复");
        builder.setShowMessage(true);
        builder.setCancelText("我再想想");
        builder.setOkText("仍然删除");
        AlertDialog dialog = DialogHelper.getInstance().createWarningDialog(mContext, builder, new DialogHelper.SureCallback() {
            @Override
            public void onOk(AlertDialog dialog) {
                dialog.dismiss();
                // 处理delete事件
                if (mSelectedDocList.size() > 0) {
                    // 1、执行资源恢复
                    // 2、执行资源删除
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DocLockModel.restoreFile(mSelectedDocList, mDataBaseBean);
                            for (LockDocBean bean : mSelectedDocList) {
                                File file = new File(bean.getOriginPath());
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    clearFlags();
                                    loadPicListFromDir(mFolder);
                                }
                            });
                        }
                    }).start();

                }
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        SizeUtil.setDialog(dialog);
    }

    private void showVipDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setMessage("非会员用户最多只能加密5个资源，当前已达到上限，开通会员则不限制资源加密，所有付费功能免费用！");
        AlertDialog dialog = DialogHelper.getInstance().createVipWarningDialog(mContext, builder, new DialogHelper.SureCallback() {
            @Override
            public void onOk(AlertDialog dialog) {
                dialog.dismiss();
                readyGo(VipActivity.class);
                finish();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        SizeUtil.setDialog(dialog);
    }

    private void checkIsThumbnail(String originPath, String name) {
        String thumb = ThumbMd5Util.getThumb(originPath, "");
        if (!TextUtils.isEmpty(thumb)) {
            ThumbMd5Util.clearThumb(originPath);
        }
    }

    /**
     * Copies the adapter's current data, not mSourceList, into the selection, replacing anything
     * picked before.
     */
    private void selectAll() {
        mSelectedDocList.clear();
        mSelectedDocList.addAll(mAdapter.getData());
    }

    /**
     * Flips the tapped bean's checked flag and adds it to or removes it from the selection to
     * match. The select-all icon turns on only when the selection size equals the folder size; for
     * example, 3 of 3 docs picked shows the choice icon, and 2 of 3 shows the empty one.
     */
    private void selectItem(int position, AlbumDocAdapter.DocViewHolder holder) {
        List<LockDocBean> dataList = mAdapter.getData();
        Log.e(TAG, "size :" + dataList.size() + ", pos :" + position);
        //在选择模式下，直接处理点击事件
        LockDocBean itemBean = dataList.get(position);
        if (null != itemBean) {
            holder.setVisible(true);
            boolean checkStatus = !itemBean.isChecked();
            Lg.e(TAG, "isChecked: " + checkStatus);
            itemBean.setChecked(checkStatus);
            if (itemBean.isChecked()) {
                mSelectedDocList.add(itemBean);
                holder.setItemSelect(true);
            } else {
                mSelectedDocList.remove(itemBean);
                holder.setItemSelect(false);
            }
        }

        if (mSelectedDocList.size() == mSourceList.size()) {
            mCheckedAllIcon.setImageResource(R.mipmap.vip_icon_choice);
        } else {
            mCheckedAllIcon.setImageResource(R.mipmap.vip_icon_null);
        }
    }

    /**
     * In edit mode, Back only exits edit mode; otherwise it closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (isSelectMode) {
            clearFlags();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Both request codes reload the folder whatever the resultCode, so a cancelled upload or move
     * still refreshes the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10086) {
            Log.d("file_test_1", "加密进来刷新目录： " + mFolder);
            loadPicListFromDir(mFolder);
        } else if (requestCode == 4433) {
            Log.d("file_test_2", "移动进来刷新" + mFolder);
            loadPicListFromDir(mFolder);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album;
    }

    @Override
    protected void initAdView() {
        mBannerContainer = findViewById(R.id.banner_container);
    }

    /**
     * Clearing the cache on destroy removes the plain copies that copyToTempDir wrote for opening.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        clearTempDirs();
    }

    /**
     * Deletes only the direct children of the cache directory; File.delete fails on a subdirectory
     * that still has contents, and such a subdirectory stays.
     */
    private void clearTempDirs() {
        File targetFile = new File(PathUtils.DOC_CACHE_PATH);
        if (!targetFile.exists()) return;
        File[] files = targetFile.listFiles();
        if (null == files || files.length <= 0) return;
        for (File file : files) {
            file.delete();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binds the @BindView fields and @OnClick handlers to this activity's views once
        // super.onCreate has returned.
        ButterKnife.bind(this);
    }
}
