/*
 * Shows the device's images or videos in a grid, one folder at a time, and lets the user pick
 * items to encrypt, delete, preview, move, copy, share or rename. Folder contents arrive through
 * LoadDataModel callbacks and pass through setFolder, which swaps the list held by the grid
 * adapter; a second callback fills a folder list that slides up over the grid. The current
 * selection lives in mSelectImages, which every action handler reads and which existEditMode
 * clears. Encryption turns the selection into EncryptBean items, counts the per-item callbacks
 * with encodeCount and reports the whole batch once. initData must run before initListener,
 * because the listeners are attached to the adapter that initData creates.
 */
package com.ralvania.picmanager.ui.filepart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import apache.rio.kluas_base.utils.Lg;
import apache.rio.kluas_base.utils.SPUtils;

import butterknife.BindView;

import com.google.gson.Gson;
import com.meltenix.imagepicker.adapter.album.AlbumDecoderAdapter;
import com.meltenix.imagepicker.adapter.album.FolderAlbumAdapter;
import com.meltenix.imagepicker.base.SystemContext;
import com.meltenix.imagepicker.dbHelper.EncryptHelper;
import com.meltenix.imagepicker.dbHelper.LoadDataModel;
import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.dbHelper.bean.LocalThumbnailBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.dbHelper.encrypt.Listeners;
import com.meltenix.imagepicker.dbHelper.encrypt.MD5Utils;
import com.meltenix.imagepicker.ui.album.PreviewAlbumActivity;
import com.meltenix.imagepicker.utils.FileUtils;
import com.meltenix.imagepicker.utils.PathUtils;
import com.meltenix.imagepicker.utils.ScreenUtil;
import com.meltenix.imagepicker.utils.SpMd5Util;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.meltenix.imagepicker.widget.DialogMgr;
import com.ralvania.picmanager.base.AdRootActivity;
import com.ralvania.picmanager.bean.CheckJaMiMsg;
import com.ralvania.picmanager.ui.filepart.order.InternalActivity;
import com.ralvania.picmanager.utils.SizeUtil;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.solverio.search.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Supplies its layout through getLayoutId and fills in the initData, initListener and initAdView
 * hooks of AdRootActivity.
 */
public class FileImagePickActivity extends AdRootActivity {
    private final static String TAG = FileImagePickActivity.class.getSimpleName();
    private static final int PERMISSION_WRITE_EXTERNAL_REQUEST_CODE = 0x00000011;

    @BindView(R.id.image_list)
    RecyclerView mImageRecyclerView;
    @BindView(R.id.picture_menu)
    RelativeLayout mPictureMenu;
    @BindView(R.id.btn_folder)
    FrameLayout mFoldersParent;
    @BindView(R.id.folder_list)
    RecyclerView mFolderRecyclerView;
    @BindView(R.id.folder_title)
    TextView mFolderTitle;
    @BindView(R.id.iv_back)
    ImageView mIvBask;
    @BindView(R.id.edit_btn)
    TextView mEditBtn;
    @BindView(R.id.picture_jiami)
    RelativeLayout mJiaMiBtn;
    @BindView(R.id.picture_shanchu)
    RelativeLayout mDeleteBtn;
    @BindView(R.id.picture_watch)
    RelativeLayout mWatchBtn;
    @BindView(R.id.cancel_edit_btn)
    TextView mCancelEditBtn;
    @BindView(R.id.edit_status_parent)
    LinearLayout mEditParent;
    @BindView(R.id.check_all_btn)
    LinearLayout mCheckAllBtn;
    @BindView(R.id.pic_checkedAll_icon)
    ImageView mCheckAllIcon;
    @BindView(R.id.masking)
    View mMaskBg;
    @BindView(R.id.tv_confirm_btn)
    LinearLayout mBottomLayout;

    /**
     * Grid manager whose span count is 3 in portrait and 5 in landscape; onConfigurationChanged
     * updates it in place rather than rebuilding the grid.
     */
    private GridLayoutManager mLayoutManager;
    private FolderAlbumAdapter mFolderAdapter;
    private AlbumDecoderAdapter mImageAdapter;
    private ArrayList<ImageFolder> mFolders;
    private ImageFolder mFolder;
    /**
     * Starts as an empty list with room for 1000 items, then setFolder replaces it with the open
     * folder's data. Item clicks and selectItem index into it by adapter position, so it must be
     * the same list the adapter shows.
     */
    private ArrayList<ThumbnailBean> mImageSourceDataList;
    /**
     * The user's current selection. selectItem and the select-all button fill it; existEditMode,
     * deletion, a finished encryption and single-item results from preview clear it.
     */
    private ArrayList<ThumbnailBean> mSelectImages;
    private AlertDialog mLoadingDialog;
    /**
     * Set only once initFolderList has built the folder adapter; until then the folder button
     * ignores taps.
     */
    private boolean isInitFolder = false;
    private boolean isOpenFolder = false;
    /**
     * Starts from the max_select_count extra but is set to 9 after every folder load, so the
     * encrypt button normally compares the selection against 9.
     */
    private int mMaxCount;
    private boolean isVideo = false;
    private boolean useCamera = false;
    private boolean isSelectMode = false;
    private boolean isSingleFolder = false;
    private boolean isViewImage = true;
    private boolean isCheckAll = false;
    /**
     * Distance in pixels the folder list slides; computed from the folder count in loadFolderList
     * and used by both folder animations.
     */
    private int folderViewHeight = 0;
    private Gson mGson;
    /**
     * Maps each source path to its local thumbnail record, so the per-item success callback can
     * attach that record to the encrypted output file.
     */
    private Map<String, LocalThumbnailBean> mLocalMap = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData runs before initListener because the click listener for grid items is set on
        // mImageAdapter, which initData creates through initImageList.
        super.onCreate(savedInstanceState);
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        // The null checks keep existing lists and the Gson instance if initData is called again,
        // rather than replacing them.
        if (mSelectImages == null) {
            mSelectImages = new ArrayList<>(1000);
        }
        if (mImageSourceDataList == null) {
            mImageSourceDataList = new ArrayList<>(1000);
        }

        if (mGson == null) {
            mGson = new Gson();
        }

        // Defaults when an extra is missing: no video, camera on, not single-folder, max count 0,
        // image viewing on. The keys match those written by dataPackages.
        Intent intent = getIntent();
        isVideo = intent.getBooleanExtra("is_video", false);
        useCamera = intent.getBooleanExtra("is_camera", true);
        isSingleFolder = intent.getBooleanExtra("is_single", false);
        mMaxCount = intent.getIntExtra("max_select_count", 0);
        isViewImage = intent.getBooleanExtra("is_view_image", true);

        // One loading dialog is shared by folder loading and encryption; it is created without
        // cancel support.
        mLoadingDialog = DialogMgr.getInstance().createLoadingDialog(mContext, "资源加密中，请耐心等待~", false);
        // The grid adapter must exist before the folders load, because setFolder returns at once
        // while mImageAdapter is null.
        initImageList();
        startInitFolders();
        // Hides the folder panel after layout, so it starts off screen until the folder button
        // opens it.
        hideFolderList();
    }

    @Override
    protected void initAdView() {

    }

    /**
     * Callers get the result in onActivityResult under REQUEST_CODE; all options travel as extras
     * built by dataPackages.
     */
    public static void openActivity(Activity activity, int REQUEST_CODE, boolean isSingle, boolean isViewImage, boolean useCamera, int maxCount, ArrayList<String> selected, boolean isVideo) {
        Intent intent = new Intent(activity, FileImagePickActivity.class);
        Bundle bundle = dataPackages(isSingle, isViewImage, useCamera, maxCount, selected, isVideo);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * The keys written here are the ones initData reads back.
     */
    public static Bundle dataPackages(boolean isSingle, boolean isViewImage, boolean useCamera, int maxCount, ArrayList<String> selected, boolean isVideo) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_single", isSingle);
        bundle.putBoolean("is_view_image", isViewImage);
        bundle.putBoolean("is_video", isVideo);
        bundle.putBoolean("is_camera", useCamera);
        bundle.putInt("max_select_count", maxCount);
        bundle.putStringArrayList("selected", selected);
        return bundle;
    }

    private void initImageList() {
        // Picks 3 columns in portrait and 5 otherwise, matching the counts used in
        // onConfigurationChanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mLayoutManager = new GridLayoutManager(this, 3);
        } else {
            mLayoutManager = new GridLayoutManager(this, 5);
        }
        mImageRecyclerView.setLayoutManager(mLayoutManager);
        mImageAdapter = new AlbumDecoderAdapter(this);
        mImageAdapter.setData(mImageSourceDataList);
        mImageRecyclerView.setAdapter(mImageAdapter);
        // Turning off change animations makes item rebinds, such as check-state toggles, update in
        // place without a cross-fade.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) mImageRecyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        // Applies only when a folder list is already present; on first creation mFolders is still
        // null, so the first folder comes from loadImageFolders instead.
        if (mFolders != null && !mFolders.isEmpty())
            setFolder(mFolders.get(0), false);
    }

    /**
     * 开始初始化数据
     */
    private void startInitFolders() {
        // Without mounted external storage, it shows a toast and loads nothing, so the grid stays
        // empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.show("未找到存储目录...");
            return;
        }

        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }

        //开始读取
        loadImageFolders(null, false);
        loadFolderList();

        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 加载目录数据并退出编辑状态
     */
    private void loadImageFolders(ImageFolder folder, boolean force) {
        // Each load leaves edit mode, clears the selection and unchecks every grid item, so any
        // reload also ends selection. It also sets mMaxCount to 9, the limit the encrypt button
        // checks.
        LoadDataModel.loadFolderDatas(this, folder, isVideo, (copy) -> {
            copy.setUseCamera(useCamera);
            setFolder(copy, force);
            setSelectImageCount(0);
            existEditMode();
            mImageAdapter.setCheckedStatus(false);
            SPUtils.getEncodeNum(FileImagePickActivity.this);
            mMaxCount = 9;
        });
    }

    /**
     * 获取folder列表
     */
    private void loadFolderList() {
        long start = System.currentTimeMillis();
        // The timing captured in start only feeds the debug log when the list arrives.
        LoadDataModel.loadFolderList(this, isVideo, (copy) -> {
            // mFolders is stored even when null or empty; in that case the panel is not built and
            // the folder button stays inert because isInitFolder remains false.
            this.mFolders = copy;
            if (copy == null || copy.isEmpty()) {
                return;
            }
            Log.d(TAG, " tellmewhy  folder list  time cost  :" + (System.currentTimeMillis() - start));
            initFolderList();
            int num = mFolders.size();
            // Height in dp is 12 per gap between rows, 14 per row and 30 extra. For 3 folders that
            // is 2*12 + 3*14 + 30 = 96 dp, converted to pixels for the slide animation.
            folderViewHeight = ScreenUtil.dip2px(mContext, (num - 1) * 12 + num * 14 + 30);
        });
    }

    /**
     * Builds the folder panel's vertical list with a divider and a click handler, and marks the
     * panel ready.
     */
    private void initFolderList() {
        if (mFolders == null || mFolders.isEmpty()) {
            return;
        }
        isInitFolder = true;
        mFolderRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        DividerItemDecoration decoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.item_divider));
        mFolderRecyclerView.addItemDecoration(decoration);
        mFolderAdapter = new FolderAlbumAdapter(mContext, mFolders);
        mFolderAdapter.setOnFolderSelectListener(new FolderAlbumAdapter.OnFolderSelectListener() {
            @Override
            public void OnFolderSelect(ImageFolder folder) {
                // Folders are compared by name, ignoring case, so tapping the open folder only
                // closes the panel without a reload.
                if (!mFolder.getName().equalsIgnoreCase(folder.getName())) {
                    loadImageFolders(folder, false);
                }
                closeFolder();
            }
        });
        mFolderRecyclerView.setAdapter(mFolderAdapter);
    }

    /**
     * Slides the panel down by folderViewHeight and hides it at the end of the animation. The flag
     * is cleared at once, so a second call during the animation does nothing.
     */
    private void closeFolder() {
        if (isOpenFolder) {
            mMaskBg.setVisibility(View.GONE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(mFolderRecyclerView, "translationY", 0, folderViewHeight).setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mFolderRecyclerView.setVisibility(View.GONE);
                }
            });
            animator.start();
            isOpenFolder = false;
        }
    }

    /**
     * 设置数据
     *
     * @param folder
     */
    private void setFolder(ImageFolder folder, boolean force) {
        // A null folder or a missing adapter leaves the grid unchanged.
        if (folder == null || mImageAdapter == null) {
            return;
        }
        // Without force, the same folder is not rebound. Deletion, rename, encryption results and
        // preview results pass force true to redraw the current folder after its files change.
        if (!force && folder.equals(mFolder)) {
            return;
        }
        this.mFolder = folder;
        // The folder's own list is taken by reference, so later position lookups in selectItem use
        // exactly what the adapter now shows.
        this.mImageSourceDataList = folder.getData();
        mFolderTitle.setText(folder.getName());
        mImageRecyclerView.scrollToPosition(0);
        mImageAdapter.refresh(mImageSourceDataList);
    }

    /**
     * 设置选中的数量
     *
     * @param count
     */
    private void setSelectImageCount(int count) {
        // Shows or hides the bottom action bar; in the code shown it is only called with 0, which
        // hides the bar after a reload.
        if (count == 0) {
            mBottomLayout.setVisibility(View.GONE);
        } else {
            mBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initListener() {
        // All click handlers are wired here; the grid item handler at the end depends on
        // mImageAdapter from initImageList.
        mIvBask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mFoldersParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the folder list arrives are ignored, because the panel and its
                // height do not exist yet.
                if (!isInitFolder) {
                    return;
                }
                if (isOpenFolder) {
                    closeFolder();
                } else {
                    openFolder();
                }
            }
        });

        mEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goEditMode();
            }
        });

        mCancelEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                existEditMode();
            }
        });

        mCheckAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all puts the adapter's whole current list into mSelectImages and checks
                // every cell; a second tap clears the selection and unchecks every cell.
                if (!isCheckAll) {
                    isCheckAll = true;
                    mImageAdapter.setCheckedStatus(true);
                    mSelectImages.clear();
                    mSelectImages.addAll(mImageAdapter.getData());
                    mImageAdapter.notifyDataSetChanged();
                    mCheckAllIcon.setImageResource(R.mipmap.vip_icon_choice);
                } else {
                    isCheckAll = false;
                    mImageAdapter.setCheckedStatus(false);
                    mSelectImages.clear();
                    mImageAdapter.notifyDataSetChanged();
                    mCheckAllIcon.setImageResource(R.mipmap.vip_icon_null);
                }
            }
        });

        mMaskBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFolder();
            }
        });
        mWatchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previews only the selected items, starting from the first one.
                if (mSelectImages.size() == 0) {
                    ToastUtils.show("您未选中任何想要预览的图片");
                    return;
                }
                FilePreviewActivity.start(mContext, isVideo, mSelectImages, 0, mMaxCount);
            }
        });
        mJiaMiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectSize = mSelectImages.size();
                if (selectSize == 0) {
                    ToastUtils.show("您未选中任何想要加密的图片");
                    return;
                }
                // Encryption goes ahead only up to mMaxCount items. The message depends on the
                // limit: at 9 it shows the per-batch limit, otherwise the non-VIP limit. For
                // example, 10 selected with a limit of 9 gives the 9-item toast.
                if (selectSize <= mMaxCount) {
                    showEncodeDialog();
                } else {
                    String content;
                    if (mMaxCount == 9) {
                        content = "您一次最多可以选择9个资源";
                    } else {
                        content = "非Vip用户最多加密5个资源，当前已达到最大限制";
                    }
                    ToastUtils.show(content);
                }


            }
        });

        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectImages.size() == 0) {
                    ToastUtils.show("您未选中任何想要删除的图片");
                    return;
                }

                showDeleteDialog();
            }
        });
        mPictureMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's screen position is passed to SizeUtil so the menu dialog can be
                // placed relative to it.
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                AlertDialog dialog = DialogHelper.getInstance().createMenuOverDialog(mContext, new DialogHelper.MenuItemCallback() {
                    @Override
                    public void onMoveBtn(AlertDialog dialog) {
                        if (mSelectImages.size() == 0) {
                            ToastUtils.show("您尚未选择任何图片，请选择图片后执行操作");
                        } else {

                            // The selection is serialized to JSON before existEditMode clears it,
                            // so InternalActivity still receives the chosen items. Request code
                            // 10086 makes onActivityResult reload the folders when that screen
                            // returns.
                            String s = mGson.toJson(mSelectImages);
                            Intent intent = new Intent(mContext, InternalActivity.class);
                            intent.putExtra("select_data", s);
                            intent.putExtra("form_others", "true");
                            intent.putExtra("type", "move");
                            startActivityForResult(intent, 10086);

                            dialog.dismiss();
                            existEditMode();
                        }
                    }

                    @Override
                    public void onCopyBtn(AlertDialog dialog) {
                        if (mSelectImages.size() == 0) {
                            ToastUtils.show("您尚未选择任何图片，请选择图片后执行操作");
                        } else {
                            // Same as move except for the type extra; the folders are reloaded on
                            // return through request code 10086.
                            String s = mGson.toJson(mSelectImages);
                            Intent intent = new Intent(mContext, InternalActivity.class);
                            intent.putExtra("select_data", s);
                            intent.putExtra("form_others", "true");
                            intent.putExtra("type", "copy");
                            startActivityForResult(intent, 10086);

                            dialog.dismiss();
                            existEditMode();
                        }
                    }

                    @Override
                    public void onShareBtn(AlertDialog dialog) {
                        // Sharing needs exactly one selected item; the menu dialog closes in every
                        // case.
                        if (mSelectImages.size() == 0) {
                            ToastUtils.show("您尚未选择任何图片，请选择图片后执行操作");
                        } else if (mSelectImages.size() != 1) {
                            ToastUtils.show("分享功能仅支持单项选择，请在仅选择一个的情况下进行操作");
                        } else {
                            shareFile(new File(mSelectImages.get(0).getPath()));
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onRename(AlertDialog dialog) {
                        // Renaming also needs exactly one selected item and works on that item's
                        // file path.
                        if (mSelectImages.size() == 0) {
                            ToastUtils.show("您尚未选择任何图片，请选择图片后执行操作");
                        } else if (mSelectImages.size() != 1) {
                            ToastUtils.show("重命名功能仅支持单项选择，请在仅选择一个的情况下进行操作");
                        } else {
                            showRenameDialog(new File(mSelectImages.get(0).getPath()));
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
                SizeUtil.setMenuDialog(dialog, location);
            }
        });
        // In select mode a tap toggles the item; otherwise it opens the preview over the whole
        // folder at the tapped position.
        mImageAdapter.setOnItemClickListener((holder, position) -> {
            if (isSelectMode) {
                selectItem(position, holder);
            } else {
                FilePreviewActivity.start(mContext, isVideo, mImageSourceDataList, position, mMaxCount);
            }
        });
    }

    /**
     * Asks for confirmation with a video or photo message. On confirm it deletes every selected
     * file, clears the selection and forces a reload of the current folder, which also leaves edit
     * mode.
     */
    private void showDeleteDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        if (isVideo) {
            builder.setTitle("删除提醒");
            builder.setMessage("确认是否删除视频，删除后将无法恢复");
        } else {
            builder.setTitle("删除提醒");
            builder.setMessage("确认是否删除照片，删除后将无法恢复");
        }

        builder.setShowMessage(true);
        builder.setCancelText("我再想想");
        builder.setOkText("仍然删除");
        AlertDialog warningDialog = DialogHelper.getInstance().createWarningDialog(mContext, builder,
                new DialogHelper.SureCallback() {
                    @Override
                    public void onOk(AlertDialog dialog) {
                        dialog.dismiss();
                        for (ThumbnailBean bean : mSelectImages) {
                            FileUtils.deleteFileIfExits(bean.getPath());
                        }
                        mSelectImages.clear();
                        loadImageFolders(mFolder, true);
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
        warningDialog.show();
        apache.rio.kluas_base.utils.SizeUtil.setDialog(warningDialog);
    }

    private void showRenameDialog(File file) {
        String path = file.getAbsolutePath();
        // prefixStr is the old extension including its dot, or empty when the name has none. For
        // example, photo.jpg gives .jpg.
        String prefixStr = file.getName().lastIndexOf(".") >= 0 ? file.getName().substring(file.getName().lastIndexOf(".")) : "";
        DialogHelper.Builder builder = new DialogHelper.Builder().setTitleContent("重命名文件").setMessage(file.getName());
        AlertDialog renameDialog = DialogHelper.getInstance().createRenameDialog(mContext, builder, new DialogHelper.EditDialogCallback() {
            @Override
            public void onOkClick(AlertDialog dialog, String reName) {
                if (TextUtils.isEmpty(reName)) {
                    ToastUtils.show("文件名称不能为空");
                    return;
                }
                // A slash would place the file in another directory, so only plain names are
                // accepted.
                if (reName.contains("/")) {
                    ToastUtils.show("文件名称不能包含/符号");
                    return;
                }
                String rename;
                String formerPath = file.getAbsolutePath();
                // A new name without a dot keeps the old extension: trip on photo.jpg becomes
                // trip.jpg. A name with a dot, such as trip.png, is used as typed.
                if (!reName.contains(".")) {
                    rename = reName + prefixStr;
                } else {
                    rename = reName;
                }
                String ancestorPath = new File(formerPath).getParent() + File.separator + rename;
                File curFile = new File(ancestorPath);
                // An existing file with the target name blocks the rename, so nothing is
                // overwritten.
                if (curFile.exists()) {
                    ToastUtils.show("已存在对应名称文件，请换个名字吧~");
                    return;
                }
                boolean renameResult = false;
                try {
                    renameResult = FileUtils.renameFolder(formerPath, ancestorPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both outcomes close the dialog. Only success triggers a media scan, whose
                // callback reloads the folder.
                if (!renameResult) {
                    ToastUtils.show(mContext.getResources().getString(com.tang.project.R.string.album_rename_failed));
                    dialog.dismiss();
                } else {
                    ToastUtils.show("文件名称已重新修改");
                    dialog.dismiss();
                    notifySystem(new String[]{ancestorPath});
                }
            }

            @Override
            public void onCancelClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        renameDialog.show();
        apache.rio.kluas_base.utils.SizeUtil.setDialog(renameDialog);
    }

    /**
     * 重命名文件后。通知系统更新缓存
     *
     * @param newFile
     */
    private void notifySystem(String[] newFile) {
        // On KitKat and later it scans the storage root and the renamed path; when the second scan
        // completes, the current folder is force-reloaded so the new name shows. Older versions
        // broadcast a media-mounted intent for the storage root instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String[] paths = new String[]{Environment.getExternalStorageDirectory().toString()};
            MediaScannerConnection.scanFile(SystemContext.mContext, paths, null, null);
            MediaScannerConnection.scanFile(SystemContext.mContext, newFile, null, (path, uri) -> loadImageFolders(mFolder, true));
        } else {
            SystemContext.mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                    + Environment.getExternalStorageDirectory())));
        }
    }

    private void shareFile(File file) {
        if (!file.exists()) {
            ToastUtils.show("该文件不存在，请刷新重试~");
            return;
        }
        Intent intent = new Intent();
        try {
            Uri uri;
            // Before Android N a plain file Uri is used. From N on, FileProvider with the
            // package-name-plus-.fileprovider authority is used, and it throws
            // IllegalArgumentException for paths outside its roots, which the catch below reports.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(file);
            } else {
                uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
            }
            // Read and write access to the Uri is granted to each activity the package manager
            // returns for the intent at this point.
            List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                mContext.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setAction(Intent.ACTION_SEND);
            // The MIME type comes only from the path's extension; any extension not listed here
            // shows an unsupported toast and stops the share.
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
            } else {
                ToastUtils.show("暂不支持此类型文件的分享...");
                return;
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, ""));
            Toast.makeText(mContext, "分享..." + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } catch (IllegalArgumentException e) {
            ToastUtils.show("该文件读取失败...");
        }
    }

    /**
     * Resets all selection state in one place: mode flag, visible buttons, selected list, cell
     * checks, the select-all icon and flag, and the adapter's select mode.
     */
    private void existEditMode() {
        isSelectMode = false;
        mEditBtn.setVisibility(View.VISIBLE);
        mSelectImages.clear();
        mImageAdapter.setCheckedStatus(false);
        mEditParent.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
        mCheckAllIcon.setImageResource(R.mipmap.vip_icon_null);
        isCheckAll = false;
        mImageAdapter.setSelectMode(false);
    }

    /**
     * Shows the edit controls and the bottom bar at once, even before anything is selected.
     */
    private void goEditMode() {
        isSelectMode = true;
        mEditBtn.setVisibility(View.GONE);
        mEditParent.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
        mImageAdapter.setSelectMode(true);
    }

    /**
     * Flips the checked flag on the bean at pos and adds it to or removes it from mSelectImages to
     * match; the holder is updated directly instead of notifying the adapter.
     */
    private void selectItem(int pos, AlbumDecoderAdapter.ImageViewHolder holder) {
        if (mSelectImages != null) {
            Log.d(TAG, "size :" + mImageSourceDataList.size() + ", pos :" + pos + ", max : " + mMaxCount);
            ThumbnailBean imageInfo = mImageSourceDataList.get(pos);
            if (imageInfo != null) {
                holder.setVisible(true);
                if (imageInfo.isChecked()) {
                    imageInfo.setChecked(false);
                    mSelectImages.remove(imageInfo);
                    holder.setItemSelect(false);
                } else {
                    imageInfo.setChecked(true);
                    mSelectImages.add(imageInfo);
                    holder.setItemSelect(true);
                }
            }
        }
    }

    private void hideFolderList() {
        // Posted so it runs after layout, when getHeight returns the real height that moves the
        // panel off screen.
        mFolderRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mFolderRecyclerView.setTranslationY(mFolderRecyclerView.getHeight());
                mFolderRecyclerView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first leaves select mode; only outside select mode does it close the screen.
        if (isSelectMode) {
            isSelectMode = false;
            existEditMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Makes the panel visible as the animation starts and slides it up from folderViewHeight to 0,
     * with the mask shown behind it.
     */
    private void openFolder() {
        if (!isOpenFolder) {
            mMaskBg.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(mFolderRecyclerView, "translationY", folderViewHeight, 0).setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mFolderRecyclerView.setVisibility(View.VISIBLE);
                }
            });
            animator.start();
            isOpenFolder = true;
        }
    }

    private void showEncodeDialog() {
        // When the saved dialog_export flag is true, the notice is skipped and encryption starts
        // at once.
        Boolean checked = (Boolean) SPUtils.get(mContext, "dialog_export", false);
        if (checked) {
            goAhead();
        } else {
            // The flag passed back is saved and encryption goes ahead either way. Because the
            // cancel button reports true, choosing it makes later encryptions skip this dialog.
            AlertDialog dialog = createEncodeDialog(mContext, new EncodeCallback() {
                @Override
                public void onOk(AlertDialog dialog, boolean isChecked) {
                    Log.d(TAG, " checked = " + isChecked);
                    dialog.dismiss();
                    SPUtils.put(mContext, "dialog_export", isChecked);
                    goAhead();
                }
            });
            dialog.show();
            apache.rio.kluas_base.utils.SizeUtil.setDialog(dialog);
        }
    }

    private void goAhead() {
        // A missing adapter only produces a toast and does not stop the method; an empty selection
        // does.
        if (mImageAdapter == null) {
            ToastUtils.show("未检测到相关图片数据");
        }
        if (mSelectImages == null || mSelectImages.size() == 0) {
            return;
        }
        sendEncodeEvent();
    }

    public interface EncodeCallback {
        void onOk(AlertDialog dialog, boolean isChecked);
    }

    /**
     * Neither button dismisses the dialog itself; the callback must do so. Back can close it, but
     * a touch outside cannot.
     */
    public AlertDialog createEncodeDialog(Context ctx, EncodeCallback callback) {
        View view = LayoutInflater.from(ctx)
                .inflate(R.layout.dialog_album_notify, null);
        TextView okBtn = view.findViewById(R.id.dialog_ok);
        TextView cancelBtn = view.findViewById(R.id.dialog_cancel);
        AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
        alertDialog.setView(view);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onOk(alertDialog, false);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onOk(alertDialog, true);
            }
        });
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * 准备加密
     */
    private void sendEncodeEvent() {
        if (mSelectImages == null || mSelectImages.size() == 0) {
            return;
        }

        // Each selected bean gets source type 1 and, when its path's MD5 is non-empty, a temp path
        // named by that MD5 inside PATH_DECODE_TEMP.
        for (ThumbnailBean bean : mSelectImages) {
            bean.setSourceType(1);
            String md5 = MD5Utils.encode(bean.getPath());
            if (!TextUtils.isEmpty(md5)) {
                bean.setTempPath(new File(PathUtils.PATH_DECODE_TEMP,
                        md5).getAbsolutePath());
            }
        }
        encodeDatas();
    }

    /**
     * Batch-level callbacks. Each one posts its work with runOnUiThread, so it may be called from
     * any thread.
     */
    private Listeners.EncodeListListener mListListener = new Listeners.EncodeListListener() {
        @Override
        public void onStart() {
            runOnUiThread(() -> {
                Log.d(TAG, "onStart");
                if (mLoadingDialog != null) {
                    mLoadingDialog.show();
                }
            });
        }

        @Override
        public void onSuccess(List<EncryptBean> successes, List<EncryptBean> failures) {
            runOnUiThread(() -> {
                Log.d(TAG, "onSuccess");
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                String message;
                if (isVideo) {
                    message = "已将选中视频导入默认加密视频相册中";
                } else {
                    message = "已将选中图片导入默认加密相册中";
                }
                showSuccessDialog(message);
                // The selection is cleared after a successful batch; the folder reload comes only
                // from the success dialog's continue button.
                mSelectImages.clear();
            });
        }

        @Override
        public void onFailed(List<EncryptBean> successes, List<EncryptBean> failures) {
            runOnUiThread(() -> {
                Log.e(TAG, "onFailed");
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtils.show("导入失败，出现了错误...");
            });
        }
    };

    /**
     * Counts completed items to find the last callback of a batch. With 3 selected, the first two
     * callbacks raise it from 0 to 2, and the third sees 2 == 3 - 1 and reports the batch. This
     * relies on mSelectImages keeping its size while encryption runs.
     */
    private int encodeCount = 0;
    List<EncryptBean> successList = new ArrayList<>();
    List<EncryptBean> errorList = new ArrayList<>();
    private Listeners.EncodeListener encodeListener = new Listeners.EncodeListener() {
        @Override
        public void onEncodeStart() {
            Log.d(TAG, "onEncodeStart");
        }

        @Override
        public void onEncodeSuccess(EncryptBean bean, File destFile) {
            Log.d(TAG, "onEncodeSuccess");
            // The record is found by the source path that encodeDatas stored; when it is present,
            // its metadata is saved against the encrypted file.
            LocalThumbnailBean remove = mLocalMap.get(bean.getOriginalPath());
            if (remove != null) {
                SpMd5Util.setDataAtFolder(destFile, remove);
            }
            successList.add(bean);
            // Every successful item increases the stored encode counter, whatever the batch
            // outcome.
            SPUtils.addEncodeNum(FileImagePickActivity.this);
            Log.d("aaabbc", "enCodeCount: " + encodeCount + ", selectSize: " + mSelectImages.size());
            // On the last item the batch reports success only if no item failed; otherwise it
            // reports failure with both lists.
            if (encodeCount == mSelectImages.size() - 1) {
                if (errorList.size() == 0) {
                    Lg.d(TAG, "onEncodeSuccess 1,errorList is empty!");
                    mListListener.onSuccess(successList, errorList);
                    encodeCount = 0;
                    Lg.d(TAG, "onEncodeSuccess 2,errorList is empty!");
                } else {
                    Lg.d(TAG, "onEncodeSuccess,onFailed 1!");
                    mListListener.onFailed(successList, errorList);
                    Lg.d(TAG, "onEncodeSuccess,onFailed 2!");
                }
            } else {
                encodeCount++;
            }
        }

        @Override
        public void onEncodeFailed(String cause, EncryptBean bean) {
            Log.e(TAG, "onEncodeFailed :" + cause + ", src =" + bean.getOriginalPath());
            errorList.add(bean);
            // A failure on the last item reports the batch as failed. Earlier failures only add to
            // errorList and advance the count.
            if (encodeCount == mSelectImages.size() - 1) {
                if (errorList.size() > 0) {
                    mListListener.onFailed(successList, errorList);
                }
            } else {
                encodeCount++;
            }
        }
    };

    private void encodeDatas() {
        // 每次加密前重置上一批的计数与结果
        encodeCount = 0;
        successList.clear();
        errorList.clear();
        EncryptHelper instance = EncryptHelper.getInstance();
        List<EncryptBean> encryptDatas = new ArrayList<>();
        if (mSelectImages != null && mSelectImages.size() > 0) {
            // Each selected item is turned into a local thumbnail record, saved to preferences
            // under the MD5 of its path and kept in mLocalMap. It then becomes an EncryptBean with
            // the file size, date, source path and the default image or video album as its target.
            List<LocalThumbnailBean> list = instance.changeThumbnailList2LocalThumbnaiList(mSelectImages);
            for (LocalThumbnailBean bean : list) {
                SpMd5Util.setObjectToShare(this, MD5Utils.encode(bean.getPath()), bean);
                mLocalMap.put(bean.getPath(), bean);
                String targetDirPath;
                if (isVideo) {
                    targetDirPath = PathUtils.PATH_VIDEO + File.separator + "默认视频";
                } else {
                    targetDirPath = PathUtils.PATH_IMAGE + File.separator + "默认相册";
                }
                encryptDatas.add(new EncryptBean(new File(bean.getPath()).length(), bean.getDate(), bean.getPath(), targetDirPath));
            }
        }
        // Both listeners are handed over together: the per-item listener counts results and then
        // calls the batch listener once.
        instance.encodeList(encryptDatas, mListListener, encodeListener);
    }

    private void showSuccessDialog(String message) {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("温馨提示");
        builder.setMessage(message);
        builder.setShowMessage(true);
        builder.setCancelText("继续添加");
        builder.setOkText("前往查看");
        // Confirming posts a CheckJaMiMsg for page 2 for video or page 1 for images, then finishes
        // this screen. Continuing forces a reload of the current folder, which also ends edit
        // mode.
        AlertDialog warningDialog = DialogHelper.getInstance().createWarningDialog(mContext, builder,
                new DialogHelper.SureCallback() {
                    @Override
                    public void onOk(AlertDialog dialog) {
                        dialog.dismiss();
                        CheckJaMiMsg o = new CheckJaMiMsg();
                        if (isVideo) {
                            o.setmPageNumber(2);
                        } else {
                            o.setmPageNumber(1);
                        }
                        EventBus.getDefault().post(o);
                        mContext.finish();
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                        loadImageFolders(mFolder, true);
                    }
                });
        warningDialog.show();
        apache.rio.kluas_base.utils.SizeUtil.setDialog(warningDialog);
    }

    /**
     * Packs the given list under select_result with the camera flag and sets RESULT_OK.
     */
    private void setResult(ArrayList<ThumbnailBean> images, boolean isCameraImage) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("select_result", images);
        intent.putExtra("is_camera_image", isCameraImage);
        setResult(RESULT_OK, intent);
    }

    /**
     * Opens the album preview with the given list, the current selection, the single-folder flag
     * and the limit, starting at position; a null list opens nothing.
     */
    private void toPreviewActivity(ArrayList<ThumbnailBean> images, int position) {
        if (images != null) {
            PreviewAlbumActivity.openActivity(this, images, mSelectImages, isSingleFolder, mMaxCount, position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // From request 3333, result 3333 replaces the selection with the returned bean and
        // encrypts it, going through the same dialog_export check as the encrypt button. Result
        // 3334 deletes that bean's file and force-reloads the folder.
        if (requestCode == 3333) {
            if (resultCode == 3333) {
                if (data != null) {
                    ThumbnailBean bean = (ThumbnailBean) data.getParcelableExtra("select_bean");
                    if (bean != null) {
                        if (mSelectImages == null) {
                            mSelectImages = new ArrayList<>(1000);
                        } else {
                            mSelectImages.clear();
                        }
                        mSelectImages.add(bean);
                        Boolean checked = (Boolean) SPUtils.get(mContext, "dialog_export", false);
                        if (checked) {
                            sendEncodeEvent();
                        } else {
                            AlertDialog dialog = createEncodeDialog(mContext, new EncodeCallback() {
                                @Override
                                public void onOk(AlertDialog dialog, boolean isChecked) {
                                    Log.d(TAG, " checked = " + isChecked);
                                    dialog.dismiss();
                                    SPUtils.put(mContext, "dialog_export", isChecked);
                                    sendEncodeEvent();
                                }
                            });
                            dialog.show();
                            apache.rio.kluas_base.utils.SizeUtil.setDialog(dialog);
                        }
                    }
                }
            } else if (resultCode == 3334) {
                if (data != null) {
                    ThumbnailBean bean = (ThumbnailBean) data.getParcelableExtra("select_bean");
                    if (bean != null) {
                        FileUtils.deleteFileIfExits(bean.getPath());
                        mSelectImages.clear();
                        loadImageFolders(mFolder, true);
                    }
                }
            }
        } else if (requestCode == 10086) {
            if (mLoadingDialog != null) {
                mLoadingDialog.show();
            }
            loadImageFolders(null, false);
            loadFolderList();
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mLayoutManager == null || mImageAdapter == null) {
            return;
        }
        // Orientations other than portrait or landscape keep the current span count; the adapter
        // is refreshed either way so cells match the new columns.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mLayoutManager.setSpanCount(3);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLayoutManager.setSpanCount(5);
        }
        mImageAdapter.notifyDataSetChanged();
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        String imageFileName = String.format("JPEG_%s.jpg", timeStamp);
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // if folder not exists, create it
        if (!storageDir.exists()) {
            // mkdir creates only the last directory level; the file itself is not created here.
            storageDir.mkdir();
        }
        File tmpFile = new File(storageDir, imageFileName);
        String state = EnvironmentCompat.getStorageState(tmpFile);
        // It returns null when the storage holding the target file is not mounted, so callers must
        // check for null.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return null;
        }
        return tmpFile;
    }

    private void startAppSettings() {
        // Opens the system details screen for this app through a package: Uri.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the folder panel is open, a back press closes the panel and consumes the event, so
        // the screen stays; otherwise the key gets default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isOpenFolder) {
                closeFolder();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
