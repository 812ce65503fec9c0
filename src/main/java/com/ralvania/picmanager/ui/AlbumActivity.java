/*
 * Shows the files of one encrypted folder as a three-column grid of photos or videos. The user can
 * import new items, or select items to delete or restore. Picked items arrive as a PickDataEvent
 * on the EventBus, get temp paths and stored records, and go to EncryptHelper.encodeList. Per-item
 * callbacks count up to the batch size and then call a batch listener, which hides the loading
 * dialog and reloads the folder. Restore follows the same count-then-finish pattern with
 * decodeList. Edit mode decides whether a grid tap toggles an item into mSelectImages or opens the
 * preview, and delete, restore and select-all all work on that list.
 */
package com.ralvania.picmanager.ui;

import android.content.Context;
import android.content.Intent;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.utils.Lg;
import apache.rio.kluas_base.utils.SPUtils;
import apache.rio.kluas_base.utils.SizeUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.tang.MyApplication;
import com.meltenix.imagepicker.adapter.album.AlbumDecoderAdapter;
import com.meltenix.imagepicker.dbHelper.EncryptHelper;
import com.meltenix.imagepicker.dbHelper.LoadDataModel;
import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.LocalThumbnailBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.dbHelper.encrypt.Listeners;
import com.meltenix.imagepicker.dbHelper.encrypt.MD5Utils;
import com.meltenix.imagepicker.event.DecodeEvent;
import com.meltenix.imagepicker.event.MoveEvent;
import com.meltenix.imagepicker.event.PickDataEvent;
import com.meltenix.imagepicker.utils.FileUtils;
import com.meltenix.imagepicker.utils.PathUtils;
import com.meltenix.imagepicker.utils.SpMd5Util;
import com.meltenix.imagepicker.utils.ThumbMd5Util;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.ralvania.picmanager.base.AdRootActivity;
import com.ralvania.picmanager.config.RootConfig;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.solverio.search.R;
import com.solverio.search.config.UmengConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Grid screen for one encrypted folder; it fills the layout, view setup, data, listener and banner
 * hooks that AdRootActivity declares.
 */
public class AlbumActivity extends AdRootActivity {

    private static final String TAG = AlbumActivity.class.getSimpleName();
    @BindView(R.id.pic_detail_back)
    ImageView backIcon;
    @BindView(R.id.pic_detail_title)
    TextView picTitle;
    @BindView(R.id.pic_upload_btn)
    Button uploadBtn;

    @BindView(R.id.pic_detail_list)
    RecyclerView recyclerView;
    @BindView(R.id.pic_detail_1)
    ImageView mBackGroundImg;//显示背景图片
    @BindView(R.id.empty_content_text)
    TextView emptyContentText;
    @BindView(R.id.pic_detail_empty)
    RelativeLayout emptyLayout;

    //编辑状态
    @BindView(R.id.pic_edit_btn)
    TextView mPicEditBtn;
    @BindView(R.id.edit_status_parent)
    LinearLayout mEditStatusParent;
    @BindView(R.id.cancel_edit_btn)
    TextView mCancelBtn;
    @BindView(R.id.check_all_btn)
    LinearLayout mCheckAllBtn;
    @BindView(R.id.pic_checkedAll_icon)
    ImageView mCheckedAllIcon;


    @BindView(R.id.picture_delete)
    TextView pictureDelete;
    @BindView(R.id.picture_export)
    TextView pictureRestore;
    @BindView(R.id.album_bottom_layout)
    LinearLayout bottomLayout;


    /**
     * Grid adapter; it holds the same mDatas list instance that is passed to setData, and gets
     * explicit refresh calls after each reload.
     */
    private AlbumDecoderAdapter mAdapter;
    /**
     * Directory holding the encrypted files; delete, restore and move build each item's encrypted
     * path as mFolder/md5(original path).
     */
    private String mFolder;
    /**
     * Items shown in the grid; loadPicListFromDir clears and refills it, and deletion removes
     * entries directly.
     */
    private ArrayList<ThumbnailBean> mDatas;
    /**
     * Items received from the picker, waiting for encryption; this is separate from mSelectImages,
     * which holds the grid selection.
     */
    private ArrayList<ThumbnailBean> mSelectedPics;

    private boolean isVideo;
    /**
     * When true, initData opens the import flow as soon as the folder is loaded.
     */
    private boolean isFromRoot;

    /**
     * Per-batch encode results, cleared in encodeDatas and filled by encodeListener until the last
     * item's callback reports them.
     */
    List<EncryptBean> successList = new ArrayList<>();
    List<EncryptBean> errorList = new ArrayList<>();
    /**
     * Paths reported by onDecodeFailed during the current restore batch; restorePickedImage clears
     * it.
     */
    List<String> decodeErrors = new ArrayList<>();

    private List<EncryptBean> mEncodeList = new ArrayList<>();//加密的列表
    private Context context;
    /**
     * Counts every per-item encode callback, success or failure. It is compared with mSelectedSize
     * - 1 before it is incremented, so the last callback of the batch ends it.
     */
    private int encodeCount = 0;//用来记录加密的路径数量
    private int mSelectedSize = 0;
    private String mName;
    /**
     * When true, movePickedImage only shows a toast, because there is no other folder to move
     * into.
     */
    private boolean isSingleFolder = false;

    /**
     * Import (encrypt) loading dialog; mExportDialog below is its restore (decrypt) counterpart,
     * and both are built in initView.
     */
    private AlertDialog mLoadingDialog;
    private AlertDialog mExportDialog;

    /**
     * Restore batch; it holds only the selected items whose original file no longer exists and
     * therefore must be decrypted back.
     */
    ArrayList<EncryptBean> beans = new ArrayList<>();


    /**
     * Filled by selectItem and selectAll, read by delete, restore and move, and emptied by
     * clearFlags.
     */
    private ArrayList<ThumbnailBean> mSelectImages = new ArrayList<>();// 当前选中的图片

    private int decodeCount = 0;// 已处理的解密数

    /**
     * LocalThumbnailBean per original path, so onEncodeSuccess can map an EncryptBean back to its
     * metadata through getOriginalPath.
     */
    private Map<String, LocalThumbnailBean> mLocalMap = new HashMap<>();

    private boolean isCheckAll = false;//是否点击了全选
    private boolean isSelectMode = false;//是否是选择模式

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and @OnClick methods to this activity's inflated views; every
        // view access below depends on it.
        ButterKnife.bind(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setImmersionBar();

        initView();

        mLoadingDialog = DialogHelper.getInstance().createLoadingDialog(this, getResources().getString(com.tang.project.R.string.import_resource), false);
        mExportDialog = DialogHelper.getInstance().createLoadingDialog(this, getResources().getString(com.tang.project.R.string.export_resource), false);

        // All three subscribers run on the main thread, so they can touch views and mDatas
        // directly.
        EventBus.getDefault().register(this);

    }


    /**
     * Sets a three-column grid whose adapter is backed by the fresh mDatas list.
     */
    private void initView() {
        context = AlbumActivity.this;
        mDatas = new ArrayList<>();
        mSelectedPics = new ArrayList<>();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new AlbumDecoderAdapter(this);
        mAdapter.setData(mDatas);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();

        Intent intent = getIntent();
        if (null != intent) {
            mFolder = intent.getStringExtra("select_folder");
            mName = intent.getStringExtra("select_name");
            isVideo = intent.getBooleanExtra("select_video", false);

            isFromRoot = intent.getBooleanExtra("source", false);

            isSingleFolder = intent.getBooleanExtra("is_single_folder", false);
        }
        // Both branches set the same placeholder image; only the empty-state text differs between
        // photos and videos.
        if (!isVideo) {
            emptyContentText.setText("暂无照片 点击按钮即可上传");
            mBackGroundImg.setImageResource(R.mipmap.img_null);
        } else {
            emptyContentText.setText("暂无视频 点击按钮即可上传");
            mBackGroundImg.setImageResource(R.mipmap.img_null);
        }

        // With no folder name, neither the title nor the folder is loaded, so the grid stays
        // empty.
        if (TextUtils.isEmpty(mName)) return;

        picTitle.setText(mName);


        Lg.d(TAG, "name =" + mName);
        Lg.d(TAG, "folder =" + mFolder);
        loadPicListFromDir(mFolder);
        mAdapter.refresh(mDatas);

        Log.d("sq_test", "initData: " + isVideo);
        mAdapter.setVideo(isVideo);
        recyclerView.setAdapter(mAdapter);

        // Coming in with the source flag starts the upload flow at once, as if the upload button
        // had been pressed.
        if (isFromRoot) {
            addImageFunc();
        }
    }

    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener((holder, position) -> {


            if (isSelectMode) {
                selectItem(position, holder);
            } else {
                AlbumPreviewActivity.start(context, isVideo, mDatas, position, 1, mFolder, isSingleFolder);
            }
        });
    }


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

        if (isVideo) {
            UmengConstant.addBuriedPoint("私密空间-视频上传按钮");
        } else {
            UmengConstant.addBuriedPoint("私密空间-图片上传按钮");
        }
    }

    @OnClick(R.id.pic_edit_btn)
    public void clickEditEvent() {
        clickEditBtn();
    }

    @OnClick(R.id.cancel_edit_btn)
    public void clickCancelChecked() {
        if (isSelectMode)
            clearFlags();
    }

    @OnClick(R.id.check_all_btn)
    public void clickCheckedEvent() {
        clickCheckedBtn();
    }

    @OnClick(R.id.picture_delete)
    public void onItDeleteLytClicked() {

        //删除
        if (isCheckEmpty()) {
            //当前无选择
            ToastUtils.show("当前选择为空，请重新选择");
        } else {
            showDeleteDialog();
        }
    }

    @OnClick(R.id.picture_export)
    public void onItRestoreLytClicked() {
        if (isCheckEmpty()) {
            //当前无选择
            ToastUtils.show("当前选择为空，请重新选择");
        } else {
            restorePickedImage();
        }
    }


    //点击编辑按钮
    private void clickEditBtn() {
        isSelectMode = true;
        mPicEditBtn.setVisibility(View.GONE);
        mEditStatusParent.setVisibility(View.VISIBLE);
        uploadBtn.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);

        mAdapter.setSelectMode(true);
    }

    //恢复编辑前状态
    private void clearFlags() {
        isSelectMode = false;
        mSelectImages.clear();
        mAdapter.setCheckedStatus(false);
        mPicEditBtn.setVisibility(View.VISIBLE);
        mEditStatusParent.setVisibility(View.GONE);
        uploadBtn.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);

        mCheckedAllIcon.setImageResource(R.mipmap.vip_icon_null);
        isCheckAll = false;

        mAdapter.setSelectMode(false);
    }

    //点击全选
    private void clickCheckedBtn() {
        if (!isCheckAll) {
            //如果是未选择状态那么全部选中
            isCheckAll = true;
            mAdapter.setCheckedStatus(true);

            mAdapter.notifyDataSetChanged();

            //添加到选择的列表中
            selectAll();

            //更改样式
            mCheckedAllIcon.setImageResource(R.mipmap.vip_icon_choice);
        } else {
            isCheckAll = false;
            mSelectImages.clear();
            mAdapter.setCheckedStatus(false);
            mAdapter.notifyDataSetChanged();

            mCheckedAllIcon.setImageResource(R.mipmap.vip_icon_null);
        }

    }


    //判断选择列表是否为空
    private boolean isCheckEmpty() {
        // Treats a null or zero-size selection as empty, so delete and restore show a toast
        // instead of running.
        return mSelectImages == null || mSelectImages.size() == 0 ? true : false;
    }

    private void addImageFunc() {
        showEncodeDialog();
    }

    /**
     * Skips the notice dialog once the "dialog_export" preference is stored as true. Example: if
     * onOk receives isShowDialog = true, that value is saved, and the next upload goes straight to
     * RootConfig.goAlbum.
     */
    private void showEncodeDialog() {
        if (((Boolean) SPUtils.get(mContext, "dialog_export", false))) {
            RootConfig.goAlbum(this, isVideo, false);
            return;
        }

        // This local dialog shadows the mLoadingDialog field, so the import progress dialog is not
        // affected.
        AlertDialog mLoadingDialog = DialogHelper.getInstance().createEncodeDialog(mContext, new DialogHelper.EncodeCallback() {
            @Override
            public void onOk(AlertDialog dialog, boolean isShowDialog) {
                Log.d(TAG, " checked = " + isShowDialog);
                dialog.dismiss();
                SPUtils.put(context, "dialog_export", isShowDialog);// 记录点击的值
                RootConfig.goAlbum(mContext, isVideo, false);
            }
        });
        mLoadingDialog.show();
        SizeUtil.setDialog(mLoadingDialog);
    }


    /**
     * Reloads the folder's encrypted items through LoadDataModel.loadEncryptedDir. A null result
     * counts as empty, and it switches between the empty-state layout and the grid.
     */
    private void loadPicListFromDir(String folder) {
        LoadDataModel.loadEncryptedDir(context, imageFolder -> {
            // Clearing first makes every reload replace the list rather than append to it.
            mDatas.clear();
            if (null != imageFolder) {
                mDatas.addAll(imageFolder.getData());
            }
            if (mDatas.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                mPicEditBtn.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                mPicEditBtn.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            mAdapter.refresh(mDatas);
        }, folder);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPickedData(PickDataEvent event) {
        if (event == null) return;


        List<ThumbnailBean> thumbDatas = event.getThumbnailBeanList();

        if (thumbDatas == null || thumbDatas.size() == 0) return;

        mSelectedPics.clear();
        mSelectedPics.addAll(thumbDatas);

        encryptImagesAndLoad();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDecodeEvent(DecodeEvent decodeEvent) {
        if (decodeEvent == null) {
            return;
        } else if (!decodeEvent.isNeedRefresh()) {
            return;
        }
        for (ThumbnailBean bean : decodeEvent.getThumbnailBeanList()) {
            mDatas.remove(bean);
        }
        loadPicListFromDir(mFolder);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMoveEvent(MoveEvent moveEvent) {
        loadPicListFromDir(mFolder);
    }

    /**
     * Gives each picked item a temp path of PATH_DECODE_TEMP/md5(original path). An item whose
     * hash is empty keeps its previous temp path.
     */
    private void encryptImagesAndLoad() {
        if (mSelectedPics == null || mSelectedPics.size() == 0) {
            return;
        }

        for (ThumbnailBean pick : mSelectedPics) {
            pick.setSourceType(1);
            String md5 = MD5Utils.encode(pick.getPath());
            if (TextUtils.isEmpty(md5)) {
                continue;
            }
            pick.setTempPath(new File(PathUtils.PATH_DECODE_TEMP, md5).getAbsolutePath());
        }

        // Without a target folder the temp paths are set but no encryption starts.
        if (TextUtils.isEmpty(mFolder)) {
            return;
        }

        encodeDatas(mSelectedPics);
    }

    /**
     * Resets all batch state, then builds one EncryptBean per item and hands the list to
     * EncryptHelper. mSelectedSize is the input count that the per-item callbacks count toward.
     */
    private void encodeDatas(List<ThumbnailBean> thumbnailDatas) {
        mEncodeList.clear();
        successList.clear();
        errorList.clear();
        encodeCount = 0;
        mSelectedSize = thumbnailDatas.size();
        EncryptHelper encryptHelper = EncryptHelper.getInstance();

        if (thumbnailDatas != null && thumbnailDatas.size() > 0) {
            List<LocalThumbnailBean> localList = encryptHelper.changeThumbnailList2LocalThumbnaiList(thumbnailDatas);
            for (LocalThumbnailBean localBean : localList) {
                // Stores the metadata under md5(original path); delete and restore clear this same
                // key by writing null.
                SpMd5Util.setObjectToShare(this, MD5Utils.encode(localBean.getPath()), localBean);
                mLocalMap.put(localBean.getPath(), localBean);
                // Each EncryptBean records the original file's byte length, its date, its path and
                // the destination folder.
                EncryptBean encodeBean = new EncryptBean(new File(localBean.getPath()).length(), localBean.getDate(), localBean.getPath(), mFolder);
                mEncodeList.add(encodeBean);
            }

        }

        encryptHelper.encodeList(mEncodeList, mListListener, encodeListener);
    }

    /**
     * Batch-level import outcome; every branch posts to the UI thread before touching dialogs or
     * views.
     */
    private Listeners.EncodeListListener mListListener = new Listeners.EncodeListListener() {

        @Override
        public void onStart() {
            AlbumActivity.this.runOnUiThread(() -> {
                Log.d(TAG, "onStart");
                showImportLoading();
            });
        }

        @Override
        public void onSuccess(List<EncryptBean> successList, List<EncryptBean> errorList) {
            // On full success it hides the dialog, reloads the grid and clears any leftover grid
            // selection.
            AlbumActivity.this.runOnUiThread(() -> {
                Log.d(TAG, "onSuccess");
                hideImportLoading();
                loadPicListFromDir(mFolder);
                mSelectImages.clear();
            });
        }

        @Override
        public void onFailed(List<EncryptBean> successListt, List<EncryptBean> errorLists) {
            AlbumActivity.this.runOnUiThread(() -> {
                Log.e(TAG, "onFailed");
                hideImportLoading();
                // Reloads only when at least one item succeeded. Example: with 5 selected and 2
                // errors, 2 < 5, so it reloads; with 5 errors, it does not.
                if (errorLists.size() < mSelectedSize)
                    loadPicListFromDir(mFolder);
                for (EncryptBean bean : errorLists) {
                    Log.e(TAG, "encode failed :" + bean.getOriginalPath());
                }
            });
        }

    };

    /**
     * Per-item encode callbacks; each one counts toward mSelectedSize, and the last one reports
     * the batch.
     */
    private Listeners.EncodeListener encodeListener = new Listeners.EncodeListener() {
        @Override
        public void onEncodeStart() {
            Log.d(TAG, "onEncodeStart");
        }

        @Override
        public void onEncodeSuccess(EncryptBean encodeBean, File dest) {
            Log.d(TAG, "onEncodeSuccess");
            // When the metadata is found, it is written against the encrypted destination file.
            LocalThumbnailBean bean = mLocalMap.get(encodeBean.getOriginalPath());
            if (null != bean) {
                SpMd5Util.setDataAtFolder(dest, bean);
            }
            successList.add(encodeBean);
            // Increments the stored count of encrypted items; deletion and successful decryption
            // decrement it through subEncodeNum.
            SPUtils.addEncodeNum(AlbumActivity.this);
            // Example with 3 items: the counter reads 0, 1, 2 across the callbacks, and the third
            // sees 2 == 3 - 1. A successful last item still reports onFailed if an earlier item
            // failed.
            if (encodeCount == mSelectedSize - 1) {
                if (errorList.size() == 0) {
                    Lg.d(TAG, "onEncodeSuccess 1,errorList is empty!");
                    mListListener.onSuccess(successList, errorList);

                    Lg.d(TAG, "onEncodeSuccess 2,errorList is empty!");
                } else {
                    Lg.d(TAG, "onEncodeSuccess,onFailed 1!");
                    mListListener.onFailed(successList, errorList);
                    Lg.d(TAG, "onEncodeSuccess,onFailed 2!");
                }
            }
            encodeCount++;
        }

        @Override
        public void onEncodeFailed(String error, EncryptBean src) {
            Log.e(TAG, "onEncodeFailed :" + error + ", src =" + src.getOriginalPath());
            errorList.add(src);
            // A failing last item always leaves at least its own entry in errorList, so the batch
            // ends in onFailed.
            if (encodeCount == mSelectedSize - 1) {
                if (errorList.size() > 0) {
                    mListListener.onFailed(successList, errorList);

                }
            }
            encodeCount++;
        }
    };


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

    //弹出删除确认对话框
    private void showDeleteDialog() {
        DialogHelper.Builder data = new DialogHelper.Builder();

        if (isVideo) {
            data.setTitle("删除提醒");
            data.setMessage("确认是否删除视频，删除后将无法恢复");
        } else {
            data.setTitle("删除提醒");
            data.setMessage("确认是否删除照片，删除后将无法恢复");
        }
        data.setShowMessage(true);
        data.setCancelText("我再想想");
        data.setOkText("仍然删除");
        AlertDialog mLoadingDialog = DialogHelper.getInstance().createWarningDialog(mContext, data, new DialogHelper.SureCallback() {
            @Override
            public void onOk(AlertDialog dialog) {
                dialog.dismiss();
                deletePickedImage();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        mLoadingDialog.show();
        SizeUtil.setDialog(mLoadingDialog);

    }

    //删除加密图片
    private void deletePickedImage() {
        isSelectMode = false;
        mAdapter.setSelectMode(false);
        if (mSelectImages.size() == 0) return;

        for (ThumbnailBean bean : mSelectImages) {
            String picMd5 = MD5Utils.encode(bean.getPath());
            if (TextUtils.isEmpty(picMd5)) {
                // An empty hash returns from the whole method, so later items, the empty-state
                // update and clearFlags are all skipped.
                return;
            }
            String originalPath = PathUtils.PATH_ENCODE_ORIGINAL + File.separator + picMd5;
            String encodePath = mFolder + File.separator + picMd5;//加密路径名

            FileUtils.deleteFileIfExits(originalPath);
            FileUtils.deleteFileIfExits(bean.getTempPath());
            FileUtils.deleteFileIfExits(encodePath);

            // Writing null removes the metadata stored under this hash by encodeDatas.
            SpMd5Util.setObjectToShare(MyApplication.mContext, picMd5, null);
            checkIsThumbnail(mFolder, picMd5);

            SPUtils.subEncodeNum(AlbumActivity.this);

            mDatas.remove(bean);
        }

        // Updates the empty state from mDatas directly rather than reloading the folder.
        if (mDatas.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            mPicEditBtn.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            mPicEditBtn.setVisibility(View.VISIBLE);
        }


        clearFlags();//清除选中状态，并返回之前的状态
        Toast.makeText(this, com.tang.project.R.string.delete_resource, Toast.LENGTH_SHORT).show();
    }

    /**
     * Confirming opens VipActivity and closes this screen; cancelling only dismisses the dialog.
     */
    private void showVipDialog() {
        DialogHelper.Builder data = new DialogHelper.Builder();
        data.setMessage("非会员用户最多只能加密5个资源，充值会员后可优享无限加密，伪装加密等更多特色功能哦");
        AlertDialog mLoadingDialog = DialogHelper.getInstance().createVipWarningDialog(mContext, data, new DialogHelper.SureCallback() {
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
        mLoadingDialog.show();
        SizeUtil.setDialog(mLoadingDialog);
    }

    /**
     * Collects each selected item's encrypted path and leaves edit mode, then opens
     * ChangeFolderActivity with those paths and the current folder; onReceiveMoveEvent handles the
     * reload.
     */
    private void movePickedImage() {
        if (isSingleFolder) {
            Toast.makeText(mContext, "目前仅存在默认文件夹，请创建新的文件夹后执行操作", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mSelectImages.size() == 0) return;
        List<String> movePaths = new ArrayList<>();
        for (ThumbnailBean bean : mSelectImages) {
            String picMd5 = MD5Utils.encode(bean.getPath());
            if (TextUtils.isEmpty(picMd5)) {
                return;
            }
            String sourcePath = mFolder + File.separator + picMd5;//加密路径名
            Log.e(TAG, "moved file path :" + sourcePath);
            movePaths.add(sourcePath);
        }
        clearFlags();
        ChangeFolderActivity.start(context, (ArrayList<String>) movePaths, mFolder, isVideo);
    }


    /**
     * Batch-level restore outcome; both branches hide the export dialog and leave edit mode on the
     * UI thread.
     */
    private Listeners.DecodeListListener decodeListListener = new Listeners.DecodeListListener() {

        @Override
        public void onStart() {
            AlbumActivity.this.runOnUiThread(() -> {
                Lg.d(TAG, "DecodeList:onStart");
                showExportLoading();
            });
        }

        @Override
        public void onSuccess() {
            AlbumActivity.this.runOnUiThread(() -> {
                Lg.d(TAG, "DecodeList:onSuccess");
                hideExportLoading();
                clearFlags();

                loadPicListFromDir(mFolder);

            });
        }

        @Override
        public void onFailed(List<String> errorList) {
            AlbumActivity.this.runOnUiThread(() -> {
                Lg.d(TAG, "DecodeList:onFailed");
                hideExportLoading();
                clearFlags();

                // Reloads only if some item was decoded. Example: with 4 queued and 1 error, 1 <
                // 4, so it reloads.
                if (errorList.size() < beans.size())
                    loadPicListFromDir(mFolder);
                for (String path : errorList) {
                    Lg.e(TAG, "export failed ,path :" + path);
                }

            });

        }
    };

    /**
     * Per-item decode callbacks, counted with decodeCount against beans.size() in the same way as
     * encodeListener.
     */
    private Listeners.DecodeListener decodeListener = new Listeners.DecodeListener() {
        @Override
        public void onDecodeStart() {
            Lg.d(TAG, "onDecodeStart");
        }

        @Override
        public void onDecodeSuccess(EncryptBean encryptBean) {
            Lg.d(TAG, "onEncodeSuccess decodeCount =" + decodeCount + " ,size =" + beans.size());
            // A successful decode removes the stored record and lowers the encrypted-item count;
            // failures keep both.
            String picMd5 = MD5Utils.encode(encryptBean.getOriginalPath());
            SpMd5Util.setObjectToShare(MyApplication.mContext, picMd5, null);
            SPUtils.subEncodeNum(AlbumActivity.this);
            // Example with 2 beans: the second callback sees decodeCount 1 == 2 - 1 and reports
            // the batch.
            if (decodeCount == beans.size() - 1) {

                if (decodeErrors.size() == 0) {
                    Lg.d(TAG, "onEncodeSuccess 1,errorList is empty!");
                    decodeListListener.onSuccess();
                    Lg.d(TAG, "onEncodeSuccess 2,errorList is empty!");
                } else {
                    Lg.d(TAG, "onEncodeSuccess,onFailed 1!");
                    decodeListListener.onFailed(decodeErrors);
                    Lg.d(TAG, "onEncodeSuccess,onFailed 2!");
                }
            }
            decodeCount++;
            Lg.d(TAG, "onDecodeSuccess");
        }

        @Override
        public void onDecodeFailed(String src) {
            decodeErrors.add(src);
            if (decodeCount == beans.size() - 1) {
                if (decodeErrors.size() > 0) {
                    decodeListListener.onFailed(decodeErrors);

                }
            }
            decodeCount++;
            Lg.d(TAG, "onDecodeFailed");
        }
    };

    //恢复私密空间内的照片
    private void restorePickedImage() {
        isSelectMode = false;
        mAdapter.setSelectMode(false);


        // Batch state is reset before the empty check, so a stale counter never carries into the
        // next restore.
        beans.clear();
        decodeCount = 0;//初始化变量
        decodeErrors.clear();
        if (mSelectImages.size() == 0) return;
        for (ThumbnailBean bean : mSelectImages) {
            String picMd5 = MD5Utils.encode(bean.getPath());
            if (TextUtils.isEmpty(picMd5)) {
                // An empty hash returns from the method, so decodeList is never started for the
                // items already queued.
                return;
            }

            String originalPath = PathUtils.PATH_ENCODE_ORIGINAL + File.separator + picMd5;
            String encodePath = mFolder + File.separator + picMd5;
            if (FileUtils.isExist(bean.getPath())) {
                FileUtils.deleteFileIfExits(bean.getTempPath());
                FileUtils.deleteFileIfExits(originalPath);
                FileUtils.deleteFileIfExits(encodePath);
                SpMd5Util.setObjectToShare(MyApplication.mContext, MD5Utils.encode(bean.getPath()), null);
                checkIsThumbnail(mFolder, picMd5);

            } else {
                // The bean carries the temp copy, the original backup, the target path, the date
                // and the encrypted path.
                EncryptBean encryptBean = new EncryptBean(bean.getTempPath(), originalPath, bean.getPath(), bean.getDate(), encodePath);

                beans.add(encryptBean);
            }
        }

        // decodeList is started only when something needs decoding. If every original file still
        // existed, no loading dialog or callback follows, so the selection is cleared and the grid
        // is reloaded here.
        if (beans.size() > 0) {
            EncryptHelper.getInstance().decodeList(beans, decodeListListener, decodeListener);
        } else {
            clearFlags();
            loadPicListFromDir(mFolder);
        }
    }

    /**
     * Looks up the thumbnail stored under md5(folder), with an empty default, and clears it
     * whenever one exists.
     */
    private void checkIsThumbnail(String folder, String picMd5) {
        String path = ThumbMd5Util.getThumb(MD5Utils.encode(folder), "");
        if (!TextUtils.isEmpty(path)) {
            ThumbMd5Util.clearThumb(MD5Utils.encode(folder));
        }
    }

    //全选
    private void selectAll() {
        // Replaces the selection with everything the adapter currently shows.
        mSelectImages.clear();
        mSelectImages.addAll(mAdapter.getData());
    }


    //单选
    private void selectItem(int position, AlbumDecoderAdapter.ImageViewHolder holder) {
        ArrayList<ThumbnailBean> datas = mAdapter.getData();

        Log.e(TAG, "size :" + datas.size() + ", pos :" + position);

        ThumbnailBean bean = datas.get(position);

        if (null != bean) {
            holder.setVisible(true);
            boolean isChecked = !bean.isChecked();
            Lg.e(TAG, "isChecked: " + isChecked);
            bean.setChecked(isChecked);


            if (bean.isChecked()) {
                mSelectImages.add(bean);
                holder.setItemSelect(true);

            } else {
                mSelectImages.remove(bean);
                holder.setItemSelect(false);
            }
        }

        int selectSize = mSelectImages.size();
        // The select-all icon turns on only when every shown item is selected. Example: with 4
        // items and the 4th tap, 4 == 4, so the icon is on.
        if (selectSize == mDatas.size()) {
            mCheckedAllIcon.setImageResource(R.mipmap.vip_icon_choice);
        } else {
            mCheckedAllIcon.setImageResource(R.mipmap.vip_icon_null);
        }
    }

    @Override
    public void onBackPressed() {
        if (isSelectMode) {
            clearFlags();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Resets the checked flag on every bean in mDatas.
     */
    private void clearThumbnailCheckable() {
        for (ThumbnailBean bean : mDatas) {
            bean.setChecked(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void initAdView() {
        mBannerContainer = (LinearLayout) this.findViewById(R.id.banner_container);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Lg.e(TAG, "onDestroy()");
    }

}
