/*
 * Shows the encrypted image folders in a three-column grid and lets the user create, rename,
 * re-cover, delete and open them. Folders come from LoadDataModel.loadEncryptedFolders, which runs
 * again on every onResume. mData is the one list that both the adapter and the folder-creation
 * methods use. Each change to mData is followed by changeFirstIndex, to keep com_ralvania_pic
 * first, and then by mAdapter.notifyDataSetChanged. Folder creation goes from createFolder,
 * through autoNameFolder when the name is rejected, to createAlbum. Item menu actions lead to the
 * rename, cover and delete dialogs, and rename and delete end by reloading the list.
 */
package com.ralvania.picmanager.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.common.tang.fragment.MyBaseFragment;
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

public class PicFragment extends MyBaseFragment {
    private static final String TAG = "PicFragment";
    @BindView(R.id.pic_fragment_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.pic_upload_btn)
    ImageView mUploadBtn;
    /**
     * Passed into the FolderAdapter constructor, so the adapter reads this same list. Each load
     * clears and refills it, and createFolder and autoNameFolder append to it directly.
     */
    private List<ImageFolder> mData;
    private FolderAdapter mAdapter;
    /**
     * Set when an item's more button is clicked. goDelete's completion callback reads it to clear
     * that folder's cover entry.
     */
    private ImageFolder mFolder;

    @Override
    public void initData() {
        // The null checks keep the same list and adapter across repeated initData calls, so the
        // adapter never ends up holding a list this fragment no longer fills.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        if (mAdapter == null) {
            (mAdapter = new FolderAdapter(mContext, mData, new PicCreateListener() {
                @Override
                public void createdClicked() {
                    showCreateFileDialog();
                    CommonAdvertLoadHelper.shoNewExpressAdv(requireActivity(), new NewTTExpressAdvHelper.TTExpressAdvListener() {
                        @Override
                        public void onNetworkError() {

                        }

                        @Override
                        public void onSkip() {

                        }
                    }, "mainadmulti");
                }
            })).setVideo(false);
        }
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRecyclerView.setAdapter(mAdapter);
        // Must run after the adapter exists, because initListener registers the click listener on
        // mAdapter.
        initListener();
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.fragment_pic;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes folders changed elsewhere, such as in AlbumActivity or
        // SetThumbActivity, appear when the user returns.
        getFoldersFromEncryptTask();
    }

    private void getFoldersFromEncryptTask() {
        LoadDataModel.loadEncryptedFolders(mContext, false, new LoadDataModel.DataCallback() {
            @Override
            public void onSuccess(ArrayList<ImageFolder> imageFolderList) {
                //mData clear初始化，防止页面重建时重复添加数据
                mData.clear();
                // With no folders, the two defaults are created in this order. That leaves
                // com_ralvania_pic first without calling changeFirstIndex. If a default directory
                // already exists on disk, createFolder falls back to an auto name instead.
                if (imageFolderList == null || imageFolderList.size() == 0) {
                    createFolder("com_ralvania_pic");
                    createFolder("默认相册");
                } else {
                    mData.addAll(imageFolderList);
                    changeFirstIndex(mData);
                }
                // With no folders on disk, this shows the folders that createFolder just appended
                // to mData.
                mAdapter.notifyDataSetChanged(mData);
            }
        });
    }

    private void showCreateFileDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder()
                .setTitleContent("新建目录")
                .setMessage("图片相册");
        AlertDialog dialog = DialogHelper.getInstance().createFolderDialog(
                mContext, builder,
                new DialogHelper.EditDialogCallback() {
                    @Override
                    public void onOkClick(AlertDialog dialog, String content) {
                        createFolderAndUpdateUi(content);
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

    private void createFolderAndUpdateUi(String newName) {
        createFolder(newName);
        // The new folder is appended at the end, so the list is reordered to keep com_ralvania_pic
        // at index 0.
        changeFirstIndex(mData);
        mAdapter.notifyDataSetChanged(mData);
    }

    /**
     * 把com_ralvania_pic放到第一位
     *
     * @param data 数据集合
     */
    private void changeFirstIndex(List<ImageFolder> data) {
        // An empty or null list is left unchanged.
        if (data == null || data.size() == 0) {
            return;
        }
        // A match is removed at i and reinserted at 0, which shifts the earlier entries right by
        // one. For example [A, B, com_ralvania_pic] becomes [com_ralvania_pic, A, B] when i is 2.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getName().equals("com_ralvania_pic")) {
                ImageFolder firstFolder = data.get(i);
                data.remove(i);
                data.add(0, firstFolder);
            }
        }

    }

    private void createFolder(String name) {
        // 名称无效或已存在时自动命名
        if (name.length() == 0 || name.trim().length() == 0) {
            autoNameFolder();
            return;
        }
        // "/" is the path separator and would create nested directories, and "." rules out names
        // such as ".." or hidden dot-folders. Both cases fall back to an auto name.
        if (name.contains("/") || name.contains(".")) {
            autoNameFolder();
            return;
        }
        // Every album is a direct child of PathUtils.PATH_IMAGE.
        String path_create = PathUtils.PATH_IMAGE + File.separator + name;
        File folder_create = new File(path_create);
        if (folder_create.exists()) {
            autoNameFolder();
            return;
        }

        // When mkdirs fails, nothing is added to mData and the failure only goes to the log, so
        // the user sees no new folder and no message.
        if (folder_create.mkdirs()) {
            ImageFolder folder = createAlbum(folder_create);
            mData.add(folder);
        } else {
            Log.d("PicFragment", "creatFolder: failed");
        }
    }

    /**
     * 串行处理新建文件名
     */
    private void autoNameFolder() {
        // Tries the base name first, then appends a number with no separator. If 图片相册 and 图片相册1
        // both exist, the loop stops at j=2 and creates 图片相册2.
        File folder_create = new File(PathUtils.PATH_IMAGE + File.separator + "图片相册");
        if (folder_create.exists()) {
            String path_resection = PathUtils.PATH_IMAGE + File.separator + "图片相册";
            int j = 1;
            folder_create = new File(path_resection + j);
            while (folder_create.exists()) {
                j++;
                folder_create = new File(path_resection + j);
            }
        }
        if (folder_create.mkdirs()) {
            ImageFolder folder = createAlbum(folder_create);
            mData.add(folder);
        } else {
            Log.d("PicFragment", "createFolder: failed");
        }
    }

    /**
     * 创建相册方法
     *
     * @param folder_create 相册目录
     */
    private ImageFolder createAlbum(File folder_create) {
        ImageFolder folder = new ImageFolder();
        String dir = folder_create.getAbsolutePath();
        folder.setDir(dir);
        // The display name is the last path segment of the absolute path; for example /x/y/abc
        // gives abc.
        folder.setName(dir.substring(dir.lastIndexOf(File.separator) + 1));
        return folder;
    }


    private void initListener() {
        // The adapter reports the clicked view. The item's more button opens the edit menu, and
        // any other view id opens the folder.
        mAdapter.setItemClickListener((View view, int i) -> {
            switch (view.getId()) {
                case R.id.pic_do_more:
                    mFolder = mData.get(i);
                    int[] location = new int[2];
                    // The button's on-screen position goes to SizeUtil.setDialogSize, which uses
                    // it to place the menu dialog.
                    view.getLocationOnScreen(location);
                    AlertDialog dialog = DialogHelper.getInstance().createEditPhotoDialog(mContext, mFolder, new DialogHelper.AlbumCallback() {
                        @Override
                        public void onRename(AlertDialog menu, ImageFolder folder) {
                            menu.dismiss();
                            showRenameDialog(folder);
                        }

                        @Override
                        public void onThumbnail(AlertDialog menu, ImageFolder folder) {
                            menu.dismiss();
                            goSelectedThumb(folder);
                        }

                        @Override
                        public void onDelete(AlertDialog menu, ImageFolder folder) {
                            menu.dismiss();
                            deleteFolderDialog(folder);
                        }
                    });
                    dialog.show();
                    SizeUtil.setDialogSize(dialog, 116, -2, location);
                    break;

                default:
                    goAlbumActivity(i, false);
            }

        });
        mUploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens AlbumActivity with source=true for each folder named 默认相册. If no such
                // folder is in mData, the button does nothing.
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).getName().equals("默认相册")) {
                        goAlbumActivity(i, true);
                    }
                }
            }
        });
    }


    final void showRenameDialog(ImageFolder folder) {
        DialogHelper.Builder builder = new DialogHelper.Builder().
                setTitleContent("重命名相册")
                .setMessage("");
        AlertDialog dialog = DialogHelper.getInstance().createFolderDialog(mContext, builder,
                new DialogHelper.EditDialogCallback() {
                    @Override
                    public void onOkClick(AlertDialog dialog, String content) {
                        boolean flag;
                        // Returning without dismissing keeps the rename dialog open after the
                        // toast, so the user can correct the name. Unlike creation, a "." is
                        // allowed here.
                        if (TextUtils.isEmpty(content)) {
                            ToastUtils.show("文件名不能为空");
                            return;
                        }
                        if (content.contains("/")) {
                            ToastUtils.show("文件名不能包含/符号");
                            return;
                        }
                        String oldPath = folder.getDir();
                        File oldFile = new File(oldPath);
                        // The new directory stays in the same parent directory as the old one;
                        // only the last segment changes.
                        String newFolder = oldFile.getParent() + File.separator + content;
                        File newFile = new File(newFolder);
                        if (newFile.exists()) {
                            ToastUtils.show("已存在对应名称文件，请换个名字吧~");

                            return;
                        }
                        try {
                            // Any exception from the rename counts as a failure.
                            flag = FileUtils.renameFolder(oldPath, newFolder);
                        } catch (Exception e) {
                            e.printStackTrace();
                            flag = false;
                        }
                        if (!flag) {
                            ToastUtils.show(getResources().getString(com.tang.project.R.string.album_rename_failed));
                            dialog.dismiss();
                        } else {
                            //重命名后设置封面图
                            setThumbnail(oldPath, newFolder);
                            // The list is rebuilt from LoadDataModel rather than by editing mData,
                            // so the renamed folder's entry and its order come from the reload.
                            getFoldersFromEncryptTask();
                            dialog.dismiss();
                        }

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
     * 设置封面图
     *
     * @param oldPath 原文件夹路径
     * @param newPath 新文件夹路径
     */
    private void setThumbnail(String oldPath, String newPath) {
        //查询原文件夹是否设置了封面图
        String path = ThumbMd5Util.getThumb(MD5Utils.encode(oldPath), "");
        if (!TextUtils.isEmpty(path)) {
            //设置新文件夹封面图
            ThumbMd5Util.saveThumb(MD5Utils.encode(newPath), path);
            //清除原文件夹封面图
            ThumbMd5Util.clearThumb(MD5Utils.encode(oldPath));
        }
    }

    final void goSelectedThumb(ImageFolder folder) {
        Intent intent = new Intent(getActivity(), SetThumbActivity.class);
        // AlbumActivity is started with these same extra keys; select_video is always false from
        // this fragment.
        intent.putExtra("select_folder", folder.getDir());
        intent.putExtra("select_name", folder.getName());
        intent.putExtra("select_video", false);
        startActivity(intent);
    }

    final void deleteFolderDialog(ImageFolder folder) {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("删除提醒");
        builder.setMessage("相册内照片将随相册一起删除，建议先恢复加密照片，然后操作");
        builder.setShowMessage(true);
        builder.setCancelText("我再想想");
        builder.setOkText("仍然删除");
        AlertDialog dialog = DialogHelper.getInstance().createWarningDialog(mContext, builder, new DialogHelper.SureCallback() {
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
        // The completion callback reloads the folder list, clears the cover entry keyed by
        // mFolder's path, and shows the delete-finished toast.
        DeleteFolderTask deleteTask = new DeleteFolderTask(folder.getDir(), result -> {
            getFoldersFromEncryptTask();
            ThumbMd5Util.clearThumb(MD5Utils.encode(mFolder.getDir()));
            ToastUtils.show(mContext.getResources().getString(com.tang.project.R.string.delete_finish));
        }, mContext);//执行删除任务
        // THREAD_POOL_EXECUTOR lets the deletion run in parallel instead of waiting on AsyncTask's
        // default serial queue.
        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void goAlbumActivity(int i, boolean source) {
        // 获取文件夹路径
        ImageFolder folder = mData.get(i);
        String dir = folder.getDir();
        Log.d(TAG, "folder path :" + dir);
        // 打开相册
        Intent intent = new Intent(getContext(), AlbumActivity.class);
        intent.putExtra("select_folder", dir);
        intent.putExtra("select_name", folder.getName());
        intent.putExtra("select_video", false);
        // Only com_ralvania_pic and 默认相册 gives true; a third folder makes it false.
        if (mData.size() <= 2) {//默认两个相册
            intent.putExtra("is_single_folder", true);
        } else {
            intent.putExtra("is_single_folder", false);
        }
        // true only when opened from the upload button, false for a grid tap.
        intent.putExtra("source", source);
        startActivity(intent);
    }
}
