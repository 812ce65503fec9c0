/*
 * Shows a swipeable preview of a list of thumbnails passed in through start, and hands the user's
 * chosen action back to the caller. start packs the list, starting position, video flag and max
 * count into the intent and launches this screen for a result. initView wires the buttons, then
 * initData reads the extras, fills the pager adapter and jumps to the start page. mPosition is the
 * shared state: page changes update it and the title, and share, encrypt and delete all act on the
 * bean at that index. Encrypt and confirmed delete change no file here but return the bean with
 * result code 3333 or 3334 and finish.
 */
package com.ralvania.picmanager.ui.filepart;

import android.app.Activity;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import apache.rio.kluas_base.utils.Lg;
import apache.rio.kluas_base.utils.SizeUtil;

import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.ralvania.picmanager.adapter.PreviewFragmentPagerAdapter;
import com.ralvania.picmanager.base.BasePwdActivity;
import com.ralvania.picmanager.ui.fragment.PreviewFragment;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.solverio.search.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Serves as its own page-change and click listener, so the pager and all four buttons route into
 * the methods below.
 */
public class FilePreviewActivity extends BasePwdActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private final static String TAG = FilePreviewActivity.class.getSimpleName();
    private ImageView mIvBack;//返回键
    private TextView mTvName;//顶部名称
    private RelativeLayout mShare;//底部-分享
    private RelativeLayout mJiami;//底部-加密
    private RelativeLayout delete;//底部-删除
    private ViewPager mViewPager;
    private PreviewFragmentPagerAdapter mPagerAdapter;
    /**
     * Only picks the wording of the delete dialog, video or photo.
     */
    private boolean mIsVideo;
    /**
     * Read from the caller's max_count extra; zero blocks the encrypt action, and any other value
     * lets it return the bean.
     */
    private int mMaxCount;
    private Context context;

    private static final String EXTRA_TYPE = "is_video";
    private static final String EXTRA_DATA = "EXTRA_DATA";

    private static final String EXTRA_POSITION = "EXTRA_POSITION";

    private static final String EXTRA_SOURCE_TYPE = "EXTRA_SOURCE_TYPE";
    private static final String EXTRA_MAX_COUNT = "max_count";

    public static final int TYPE_SYSTEM = 1;//系统文件
    public static final int TYPE_ENCODE = 2;//私密空间图片


    /**
     * 启动本页面
     */
    public static void start(Activity activity, boolean isVideo,
                             ArrayList<ThumbnailBean> thumbnailBeans, int position, int max_count) {
        // The caller gets the outcome in onActivityResult under request code 3333. position must
        // index into thumbnailBeans, because initTitle reads that element directly.
        Intent intent = new Intent(activity.getBaseContext(), FilePreviewActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_DATA, thumbnailBeans);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_TYPE, isVideo);
        intent.putExtra(EXTRA_MAX_COUNT , max_count);
        activity.startActivityForResult(intent, 3333);

    }

    private ArrayList<ThumbnailBean> mThumbnailBeanList = new ArrayList<>();
    /**
     * Index of the page currently shown; onPageSelected keeps it in step with the pager, and every
     * bottom-bar action reads it.
     */
    private int mPosition = 0;
    private int mSourceType = TYPE_ENCODE;

    @Override
    protected int getLayoutId() {
        return R.layout.file_album_priview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setImmersionBar();

        context = FilePreviewActivity.this;

        mIvBack = findViewById(R.id.iv_back);
        mTvName = findViewById(R.id.tv_pic_name);

        mIvBack.setOnClickListener(this);
        mShare = findViewById(R.id.file_pic_share);
        mShare.setOnClickListener(this);
        mJiami = findViewById(R.id.file_pic_jiami);
        mJiami.setOnClickListener(this);
        delete = findViewById(R.id.file_pic_delete);
        delete.setOnClickListener(this);


        mLoadingDialog = DialogHelper.getInstance().createLoadingDialog(this, getString(com.tang.project.R.string.export_resource), false);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The received beans are added to mThumbnailBeanList, which is the list handed to the
        // adapter below, so the pages and the actions index the same list.
        mThumbnailBeanList.addAll(intent.<ThumbnailBean>getParcelableArrayListExtra(EXTRA_DATA));
        mPosition = intent.getIntExtra(EXTRA_POSITION, 0);
        mIsVideo = intent.getBooleanExtra(EXTRA_TYPE, false);
        mMaxCount = intent.getIntExtra(EXTRA_MAX_COUNT , 0);
        Log.d(TAG, "initData: isVideo" + mIsVideo);
        mViewPager = findViewById(R.id.preview_view_pager);
        mPagerAdapter = new PreviewFragmentPagerAdapter(getSupportFragmentManager(), mThumbnailBeanList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        // The listener is registered before this call, so jumping to a non-zero start page may
        // already reach onPageSelected; initTitle then sets the title for mPosition either way.
        mViewPager.setCurrentItem(mPosition);
        initTitle();

    }

    private void initTitle() {

        // Example: the path /sdcard/DCIM/a.jpg has its last slash at index 12, giving the title
        // a.jpg. An empty path, a path with no slash or a path ending in a slash leaves the
        // previous title in place.
        final String path = mThumbnailBeanList.get(mPosition).getPath();
        Lg.d(TAG, "initTitle,path :" + path);
        if (!TextUtils.isEmpty(path)) {
            final int lastIndexOfSpec = path.lastIndexOf("/");
            if (lastIndexOfSpec != -1 && lastIndexOfSpec != path.length() - 1) {
                String name = path.substring(lastIndexOfSpec + 1);
                mTvName.setText(name);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Lg.d(TAG, "onPageScrolled ;" + position);

    }

    @Override
    public void onPageSelected(int position) {
        Lg.d(TAG, "onPageSelected ;" + position);
        if (checkOutOfBoundary())
            return;
        // The page that was current before this change is fetched from the adapter by the old
        // mPosition and told to pause before mPosition moves to the new page.
        PreviewFragment oldPrimaryItem = mPagerAdapter.instantiateItem(mPosition);
        if (oldPrimaryItem != null) {
            oldPrimaryItem.pause();
        }
        // Updating mPosition here is what makes share, encrypt and delete act on the page now
        // visible.
        mPosition = position;

        initTitle();

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.file_pic_share://分享到好友
                shareFile(mThumbnailBeanList.get(mPosition).getPath());
                break;
            case R.id.file_pic_jiami://加密
                // With a zero max count the encrypt button only shows a toast, and the page stays
                // open.
                if(mMaxCount == 0){
                    ToastUtils.show("非Vip用户最多加密5个资源，当前已达到最大限制");
                }else{
                    Intent intent = new Intent();
                    // Otherwise the current bean goes back under the key select_bean with result
                    // code 3333, and the activity closes.
                    intent.putExtra("select_bean", mThumbnailBeanList.get(mPosition));
                    setResult(3333, intent);
                    finish();
                }
                break;
            case R.id.file_pic_delete://删除
                showDeleteDialog();
                break;
        }

    }

    private AlertDialog mLoadingDialog;
    private AlertDialog mDeleteDialog;

    /**
     * 显示直接删除文件对话框
     */
    private void showDeleteDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        // Both branches use the same title; only the message differs, naming a video or a photo.
        if (mIsVideo) {
            builder.setTitle("删除提醒");
            builder.setMessage("确认是否删除视频，删除后将无法恢复");
        } else {
            builder.setTitle("删除提醒");
            builder.setMessage("确认是否删除照片，删除后将无法恢复");
        }
        builder.setShowMessage(true);
        builder.setCancelText("我再想想");
        builder.setOkText("仍然删除");


        AlertDialog deleteDialog = DialogHelper.getInstance().createWarningDialog(mContext, builder,
                new DialogHelper.SureCallback() {
                    @Override
                    public void onOk(AlertDialog dialog) {
                        dialog.dismiss();

                        Intent intent = new Intent();
                        intent.putExtra("select_bean", mThumbnailBeanList.get(mPosition));
                        setResult(3334, intent);
                        finish();
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
        deleteDialog.show();
        SizeUtil.setDialog(deleteDialog);


    }


    /**
     * 分享文件
     */

    private void shareFile(String path) {
        File file = new File(path);
        // A missing file ends the share with a toast before any URI is built.
        if (!file.exists()) {
            ToastUtils.show("该文件不存在，请刷新重试~");
            return;
        }
        Intent intent = new Intent();
        Uri photoUri;
        try {
            // From API 24 a content URI from FileProvider is used, with the package name plus
            // .fileprovider as authority; earlier versions use a plain file URI. If no provider is
            // declared for that authority, getUriForFile throws IllegalArgumentException, which is
            // caught below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(this.mContext, this.mContext.getPackageName() + ".fileprovider", file);//在AndroidManifest中的android:authorities值
            } else {
                photoUri = Uri.fromFile(file);
            }
            // Each package whose activity resolves the intent is granted read and write access to
            // the URI.
            for (ResolveInfo resolveInfo : mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                mContext.grantUriPermission(resolveInfo.activityInfo.packageName, photoUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.setAction(Intent.ACTION_SEND);
            if (file.getAbsolutePath().endsWith(".png") || file.getAbsolutePath().endsWith(".jpg")) {
                intent.setType("image/*");
            } else {
                ToastUtils.show("暂不支持此类型文件的分享...");
                return;
            }
            intent.putExtra(Intent.EXTRA_STREAM, photoUri);
            // The read-grant flag lets whichever app is picked in the chooser open the content
            // URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, ""));
            Toast.makeText(mContext, "分享..." + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } catch (IllegalArgumentException e) {
            ToastUtils.show("该文件读取失败...");
        }

    }

    /**
     * 检查是否溢出边界
     *
     * @return true溢出，false合规
     */
    private boolean checkOutOfBoundary() {
        // Returns true and shows a toast when mPosition is negative or greater than the list size;
        // onPageSelected then returns without pausing the old page or changing mPosition.
        final boolean outOfBoundary = mPosition < 0 || mPosition > mThumbnailBeanList.size();
        if (outOfBoundary) {
            ToastUtils.show(getResources().getString(com.tang.project.R.string.preview_boundary_error_tips));
        }
        return outOfBoundary;
    }


}
