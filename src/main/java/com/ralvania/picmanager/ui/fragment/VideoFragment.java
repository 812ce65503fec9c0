/*
 * Shows the video album folders as a three-column grid, reloads them from the encrypted-folder
 * loader on every resume, and lets the user create, rename, re-thumbnail, delete and open folders.
 * One list, mData, is shared with the adapter and with every edit path. Creation appends to it
 * directly and then notifies the adapter. Rename and delete change the disk first and then reload
 * the whole list. When loading returns no folders, two default folders are created on disk.
 * initListener relies on mAdapter, which initData creates.
 */
package com.ralvania.picmanager.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.base.BaseFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.meltenix.imagepicker.dbHelper.LoadDataModel;
import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.dbHelper.encrypt.MD5Utils;
import com.meltenix.imagepicker.dbHelper.task.DeleteFolderTask;
import com.meltenix.imagepicker.utils.FileUtils;
import com.meltenix.imagepicker.utils.PathUtils;
import com.meltenix.imagepicker.utils.ThumbMd5Util;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.ralvania.picmanager.adapter.FolderAdapter;
import com.ralvania.picmanager.listener.PicCreateListener;
import com.ralvania.picmanager.ui.AlbumActivity;
import com.ralvania.picmanager.ui.SetThumbActivity;
import com.ralvania.picmanager.utils.SizeUtil;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.solverio.search.R;
import com.thl.thl_advertlibrary.helper.CommonAdvertLoadHelper;
import com.thl.thl_advertlibrary.helper.NewTTExpressAdvHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseFragment {

    private static final String TAG = "VideoNewFragment";

    @BindView(R.id.pic_fragment_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.pic_upload_btn)
    ImageView mUploadBtn;

    /**
     * The same list object is handed to the adapter constructor, so it is cleared and refilled in
     * place rather than replaced.
     */
    private List<ImageFolder> mData;
    private FolderAdapter mAdapter;
    /**
     * Folder whose more-actions menu was opened last; the menu callbacks act on this field rather
     * than on their own folder argument.
     */
    private ImageFolder mFolder;

    private Unbinder unbinder;

    @Override
    protected void initData() {
        // The null guards let initData run again without losing the list or adapter; the layout
        // manager and adapter are still attached on every call because they belong to the bound
        // RecyclerView.
        if (mData == null) {
            mData = new ArrayList<>();
        }

        if (mAdapter == null) {
            mAdapter = new FolderAdapter(mContext, mData, new PicCreateListener() {
                @Override
                public void createdClicked() {

                    // Tapping the create tile requests an express advert under the key
                    // "mainadmulti" and opens the create dialog right away, without waiting for
                    // the advert callbacks, which are empty.
                    CommonAdvertLoadHelper.shoNewExpressAdv(requireActivity(), new NewTTExpressAdvHelper.TTExpressAdvListener() {
                        @Override
                        public void onSkip() {
                        }

                        @Override
                        public void onNetworkError() {

                        }
                    },"mainadmulti");

                    showCreateFileDialog();
                }
            });
            mAdapter.setVideo(true);
        }
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here makes the grid match the disk again after returning from any activity
        // this fragment starts.
        getFoldersFromEncryptTask();
    }

    private void getFoldersFromEncryptTask() {
        LoadDataModel.loadEncryptedFolders(mContext, true, new LoadDataModel.DataCallback() {
            @Override
            public void onSuccess(ArrayList<ImageFolder> imageFolders) {
                // The list is cleared before the result is applied. An empty or null result
                // creates "com_ralvania_video" first and "默认视频" second, so without re-sorting the
                // former is still at index 0 when both directories are made.
                mData.clear();
                if (imageFolders != null && imageFolders.size() != 0) {
                    mData.addAll(imageFolders);
                    changeFirstIndex(mData);
                } else {
                    createFolder("com_ralvania_video");
                    createFolder("默认视频");
                }
                mAdapter.notifyDataSetChanged(mData);
            }

        });
    }

    private void showCreateFileDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitleContent("新建文件夹").setMessage("请输入名称");
        AlertDialog alertDialog = DialogHelper.getInstance().createFolderDialog(mContext, builder,
                new DialogHelper.EditDialogCallback() {
                    @Override
                    public void onOkClick(AlertDialog dialog, String content) {
                        // Names that are empty, blank, contain "/" or ".", or already exist are
                        // not rejected; createFolder replaces them with an automatically named
                        // folder.
                        createFolderAndUpdateUi(content);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                }
        );
        alertDialog.show();
        SizeUtil.setDialog(alertDialog);
    }

    private void createFolderAndUpdateUi(String content) {
        createFolder(content);
        // Re-sorts after appending so "com_ralvania_video" stays first.
        changeFirstIndex(mData);
        mAdapter.notifyDataSetChanged(mData);
    }

    /**
     * Moves the folder named "com_ralvania_video" to index 0; the order of the others is kept.
     * Empty or null lists are left as they are.
     */
    private void changeFirstIndex(List<ImageFolder> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        ImageFolder tempFolder;
        // Example: [A, com_ralvania_video, B] at i=1 removes the match and inserts it at 0, giving
        // [com_ralvania_video, A, B]; the loop then goes on at i=2 and checks B.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getName().equals("com_ralvania_video")) {
                tempFolder = data.get(i);
                data.remove(i);
                data.add(0, tempFolder);
            }
        }
    }

    private void createFolder(String content) {
        // Example: "a.b" or "   " does not create a folder with that name but falls through to
        // autoNameFolder. If mkdirs fails, the failure is only logged and mData is left unchanged.
        if (content.length() == 0 || content.trim().length() == 0 || content.contains("/") || content.contains(".")) {
            autoNameFolder();
            return;
        }
        File file = new File(PathUtils.PATH_VIDEO + File.separator + content);
        if (file.exists()) {
            autoNameFolder();
            return;
        }

        boolean mkdirs = file.mkdirs();
        if (mkdirs) {
            ImageFolder imageFolder = createAlbum(file);
            mData.add(imageFolder);
        } else {
            Log.d(TAG, "creatFolder: failed");
        }
    }

    private void autoNameFolder() {
        // Naming trace: "视频相册" is used if free; otherwise "视频相册1", "视频相册2" and so on are tried
        // until one does not exist, with the number appended directly and no separator.
        File file = new File(PathUtils.PATH_VIDEO + File.separator + "视频相册");
        if (file.exists()) {
            String path = PathUtils.PATH_VIDEO + File.separator + "视频相册";
            file = new File(path + 1);
            for (int i = 1; file.exists(); i++) {
                file = new File(path + i);
            }
        }
        boolean mkdirs = file.mkdirs();
        if (mkdirs) {
            ImageFolder imageFolder = createAlbum(file);
            mData.add(imageFolder);
        } else {
            Log.d(TAG, "createFolder: failed");
        }
    }

    private ImageFolder createAlbum(File file) {
        ImageFolder folder = new ImageFolder();
        String folder_path = file.getAbsolutePath();
        folder.setDir(folder_path);
        // The display name is the last path segment, e.g. ".../Trip" gives "Trip".
        folder.setName(folder_path.substring(folder_path.lastIndexOf(File.separator) + 1));
        return folder;
    }

    @Override
    protected void initListener() {
        mAdapter.setItemClickListener((view, position) -> {
            // The more button opens an action menu anchored at the button's on-screen position; a
            // click anywhere else on the item opens the folder.
            if (view.getId() == R.id.pic_do_more) {
                //弹出更多操作
                mFolder = mData.get(position);
                int[] anchorLoc = new int[2];
                view.getLocationOnScreen(anchorLoc);
                AlertDialog dialog = DialogHelper.getInstance().createEditPhotoDialog(mContext, mFolder, new DialogHelper.AlbumCallback() {
                    @Override
                    public void onRename(AlertDialog menu, ImageFolder folder) {
                        menu.dismiss();
                        showRenameDialog(mFolder);
                    }

                    @Override
                    public void onThumbnail(AlertDialog menu, ImageFolder folder) {
                        menu.dismiss();
                        goSelectedThumb(mFolder);
                    }

                    @Override
                    public void onDelete(AlertDialog menu, ImageFolder folder) {
                        menu.dismiss();
                        deleteFolderDialog(mFolder);
                    }
                });
                dialog.show();
                // The menu is sized after show() with a fixed width and wrap-content height,
                // placed using the anchor coordinates captured above.
                SizeUtil.setDialogSize(dialog, 116, ViewGroup.LayoutParams.WRAP_CONTENT, anchorLoc);
            } else {
                goAlbumActivity(position, false);
            }
        });

        mUploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every folder named "默认视频" is opened with the source flag set to true; if no
                // folder has that name, the click does nothing.
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).getName().equals("默认视频")) {
                        goAlbumActivity(i, true);
                    }
                }
            }
        });
    }

    final void showRenameDialog(ImageFolder folder) {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitleContent("重命名相册").setMessage("");
        AlertDialog renameDialog = DialogHelper.getInstance().createFolderDialog(mContext, builder, new DialogHelper.EditDialogCallback() {
            @Override
            public void onOkClick(AlertDialog dialog, String content) {
                // Each failed check shows a toast and returns without dismissing, so the user can
                // correct the name in the same dialog. Unlike createFolder, names containing "."
                // are accepted here.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("文件名不能为空");
                    return;
                }
                if (content.contains("/")) {
                    ToastUtils.show("文件名不能包含/符号");
                    return;
                }
                String oldFolder = folder.getDir();
                String parentPath = new File(oldFolder).getParent();
                // The renamed folder stays in the same parent directory; only its last segment
                // changes.
                String newFolder = parentPath + File.separator + content;
                if (new File(newFolder).exists()) {
                    ToastUtils.show("已存在对应名称文件，请换个名字吧~");
                    return;
                }
                boolean renameResult = false;
                try {
                    renameResult = FileUtils.renameFolder(oldFolder, newFolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On success the stored thumbnail is moved to the new path's key before the list
                // reloads. On failure a toast is shown and the dialog is closed.
                if (renameResult) {
                    setThumbnail(oldFolder, newFolder);
                    getFoldersFromEncryptTask();
                } else {
                    ToastUtils.show(getResources().getString(com.tang.project.R.string.album_rename_failed));
                    dialog.dismiss();
                    return;
                }
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        renameDialog.show();
        SizeUtil.setDialog(renameDialog);
    }

    /**
     * Thumbnails are stored under the MD5 of the folder path. Renaming copies the value to the new
     * path's key and clears the old key. If nothing is stored for the old path (the lookup default
     * is empty), neither key is touched.
     */
    private void setThumbnail(String oldPath, String newPath) {
        String s = oldPath;
        s = ThumbMd5Util.getThumb(MD5Utils.encode(s), "");
        if (!TextUtils.isEmpty(s)) {
            ThumbMd5Util.saveThumb(MD5Utils.encode(newPath), s);
            ThumbMd5Util.clearThumb(MD5Utils.encode(oldPath));
        }
    }

    final void goSelectedThumb(ImageFolder selectedFolder) {
        Intent intent = new Intent(getActivity(), SetThumbActivity.class);
        intent.putExtra("select_folder", selectedFolder.getDir());
        intent.putExtra("select_name", selectedFolder.getName());
        // Marks the request as video mode for the thumbnail screen, matching the extras sent to
        // AlbumActivity.
        intent.putExtra("select_video", true);
        startActivity(intent);
    }

    final void deleteFolderDialog(ImageFolder folder) {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("删除提醒");
        builder.setMessage("相册内视频将随相册一起删除，建议先恢复加密视频，然后操作");
        builder.setShowMessage(true);
        builder.setCancelText("我再想想");
        builder.setOkText("确定删除");
        AlertDialog dialog = DialogHelper.getInstance().createWarningDialog(mContext, builder,
                new DialogHelper.SureCallback() {
                    @Override
                    public void onOk(AlertDialog dialog) {
                        dialog.dismiss();
                        goDelete(folder);
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
        SizeUtil.setDialog(dialog);
    }

    private void goDelete(ImageFolder folder) {
        // Deletion runs on the AsyncTask thread pool. Its completion callback reloads the folder
        // list, clears the thumbnail key of the deleted path and shows a toast.
        new DeleteFolderTask(folder.getDir(), loaded -> {
            getFoldersFromEncryptTask();
            ThumbMd5Util.clearThumb(MD5Utils.encode(folder.getDir()));
            ToastUtils.show(mContext.getResources().getString(com.tang.project.R.string.delete_finish));
        }, mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void goAlbumActivity(int position, boolean isDefautl) {
        ImageFolder folder = mData.get(position);
        String folderPath = folder.getDir();
        Log.d(TAG, "folder path :" + folderPath);
        Intent intent = new Intent(getContext(), AlbumActivity.class);
        intent.putExtra("select_folder", folderPath);
        intent.putExtra("select_name", folder.getName());
        intent.putExtra("select_video", true);
        // is_single_folder is true when the grid holds at most two folders, e.g. only the two
        // defaults.
        if (mData.size() <= 2) {
            intent.putExtra("is_single_folder", true);
        } else {
            intent.putExtra("is_single_folder", false);
        }
        // "source" is true only when the folder is opened from the upload button, and false for a
        // normal item click.
        intent.putExtra("source", isDefautl);
        startActivity(intent);
    }

    @Override
    protected void onBindButterKnife(View view) {
        // The unbinder is kept so onUnBindButterKnife can release the bound view references; it is
        // set only here, so unbinding depends on a prior bind.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    protected void onUnBindButterKnife() {
        unbinder.unbind();
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pic;
    }
}
