/*
 * Shows a swipeable full-screen preview of the thumbnails passed in through the Intent, and lets
 * the user export, move or delete the item on screen. initView wires the buttons and builds the
 * loading dialog; initData reads the extras, binds the pager and opens it at the requested index.
 * mPosition tracks the visible page: onPageSelected keeps it current, and every action reads the
 * item at that index. Each item's stored copies are found by the MD5 of its path, as
 * PATH_ENCODE_ORIGINAL/md5 and mFolder/md5, plus its temp path. Export either removes those copies
 * at once or decodes them on the shared thread pool. A successful export or delete posts a
 * DecodeEvent and closes the screen, while move hands off to ChangeFolderActivity.
 */
package com.ralvania.picmanager.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import apache.rio.kluas_base.utils.Lg;
import apache.rio.kluas_base.utils.SPUtils;
import apache.rio.kluas_base.utils.SizeUtil;

import com.common.tang.MyApplication;
import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.dbHelper.encrypt.Listeners;
import com.meltenix.imagepicker.dbHelper.encrypt.MD5Utils;
import com.meltenix.imagepicker.dbHelper.threadpools.DecodeSingleTask;
import com.meltenix.imagepicker.dbHelper.threadpools.ThreadPoolMgr;
import com.meltenix.imagepicker.event.DecodeEvent;
import com.meltenix.imagepicker.utils.FileUtils;
import com.meltenix.imagepicker.utils.PathUtils;
import com.meltenix.imagepicker.utils.SpMd5Util;
import com.meltenix.imagepicker.utils.ThumbMd5Util;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.ralvania.picmanager.adapter.PreviewFragmentPagerAdapter;
import com.ralvania.picmanager.base.BasePwdActivity;
import com.ralvania.picmanager.listener.PreviewView;
import com.ralvania.picmanager.ui.fragment.PreviewFragment;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.solverio.search.R;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 附件预览的Activity
 */
public class AlbumPreviewActivity extends BasePwdActivity implements PreviewView, ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Intent extra keys shared by start and initData; the single-folder flag uses an inline
     * literal key in both places, so the two literals must stay identical.
     */
    private static final String EXTRA_DATA = "EXTRA_DATA";
    private static final String EXTRA_POSITION = "EXTRA_POSITION";
    private static final String EXTRA_TYPE = "is_video";
    private static final String EXTRA_SOURCE_TYPE = "EXTRA_SOURCE_TYPE";
    private static final String TAG = AlbumPreviewActivity.class.getSimpleName();

    private Context context;
    private AlertDialog mLoadingDialog;
    private AlertDialog mDeleteDialog;

    private ArrayList<ThumbnailBean> mThumbnailBeanList = new ArrayList<>();
    private PreviewFragmentPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private int mPosition = 0;

    private boolean mIsVideo;
    private int mSourceType = TYPE_ENCODE;
    public static final int TYPE_SYSTEM = 1;
    public static final int TYPE_ENCODE = 2;
    /**
     * Album directory the previewed items belong to; an item's stored album copy is mFolder plus
     * separator plus the MD5 of its path.
     */
    private String mFolder;
    /**
     * When true, moveResource refuses to move and only shows a toast.
     */
    private boolean mIsSingleFolder;
    private ImageView mIvBack;
    private TextView mTvName;
    private RelativeLayout mLytDelete;
    private RelativeLayout mLytRestore;
    private RelativeLayout mLytMove;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_priview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setImmersionBar();
        context = this;

        mIvBack = findViewById(R.id.iv_back);
        mTvName = findViewById(R.id.tv_pic_name);
        mIvBack.setOnClickListener(this);

        mLytRestore = findViewById(R.id.picture_export);
        mLytRestore.setOnClickListener(this);

        mLytMove = findViewById(R.id.picture_move);
        mLytMove.setOnClickListener(this);

        mLytDelete = findViewById(R.id.picture_delete);
        mLytDelete.setOnClickListener(this);
        // Created once here; the decode listener shows and hides this same dialog, so it must
        // exist before any export starts.
        mLoadingDialog = DialogHelper.getInstance().createLoadingDialog(this, getString(com.tang.project.R.string.export_resource), false);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The caller must supply EXTRA_DATA; if the list extra is missing, addAll receives null
        // and throws.
        mThumbnailBeanList.addAll(intent.getParcelableArrayListExtra(EXTRA_DATA));
        mPosition = intent.getIntExtra(EXTRA_POSITION, 0);
        mFolder = intent.getStringExtra(ChangeFolderActivity.SELECT_DIR);
        mIsVideo = intent.getBooleanExtra(EXTRA_TYPE, false);
        mIsSingleFolder = intent.getBooleanExtra("is_single_folder", false);
        Log.d(TAG, "initData: isVideo" + mIsVideo);
        mViewPager = findViewById(R.id.preview_view_pager);
        mPagerAdapter = new PreviewFragmentPagerAdapter(getSupportFragmentManager(), mThumbnailBeanList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        // The starting position must be a valid index into the list, because initTitle below reads
        // that element directly.
        mViewPager.setCurrentItem(mPosition);
        initTitle();
    }

    @Override
    protected void initListener() {

    }

    /**
     * Sets the title to the text after the last '/' of the current item's path, e.g.
     * "/a/b/IMG_1.jpg" gives "IMG_1.jpg"; an empty path or one ending in '/' leaves the previous
     * title in place.
     */
    private void initTitle() {
        String path = mThumbnailBeanList.get(mPosition).getPath();
        Lg.d(TAG, "initTitle,path :" + path);
        if (!TextUtils.isEmpty(path)) {
            int pathIndex = path.lastIndexOf("/");
            if (pathIndex != -1 && pathIndex != path.length() - 1) {
                String name = path.substring(pathIndex + 1);
                mTvName.setText(name);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.picture_export:
                restoreResource(mThumbnailBeanList.get(mPosition));
                break;
            case R.id.picture_move:
                moveResource(mThumbnailBeanList.get(mPosition));
                break;
            case R.id.picture_delete:
                showDeleteDialog();
                break;
        }
    }

    /**
     * Passes the single path mFolder/md5, the stored album copy of the item, to the folder picker,
     * then finishes so the preview does not show an item that is about to move.
     */
    private void moveResource(ThumbnailBean thumbnailBean) {
        if (mIsSingleFolder) {
            Toast.makeText(mContext, "目前仅存在默认文件夹，请创建新的文件夹后执行操作", Toast.LENGTH_SHORT).show();
        } else {
            // An empty hash aborts silently, with no feedback to the user.
            String md5 = MD5Utils.encode(thumbnailBean.getPath());
            if (TextUtils.isEmpty(md5)) {
                return;
            }
            ArrayList<String> selectFiles = new ArrayList<>();
            selectFiles.add(mFolder + File.separator + md5);
            ChangeFolderActivity.start(context, selectFiles, mFolder, mIsVideo);
            finish();
        }
    }

    /**
     * Has two branches. If a file already exists at the item's path, the temp, original and album
     * copies are deleted at once and the counter decremented; no event is posted and the screen
     * stays open. Otherwise the item is decoded asynchronously and the bookkeeping waits for
     * success.
     */
    private void restoreResource(ThumbnailBean thumbnailBean) {
        String md5 = MD5Utils.encode(thumbnailBean.getPath());
        if (TextUtils.isEmpty(md5)) {
            return;
        }
        // These are the same locations that delete and move build, so all three actions act on the
        // same stored files.
        String originalPath = PathUtils.PATH_ENCODE_ORIGINAL + File.separator + md5;
        String resAlbumPath = mFolder + File.separator + md5;
        if (FileUtils.isExist(thumbnailBean.getPath())) {
            FileUtils.deleteFileIfExits(thumbnailBean.getTempPath());
            FileUtils.deleteFileIfExits(originalPath);
            FileUtils.deleteFileIfExits(resAlbumPath);
            SpMd5Util.setObjectToShare(MyApplication.mContext, MD5Utils.encode(thumbnailBean.getPath()), null);
            SPUtils.subEncodeNum(this);
        } else {
            // EncryptBean is given, in order, the temp path, original path, item path, date and
            // album path.
            doDecode(new EncryptBean(thumbnailBean.getTempPath(),
                            originalPath, thumbnailBean.getPath(),
                            thumbnailBean.getDate(), resAlbumPath),
                    new Listeners.DecodeListener() {
                        @Override
                        public void onDecodeStart() {
                            // Decode callbacks arrive on a pool thread, so all dialog and UI work
                            // is posted with runOnUiThread.
                            runOnUiThread(() -> {
                                showLoading();
                                Lg.d(TAG, "export onDecodeStart ");
                            });

                        }

                        @Override
                        public void onDecodeSuccess(EncryptBean encryptBean) {
                            runOnUiThread(() -> {
                                hideLoading();
                                // Bookkeeping happens only after a successful decode: decrement
                                // the stored count, clear the MD5 entry, then post a DecodeEvent
                                // carrying this one bean and its index so list screens can drop
                                // it.
                                SPUtils.subEncodeNum(AlbumPreviewActivity.this);
                                SpMd5Util.setObjectToShare(MyApplication.mContext, MD5Utils.encode(thumbnailBean.getPath()), null);

                                ArrayList<ThumbnailBean> decodeBeanList = new ArrayList<>();
                                decodeBeanList.add(thumbnailBean);

                                DecodeEvent decodeEvent = new DecodeEvent();
                                decodeEvent.setThumbnailBeanList(decodeBeanList);
                                decodeEvent.addIndexList(mPosition);
                                EventBus.getDefault().post(decodeEvent);
                                Lg.d(TAG, "export onDecodeSuccess ");
                                finish();
                            });
                        }

                        @Override
                        public void onDecodeFailed(String errorMsg) {
                            // On failure only the dialog is dismissed; stored files, counts and
                            // the MD5 entry are left unchanged.
                            runOnUiThread(() -> {
                                hideLoading();
                                Lg.d(TAG, "export onDecodeFailed :" + errorMsg);
                            });
                        }
                    });
        }
        // Runs synchronously in both branches, so it does not wait for an asynchronous decode to
        // finish.
        checkisThumbnail(mFolder, md5);
    }

    /**
     * Clears the thumbnail entry saved under the MD5 of the folder path whenever one is present.
     */
    private void checkisThumbnail(String mFolder, String fileName) {
        String lastThumb = ThumbMd5Util.getThumb(MD5Utils.encode(mFolder), "");
        if (!TextUtils.isEmpty(lastThumb)) {
            ThumbMd5Util.clearThumb(MD5Utils.encode(mFolder));
        }
    }

    /**
     * Chooses the decode source. The temp path is tried first; the album path is used next and
     * also sets the task's deleteMd5File flag. If neither exists, the method only logs, the
     * listener is never called and no dialog appears.
     */
    private void doDecode(EncryptBean encryptBean, Listeners.DecodeListener decodeListener) {
        if (FileUtils.isExist(encryptBean.getTempPath())) {
            doEncode(encryptBean, decodeListener, false);
        } else if (FileUtils.isExist(encryptBean.getAlbumPath())) {
            doEncode(encryptBean, decodeListener, true);
        } else {
            Log.e(TAG, "数据不存在，无法导出,path :" + encryptBean.getOriginalPath());
        }
    }

    /**
     * Queues a DecodeSingleTask on the shared thread pool and returns immediately; the result
     * comes back only through the listener.
     */
    private void doEncode(EncryptBean encryptBean, Listeners.DecodeListener decodeListener, boolean deleteMd5File) {
        DecodeSingleTask decodeTask = new DecodeSingleTask(decodeListener, encryptBean, deleteMd5File);
        ThreadPoolMgr.getInstance().getThreadPool().execute(decodeTask);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Lg.d(TAG, "onPageScrolled ;" + position);
    }

    @Override
    public void onPageSelected(int position) {
        Lg.d(TAG, "onPageSelected ;" + position);
        // The check runs against the old mPosition, before it is replaced by the new page index.
        if (checkOutOfBoundary())
            return;
        // Pauses the fragment of the page being left before mPosition moves on.
        PreviewFragment previewFragment = mPagerAdapter.instantiateItem(mPosition);
        if (previewFragment != null) {
            previewFragment.pause();
        }
        mPosition = position;
        initTitle();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Returns true and shows a toast when mPosition lies outside 0 to size minus 1.
     */
    private boolean checkOutOfBoundary() {
        boolean result = mPosition < 0 || mPosition >= mThumbnailBeanList.size();
        if (result) {
            ToastUtils.show(getResources().getString(com.tang.project.R.string.preview_boundary_error_tips));
        }
        return result;
    }

    @Override
    public void showLoading() {
        mLoadingDialog.show();
    }

    @Override
    public void hideLoading() {
        mLoadingDialog.dismiss();
    }

    @Override
    public void showDeleteDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("删除确认");
        if (mIsVideo) {
            builder.setTitle("删除提醒");
            builder.setMessage("确认是否删除视频，删除后将无法找回");
        } else {
            builder.setTitle("删除提醒");
            builder.setMessage("确认是否删除照片，删除后将无法找回");
        }
        builder.setShowMessage(true);
        builder.setCancelText("我再想想");
        builder.setOkText("确定删除");
        // On confirm, the item's original, temp and album copies are deleted synchronously, its
        // MD5 entry and the folder thumbnail are cleared and the count is decremented. The toast,
        // the DecodeEvent and finish follow 500 ms later.
        AlertDialog deleteDialog = DialogHelper.getInstance().createWarningDialog(mContext, builder, new DialogHelper.SureCallback() {
            @Override
            public void onOk(AlertDialog dialog) {
                dialog.dismiss();
                // The bean is read when OK is pressed, so the delay below still refers to this
                // item.
                ThumbnailBean thumbnailBean = mThumbnailBeanList.get(mPosition);
                String md5 = MD5Utils.encode(thumbnailBean.getPath());
                String resAlbumPath = mFolder + File.separator + md5;
                FileUtils.deleteFileIfExits(PathUtils.PATH_ENCODE_ORIGINAL + File.separator + md5);
                FileUtils.deleteFileIfExits(thumbnailBean.getTempPath());
                FileUtils.deleteFileIfExits(resAlbumPath);
                SpMd5Util.setObjectToShare(MyApplication.mContext, md5, null);
                checkisThumbnail(mFolder, md5);
                SPUtils.subEncodeNum(AlbumPreviewActivity.this);
                // A Handler created here posts back to this thread's looper; the runnable uses
                // mPosition as it stands when it runs.
                new Handler().postDelayed(() -> {
                    ToastUtils.show(getString(com.tang.project.R.string.delete_finish));
                    ArrayList<ThumbnailBean> decodeBeanList = new ArrayList<>();
                    decodeBeanList.add(thumbnailBean);
                    DecodeEvent decodeEvent = new DecodeEvent();
                    decodeEvent.setThumbnailBeanList(decodeBeanList);
                    decodeEvent.addIndexList(mPosition);
                    EventBus.getDefault().post(decodeEvent);
                    hideDeleteDialog();
                    finish();
                }, 500);

            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        deleteDialog.show();
        SizeUtil.setDialog(deleteDialog);
    }

    @Override
    public void hideDeleteDialog() {
        // Only dismisses when mDeleteDialog has been assigned; the dialog shown by
        // showDeleteDialog is a separate local.
        if (mDeleteDialog != null) {
            mDeleteDialog.dismiss();
        }
    }

    /**
     * Packs every extra that initData reads; position must index into thumbnails, and folder is
     * the album directory used to build the stored paths.
     */
    public static void start(Context context, boolean isVideo, ArrayList<ThumbnailBean> thumbnails, int position, int sourceType,String folder, boolean isSingleFolder) {
        Intent intent = new Intent(context, AlbumPreviewActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_DATA, thumbnails);
        intent.putExtra(ChangeFolderActivity.SELECT_DIR, folder);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_SOURCE_TYPE, sourceType);
        intent.putExtra(EXTRA_TYPE, isVideo);
        intent.putExtra("is_single_folder", isSingleFolder);
        context.startActivity(intent);
    }
}
