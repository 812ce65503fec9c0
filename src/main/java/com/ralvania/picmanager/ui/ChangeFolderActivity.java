/*
 * Lists album folders as move targets and moves the paths received in the Intent into the folder
 * the user taps. initView(Bundle) calls initView, initData and initListener in that order, because
 * the listener needs the adapter and views built first. onResume reloads the folders through
 * LoadDataModel, rebuilds mData, drops the source folder and rebinds the adapter. A tap shows a
 * loading dialog, moves each file, posts a MoveEvent and closes the screen.
 */
package com.ralvania.picmanager.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.utils.Lg;
import apache.rio.kluas_base.utils.SizeUtil;

import com.meltenix.imagepicker.dbHelper.LoadDataModel;
import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.event.MoveEvent;
import com.meltenix.imagepicker.utils.FileUtils;
import com.meltenix.imagepicker.utils.PathUtils;
import com.ralvania.picmanager.adapter.FolderAdapter;
import com.ralvania.picmanager.base.BasePwdActivity;
import com.ralvania.picmanager.listener.PicCreateListener;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.tang.project.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChangeFolderActivity extends BasePwdActivity {

    /**
     * SELECT_DIR is also read and written by AlbumPreviewActivity, so renaming it affects both
     * screens.
     */
    private static final String TAG = ChangeFolderActivity.class.getSimpleName();
    public static final String SELECT_TYPE = "select_type";
    public static final String SELECT_DIR = "select_dir";
    public static final String SELECT_PATHS = "select_paths";
    private AlertDialog mLoadingDialog;
    private RecyclerView itRv;
    private ImageView mIvback;
    private Context context;
    private FolderAdapter mAdapter;
    /**
     * Album created when no folders exist yet.
     */
    private final String mDefalutFolder = "默认相册";
    private boolean mIsVideo;
    private String mFolder;
    /**
     * Full paths of the files to move, taken from SELECT_PATHS.
     */
    private ArrayList<String> mMoveDatas = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return com.solverio.search.R.layout.activity_change_folder;
    }

    public static void start(Context context, ArrayList<String> list, String folder, boolean isVideo) {
        Intent intent = new Intent(context, ChangeFolderActivity.class);
        intent.putStringArrayListExtra(SELECT_PATHS, list);
        intent.putExtra(SELECT_DIR, folder);
        intent.putExtra(SELECT_TYPE, isVideo);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setImmersionBar();
        initView();
        initData();
        initListener();
        mLoadingDialog = DialogHelper.getInstance().createLoadingDialog(this, getResources().getString(R.string.move_resource), false);
    }

    @Override
    public void onResume() {
        super.onResume();
        getFoldersFromEncryptTask();
    }

    private void initView() {
        context = this;
        // mData must exist before the adapter is built and before createFolders, which may add the
        // default album to it.
        mData = new ArrayList<>();
        itRv = findViewById(com.solverio.search.R.id.it_rv_image);
        mIvback = findViewById(com.solverio.search.R.id.as_iv_bask);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(com.solverio.search.R.drawable.item_divider));
        itRv.addItemDecoration(dividerItemDecoration);
        itRv.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new FolderAdapter(context, mData, new PicCreateListener() {
            @Override
            public void createdClicked() {

            }
        });
    }

    @Override
    protected void initData() {
        // Directories are ensured before the extras are read, so a default album can be added even
        // for an empty move list.
        createFolders();
        Intent intent = getIntent();
        mMoveDatas.clear();
        if (intent != null) {
            mFolder = intent.getStringExtra(SELECT_DIR);
            // SELECT_PATHS is required; a missing list makes addAll receive null and throw.
            mMoveDatas.addAll(intent.getStringArrayListExtra(SELECT_PATHS));
            mIsVideo = intent.getBooleanExtra(SELECT_TYPE, false);
        }
    }

    @Override
    protected void initListener() {
        mIvback.setOnClickListener(view -> {
            finish();
        });
        // The position indexes mData, the list last handed to the adapter.
        mAdapter.setItemClickListener((view, position) -> {
            showImportLoading();
            moveFiles(mData.get(position).getDir());
        });
    }

    /**
     * Moves each path in order. An empty list just hides the dialog and stays open. The first
     * exception stops the loop and skips the MoveEvent, but finally still hides the dialog and
     * finishes.
     */
    private void moveFiles(final String desFolder) {
        Log.d(TAG, "moveFiles, desc folder :" + desFolder);
        if (mMoveDatas == null || mMoveDatas.size() == 0) {
            hideImportLoading();
            return;
        }
        int length = mMoveDatas.size();
        try {
            for (int i = 0; i < length; i++) {
                FileUtils.moveFile(mMoveDatas.get(i), desFolder);
            }
            MoveEvent moveEvent = new MoveEvent();
            moveEvent.setPaths(mMoveDatas);
            EventBus.getDefault().post(moveEvent);
        } catch (Exception e) {
            Log.e(TAG, "moveFiles error,:" + e.getMessage());
        } finally {
            hideImportLoading();
            finish();
        }
    }


    /**
     * Creates the root image directory and the originals directory when missing, then adds the
     * default album if the root directory has no entries.
     */
    private void createFolders() {
        File encryptDir = new File(PathUtils.PATH_IMAGE);
        File originalDir = new File(PathUtils.PATH_ENCODE_ORIGINAL);
        if (!encryptDir.exists()) {
            encryptDir.mkdirs();
        }
        if (!originalDir.exists()) {
            originalDir.mkdirs();
        }
        if (encryptDir.listFiles().length == 0) {
            creatFolder(mDefalutFolder);
        }
    }

    /**
     * Adds an entry to mData only when the directory was newly created; an existing name just
     * shows a toast.
     */
    private void creatFolder(String folder) {
        File directory = new File(PathUtils.PATH_IMAGE + File.separator + folder);
        if (!directory.exists()) {
            directory.mkdirs();
            ImageFolder imageFolder = createAlbum(directory);
            mData.add(imageFolder);
        } else {
            Toast.makeText(context, R.string.already_exist_album, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The album name is the last path segment, e.g. "/x/Trips" gives "Trips".
     */
    private ImageFolder createAlbum(File directory) {
        ImageFolder imageFolder = new ImageFolder();
        String dir = directory.getAbsolutePath();
        imageFolder.setDir(dir);
        String albumName = dir.substring(dir.lastIndexOf(File.separator) + 1);
        Lg.d("file name =" + albumName);
        imageFolder.setName(albumName);
        return imageFolder;
    }


    private List<ImageFolder> mData;

    /**
     * The callback clears mData before refilling it. With no folders it tries to create the
     * default album, which leaves the list empty if that directory already exists.
     */
    private void getFoldersFromEncryptTask() {
        LoadDataModel.loadEncryptedFolders(context, mIsVideo, imageFolders -> {
            mData.clear();
            if (imageFolders == null || imageFolders.size() == 0) {
                creatFolder(mDefalutFolder);
            } else {
                for (ImageFolder imageFolder : imageFolders) {
                    if (imageFolder.getName().equals("com_ralvania_pic") || imageFolder.getName().equals("com_ralvania_video")) {
                        continue;
                    }
                    mData.add(imageFolder);
                }
                // Drops the folder the files come from, so the user cannot move them into the same
                // place.
                removeSameFolder();
            }
            mAdapter.setImageFiles(mData);
            itRv.setAdapter(mAdapter);
        });
    }

    /**
     * Removes the first entry whose path equals mFolder, ignoring case; the break right after
     * remove stops iteration over the changed list. mFolder must be non-null.
     */
    private void removeSameFolder() {
        for (ImageFolder imageFolder : mData) {
            if (mFolder.equalsIgnoreCase(imageFolder.getDir())) {
                mData.remove(imageFolder);
                break;
            }
        }
    }

    /**
     * Creates the folder and then refreshes the adapter with the updated mData.
     */
    private void createFolderAndUpdateUi(String folder) {
        creatFolder(folder);
        mAdapter.notifyDataSetChanged(mData);
    }

    private void showImportLoading() {
        mLoadingDialog.show();
        // SizeUtil.setDialog is applied after show, once the dialog window exists.
        SizeUtil.setDialog(mLoadingDialog);
    }

    private void hideImportLoading() {
        mLoadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Lg.e(TAG, "onDestroy()");
    }
}
