/*
 * Shows the folders under the document directory in a RecyclerView and lets the user create,
 * rename, re-thumbnail, delete or open them. initData builds the shared list and adapter once and
 * then wires the listeners. A tap on an item's more button opens an action menu whose callbacks
 * lead to the rename, thumbnail and delete dialogs. Any other tap opens AlbumActivity. Thumbnails
 * are stored under the MD5 of a folder's path, so a rename moves the stored entry from the old key
 * to the new one.
 */
package com.ralvania.picmanager.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.common.tang.fragment.MyBaseFragment;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TextFragment extends MyBaseFragment {
    private static final String TAG = "TextFragment";
    @BindView(R.id.pic_fragment_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.pic_upload_btn)
    ImageView mUploadBtn;
    /**
     * The same list object goes to FolderAdapter and is changed in place by createFolder,
     * autoNameFolder and changeFirstIndex before each notifyDataSetChanged(mData).
     */
    private List<ImageFolder> mData;                                    //数据源
    private FolderAdapter mAdapter;
    private Unbinder unbinder;
    /**
     * Set when a more button is tapped; the menu callbacks and goDelete read this field, not the
     * folder argument their callbacks receive.
     */
    private ImageFolder mFolder;

    @Override
    public int thisLayoutResourceId() {
        return R.layout.fragment_pic;
    }


    @Override
    public void initData() {
        // The null checks keep an existing list and adapter if initData runs again on the same
        // instance, while the RecyclerView still gets its layout manager and adapter attached each
        // time.
        if (mData == null) {
            mData = new ArrayList<>();                                 //初始化数据源
        }
        if (mAdapter == null) {
            mAdapter = new FolderAdapter(mContext, mData, new PicCreateListener() {
                @Override
                public void createdClicked() {
                    showCreateFileDialog();
                }
            });
            mAdapter.setVideo(false);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        // initListener dereferences mAdapter, so it must run after the adapter is built above.
        initListener();
    }


    @Override
    public void onResume() {
        super.onResume();
        getFoldersFromEncryptTask();
    }

    private void showCreateFileDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder()
                .setTitleContent("新建目录")
                .setMessage("文档目录");

        // The text typed in the dialog goes to createFolderAndUpdateUi, and the dialog closes
        // whatever the outcome, because invalid names are auto-named instead of rejected.
        AlertDialog dialog = DialogHelper.getInstance().createFolderDialog(mContext, builder, new DialogHelper.EditDialogCallback() {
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

    /**
     * The order matters: createFolder appends to the end of mData, the "com_ralvania_text" folder
     * is then moved to the front, and only then is the adapter refreshed.
     */
    private void createFolderAndUpdateUi(String folderName) {
        createFolder(folderName);
        changeFirstIndex(mData);
        mAdapter.notifyDataSetChanged(mData);
    }

    /**
     * Moves each folder whose name is exactly "com_ralvania_text" to index 0. For example, [A,
     * com_ralvania_text, B] becomes [com_ralvania_text, A, B]. A null or empty list is left as is.
     */
    private void changeFirstIndex(List<ImageFolder> mData) {
        if (mData == null || mData.size() == 0) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getName().equals("com_ralvania_text")) {
                ImageFolder temp_folder = mData.get(i);
                mData.remove(i);
                mData.add(0, temp_folder);
            }
        }
    }

    private void createFolder(String folderName) {
        if (folderName.length() == 0 || folderName.trim().length() == 0 || folderName.contains("/") || folderName.contains(".")) {
            autoNameFolder();
            return;
        }

        File folder = new File(PathUtils.PATH_DOCUMENT + File.separator + folderName);
        if (folder.exists()) {//若该路径存在
            autoNameFolder();
            return;
        }

        if (folder.mkdirs()) {//可创建直级或多级目录
            ImageFolder imageFolder = createAlbum(folder);
            mData.add(imageFolder);
        } else {
            Log.d(TAG, "creatFolder: failed");
        }
    }

    /**
     * Tries the default name first and then appends 1, 2, … with no separator until a free path is
     * found. For example, if the default name and the default name plus 1 both exist, the loop
     * stops at the default name plus 2.
     */
    private void autoNameFolder() {
        String folderName = "文档目录";
        File folder = new File(PathUtils.PATH_DOCUMENT + File.separator + folderName);
        if (folder.exists()) {
            String holderName = PathUtils.PATH_DOCUMENT + File.separator + folderName;
            folder = new File(holderName + 1);
            int repeat_no = 1;
            while (folder.exists()) {
                repeat_no++;
                folder = new File(holderName + repeat_no);
            }
        }

        if (folder.mkdirs()) {//可创建直级或多级目录
            ImageFolder imageFolder = createAlbum(folder);
            mData.add(imageFolder);
        } else {
            Log.d(TAG, "createFolder: failed");
        }
    }

    /**
     * The display name is the last path segment of the absolute path, so PATH_DOCUMENT/Notes gets
     * the name Notes.
     */
    private ImageFolder createAlbum(File folder) {
        ImageFolder imageFolder = new ImageFolder();
        String absolutePath = folder.getAbsolutePath();
        imageFolder.setDir(absolutePath);
        imageFolder.setName(absolutePath.substring(absolutePath.lastIndexOf(File.separator) + 1));
        return imageFolder;
    }

    protected void initListener() {
        mAdapter.setItemClickListener((v, position) -> {
            // The tapped view's screen coordinates are captured before the menu is built and are
            // passed to SizeUtil.setDialogSize together with the menu.
            if (v.getId() == R.id.pic_do_more) {
                mFolder = mData.get(position);
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                AlertDialog alertDialog = DialogHelper.getInstance().createEditPhotoDialog(mContext, mFolder, new DialogHelper.AlbumCallback() {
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
                alertDialog.show();
                SizeUtil.setDialogSize(alertDialog, 116, -2, location);
            } else {
                goAlbumActivity(position, false);
            }
        });

        // Opens every folder named "默认相册" with normalFolder set to true. The loop does not stop at
        // the first match, so each matching entry starts its own AlbumActivity.
        mUploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).getName().equals("默认相册")) {
                        goAlbumActivity(i, true);
                    }
                }
            }

        });
    }


    /**
     * The checks run in a fixed order: empty name, then '/', then an existing target. Each of
     * these shows a toast and returns with the dialog still open so the user can edit the name. A
     * failed rename shows a toast and closes the dialog. On success the thumbnail entry is moved
     * before the dialog closes.
     */
    final void showRenameDialog(ImageFolder folder) {
        DialogHelper.Builder builder = new DialogHelper.Builder()
                .setTitleContent("重命名相册")
                .setMessage("");
        AlertDialog dialog = DialogHelper.getInstance().createFolderDialog(mContext, builder, new DialogHelper.EditDialogCallback() {
            @Override
            public void onOkClick(AlertDialog dialog, String content) {
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("文件名不能为空");
                    return;
                }
                if (content.contains("/")) {
                    ToastUtils.show("文件名不能包含/符号");
                    return;
                }

                // Here folder is still the ImageFolder parameter; the File declared below shadows
                // it only from that point on.
                String fromPath = folder.getDir();
                String parentDir = new File(fromPath).getParent();
                // The new path is a sibling of the old one. For example, PATH_DOCUMENT/Old renamed
                // to "New" gives PATH_DOCUMENT/New.
                String toPath = parentDir + File.separator + content;

                boolean isSuccess = false;
                File folder = new File(toPath);
                if (folder.exists()) {
                    ToastUtils.show("已存在对应名称文件，请换个名字吧~");
                    return;
                }
                // Any exception from renameFolder is printed and counts as a failure, because
                // isSuccess stays false.
                try {
                    isSuccess = FileUtils.renameFolder(fromPath, toPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!isSuccess) {
                    ToastUtils.show(getResources().getString(com.tang.project.R.string.album_rename_failed));
                    dialog.dismiss();
                    return;
                }

                setThumbnail(fromPath, toPath);
                getFoldersFromEncryptTask();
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
     * Uses "" as the default when reading, so a folder with no stored thumbnail is skipped.
     * Otherwise the value is saved under MD5(toPath) first and only then cleared from
     * MD5(fromPath).
     */
    private void setThumbnail(String fromPath, String toPath) {
        String oldEncPath = MD5Utils.encode(fromPath);
        String thumb = ThumbMd5Util.getThumb(oldEncPath, "");
        if (!TextUtils.isEmpty(thumb)) {
            ThumbMd5Util.saveThumb(MD5Utils.encode(toPath), thumb);
            ThumbMd5Util.clearThumb(oldEncPath);
        }
    }

    /**
     * Passes the folder's directory and name, marked as non-video, to SetThumbActivity.
     */
    final void goSelectedThumb(ImageFolder folder) {
        Intent intent = new Intent(getActivity(), SetThumbActivity.class);
        intent.putExtra("select_folder", folder.getDir());
        intent.putExtra("select_name", folder.getName());
        intent.putExtra("select_video", false);
        startActivity(intent);
    }

    /**
     * Only the OK button leads to goDelete; cancelling just closes the warning.
     */
    final void deleteFolderDialog(final ImageFolder folder) {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("删除提醒");
        builder.setMessage("相册内照片将随相册一起删除，建议先恢复加密照片，然后操作");
        builder.setShowMessage(true);
        builder.setCancelText("我再想想");
        builder.setOkText("仍然删除");
        AlertDialog alertDialog = DialogHelper.getInstance().createWarningDialog(mContext, builder, new DialogHelper.SureCallback() {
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
        alertDialog.show();
        SizeUtil.setDialog(alertDialog);
    }

    private void goDelete(ImageFolder folder) {
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting on
        // the default serial executor. The lambda calls the refresh method, clears the thumbnail
        // and shows a toast.
        new DeleteFolderTask(folder.getDir(), value -> {
            getFoldersFromEncryptTask();
            // thumbnails are stored under the MD5 of the folder path
            ThumbMd5Util.clearThumb(MD5Utils.encode(mFolder.getDir()));
            ToastUtils.show(mContext.getResources().getString(com.tang.project.R.string.delete_finish));
        }, mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * normalFolder is sent as "source": true from the upload button and false from an item tap.
     */
    private void goAlbumActivity(int position, boolean normalFolder) {
        ImageFolder folder = mData.get(position);
        String sdPath = folder.getDir();
        Log.d(TAG, "folder path :" + sdPath);
        Intent intent = new Intent(getContext(), AlbumActivity.class);
        intent.putExtra("select_folder", sdPath);
        intent.putExtra("select_name", folder.getName());
        intent.putExtra("select_video", false);
        // A list of at most two entries is flagged as a single folder. With two folders the flag
        // is true; with three it is false.
        if (mData.size() <= 2) {
            intent.putExtra("is_single_folder", true);
        } else {
            intent.putExtra("is_single_folder", false);
        }
        intent.putExtra("source", normalFolder);
        startActivity(intent);
    }

    private void getFoldersFromEncryptTask() {
    }


}
