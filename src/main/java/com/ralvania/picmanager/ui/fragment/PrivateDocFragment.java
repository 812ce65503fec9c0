/*
 * Shows the encrypted-document folders in a three-column grid and lets the user create, rename,
 * delete and open them. Each onResume asks DocLockModel to load the folders; its callback posts
 * the list to mHandler, which refills mDocFolders, creates the two fixed folders when nothing came
 * back, and moves com_ralvania_doc to the front. mDocFolders is the one list shared by the
 * adapter, the folder-creation helpers and the click handlers, and adapter positions index
 * straight into it. Rename and delete change files on disk and the map index, then reload through
 * the same load path.
 */
package com.ralvania.picmanager.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.common.tang.fragment.MyBaseFragment;
import com.meltenix.imagepicker.utils.FileUtils;
import com.meltenix.imagepicker.utils.PathUtils;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.ralvania.picmanager.adapter.PrivateDocFolderAdapter;
import com.ralvania.picmanager.bean.LockDocBean;
import com.ralvania.picmanager.bean.LockDocFloder;
import com.ralvania.picmanager.doc.DocLockModel;
import com.ralvania.picmanager.listener.PicCreateListener;
import com.ralvania.picmanager.ui.DocAlbumActivity;
import com.ralvania.picmanager.utils.SizeUtil;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.solverio.search.R;
import com.thl.thl_advertlibrary.helper.CommonAdvertLoadHelper;
import com.thl.thl_advertlibrary.helper.NewTTExpressAdvHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PrivateDocFragment extends MyBaseFragment {

    private static final String TAG = "PrivateDocFragment";
    /**
     * The what value of the only message mHandler handles, which carries the loaded folder list in
     * obj.
     */
    private static final int LOAD_ALL_MESSAGE = 0;

    private Unbinder mUnBinder;

    @BindView(R.id.pic_fragment_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.pic_upload_btn)
    ImageView mUploadBtn;


    private PrivateDocFolderAdapter mAdapter;
    private List<LockDocFloder> mDocFolders;

    private AlertDialog mLoadingDialog;


    /**
     * Loaded folders reach the list through this handler rather than inside the load callback, so
     * mDocFolders and the adapter are changed on this handler's looper.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == LOAD_ALL_MESSAGE) {
                // obj is only set by getFoldersFromEncryptTask, so the cast matches what was
                // posted.
                List<LockDocFloder> docFloders = (List<LockDocFloder>) msg.obj;
                // Cleared first so a reload replaces the shown folders instead of appending to
                // them.
                mDocFolders.clear();
                // A null result and an empty one are handled the same way.
                if (docFloders == null || docFloders.size() == 0) {
                    // On an empty result the two fixed folders are created. com_ralvania_doc is
                    // added first, so it lands at index 0 without reordering.
                    createFolder("com_ralvania_doc");
                    // createFolder may fall back to autoNameFolder here; for example, if a "默认文档"
                    // directory already exists on disk, a "文档目录" folder is added instead.
                    createFolder("默认文档");
                } else {
                    mDocFolders.addAll(docFloders);

                    changeFirstIndex(mDocFolders);
                }
                mAdapter.notifyDataSetChanged(mDocFolders);
            }
            // Returning false lets the Handler's own handleMessage run too, which does nothing
            // here.
            return false;
        }
    });


    @Override
    public int thisLayoutResourceId() {
        return R.layout.fragment_pic;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        // Runs before initData, so the document directories are prepared before any folder is
        // listed or created.
        DocLockModel.initDocFile();
    }

    @Override
    public void initData() {

        // The same list object is handed to the adapter below and is only changed in place
        // afterwards, so fragment and adapter always see the same contents.
        if (mDocFolders == null) {
            mDocFolders = new ArrayList<>();
        }
        if (mAdapter == null) {
            mAdapter = new PrivateDocFolderAdapter(mContext, mDocFolders, new PicCreateListener() {
                @Override
                public void createdClicked() {

                    // The create dialog opens first and the express ad is requested right after,
                    // on the same click.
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
            });
        }


        // Created once here and shown only while a folder is being deleted on the background
        // thread.
        mLoadingDialog = DialogHelper.getInstance().createLoadingDialog(mContext, "正在删除，请稍后~",false);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRecyclerView.setAdapter(mAdapter);
        // Must run after the adapter is created, since initListener registers the item click
        // listener on mAdapter.
        initListener();
    }

    private void showCreateFileDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder()
                .setTitleContent("新建目录")
                .setMessage("文档目录");

        AlertDialog alertDialog = DialogHelper.getInstance().createFolderDialog(mContext, builder, new DialogHelper.EditDialogCallback() {
            @Override
            public void onOkClick(AlertDialog dialog, String content) {
                // The typed name is passed on unchecked; createFolder decides whether it is used
                // or replaced by an auto name.
                createFolderAndUpdateUi(content);
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
        SizeUtil.setDialog(alertDialog);
    }

    /**
     * 创建目录并更新ui
     *
     * @param pathName
     */
    private void createFolderAndUpdateUi(String pathName) {

        // createFolder may add the requested folder, an auto-named one, or nothing if mkdirs
        // fails.
        createFolder(pathName);

        // A new folder is appended at the end, so com_ralvania_doc is moved back to the front
        // before redrawing.
        changeFirstIndex(mDocFolders);
        mAdapter.notifyDataSetChanged(mDocFolders);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume keeps the grid in step with what is on disk whenever the
        // fragment comes back to the foreground.
        getFoldersFromEncryptTask();

    }


    private void getFoldersFromEncryptTask() {

        DocLockModel.loadEncryptedFolders(mContext, new DocLockModel.LockDocDataCallback() {
            @Override
            public void onSuccess(List<LockDocFloder> folders) {
                Message message = Message.obtain();
                message.what = LOAD_ALL_MESSAGE;
                message.obj = folders;
                mHandler.sendMessage(message);
            }
        });

    }

    /**
     * Moves the folder named com_ralvania_doc to index 0. For example, [A, B, com_ralvania_doc]
     * becomes [com_ralvania_doc, A, B]. The list is changed in place.
     */
    private void changeFirstIndex(List<LockDocFloder> folders) {
        if (folders == null || folders.size() == 0) {
            return;
        }
        for (int i = 0; i < folders.size(); i++) {
            //第一个是默认需要展示的。
            if (folders.get(i).getFolderName().equals("com_ralvania_doc")) {
                LockDocFloder lockDocFloder = folders.get(i);
                folders.remove(i);
                folders.add(0, lockDocFloder);
            }
        }

    }


    /**
     * create a album
     *
     * @param folderName
     */
    private void createFolder(String folderName) {
        //判断非法与空
        if (folderName.length() == 0 || folderName.trim().length() == 0 || folderName.contains("/") || folderName.contains(".")) {

            // Invalid names fall back to an auto name instead of failing; for example "a.b", "x/y"
            // or "   " all produce a "文档目录" folder.
            autoNameFolder();
            return;
        }
        //判断相册是否已经存在
        File folder = new File(PathUtils.PATH_DOCUMENT_DIR + File.separator + folderName);
        // A clash with an existing directory also auto-names rather than numbering the user's
        // name: with "Work" already present, entering "Work" yields "文档目录" (or the next free
        // numbered name), not "Work1".
        if (folder.exists()) {
            /*已经存在同名目录时自动命名*/
            autoNameFolder();
            return;
        }

        // If mkdirs fails nothing is added to mDocFolders, so the grid is unchanged and only a log
        // line records it.
        if (folder.mkdirs()) {    //创建相册目录
            LockDocFloder album = createAlbum(folder);
            mDocFolders.add(album);
        } else {
            Log.d(TAG, "creatFolder: failed");
        }
    }

    /*当用户没有输入有效名称的时候*/
    private void autoNameFolder() {
        // Picks the first free name in the sequence "文档目录", "文档目录1", "文档目录2", and so on; with the
        // first two taken, the loop stops at "文档目录2".
        File tempFolder = new File(PathUtils.PATH_DOCUMENT_DIR + File.separator + "文档目录");
        if (tempFolder.exists()) {    //如果已经存在相同的文件，则在名称后追加序号
            String tempFolderName = PathUtils.PATH_DOCUMENT_DIR + File.separator + "文档目录";
            // The number is appended directly to the path string, so the suffix is part of the
            // folder name itself.
            tempFolder = new File(tempFolderName + 1);
            int index = 1;
            while (tempFolder.exists()) {
                tempFolder = new File(tempFolderName + (++index));
            }
        }
        if (tempFolder.mkdirs()) {    //创建相册目录
            LockDocFloder album = createAlbum(tempFolder);
            mDocFolders.add(album);
        } else {
            Log.d(TAG, "createFolder: failed");
        }
    }

    /**
     * Builds an in-memory entry for a newly made directory with an empty child list, matching a
     * folder that holds no documents yet.
     */
    private LockDocFloder createAlbum(File file) {
        LockDocFloder album = new LockDocFloder();
        String folderPath = file.getAbsolutePath();
        album.setFolderPath(folderPath);
        album.setFolderName(folderPath.substring(folderPath.lastIndexOf(File.separator) + 1)); // 默认取文件夹的名字
        album.setChildList(new ArrayList<>());
        return album;
    }


    protected void initListener() {
        // position comes from the adapter and is used directly as an index into mDocFolders.
        mAdapter.setDocItemClickListener(new PrivateDocFolderAdapter.OnDocItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the more button opens the folder menu, placed using the button's screen
                // location; any other click on the item opens the folder.
                if (view.getId() == R.id.pic_do_more) {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    AlertDialog alertDialog = DialogHelper.getInstance().createDocFolderDialog(mContext, new DialogHelper.FileCallback() {
                        @Override
                        public void onRenameFile(AlertDialog dialog) {
                            dialog.dismiss();
                            // The "默认文档" folder is protected by name, both here and in delete
                            // below.
                            if (mDocFolders.get(position).getFolderName().equals("默认文档")) {
                                ToastUtils.show("默认文档目录禁止重命名");
                            } else {
                                showRenameDialog(mDocFolders.get(position));
                            }
                        }

                        @Override
                        public void onShareFile(AlertDialog dialog) {
                            // Share only closes the menu.
                            dialog.dismiss();
                        }

                        @Override
                        public void onDeleteFile(AlertDialog dialog) {

                            dialog.dismiss();
                            if (mDocFolders.get(position).getFolderName().equals("默认文档")) {
                                ToastUtils.show("默认文档目录禁止删除");
                            } else {
                                deleteFolderDialog(mDocFolders.get(position));
                            }
                        }
                    });
                    alertDialog.show();
                    SizeUtil.setDialogSize(alertDialog, 116, -2, location);
                } else {
                    // A grid tap opens the folder with the source flag false.
                    goDocAlbumActivity(position,false);
                }
            }
        });
        mUploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the folder named "默认文档" with the source flag true; if no folder has that
                // name, the button does nothing.
                for (int i = 0; i < mDocFolders.size(); i++) {
                    if (mDocFolders.get(i).getFolderName().equals("默认文档")) {
                        goDocAlbumActivity(i,true);
                    }
                }

            }
        });
    }

    private void showRenameDialog(LockDocFloder docFloder) {
        DialogHelper.Builder builder = new DialogHelper.Builder()
                .setTitleContent("重命名相册").setMessage("");

        AlertDialog alertDialog = DialogHelper.getInstance().createFolderDialog(mContext, builder, new DialogHelper.EditDialogCallback() {
            @Override
            public void onOkClick(AlertDialog dialog, String content) {

                // Only empty names and names containing "/" are rejected here; other names,
                // including ones with ".", are accepted.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("文件名不能为空");
                    return;
                }
                if (content.contains("/")) {
                    ToastUtils.show("文件名不能包含/符号");
                    return;
                }
                String currentFolderPath = docFloder.getFolderPath();

                // The renamed folder stays in the same parent directory; only its last path
                // segment changes.
                String newFolderPath = new File(currentFolderPath).getParent() + File.separator + content;

                boolean isRenameSuccess = false;
                // On a name clash the dialog stays open so the user can try another name.
                if (new File(newFolderPath).exists()) {
                    ToastUtils.show("已存在对应名称文件，请换个名字吧~");
                    return;
                }

                // An exception leaves isRenameSuccess false, so it is treated like a failed rename
                // below.
                try {
                    isRenameSuccess = FileUtils.renameFolder(currentFolderPath, newFolderPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!isRenameSuccess) {
                    //如果重命名失败，关闭当前对话框，并提示用户重命名失败
                    ToastUtils.show(getResources().getString(com.tang.project.R.string.album_rename_failed));
                    dialog.dismiss();
                    return;
                }

                //不为空的时候，不需要删除map加密文件index，修改就可以，复制更新name即可,然后更新数据库中key，路径
                if (docFloder.getChildList().size() > 0) {
                    // Each encrypted file keeps its md5 name while its parent name, parent path
                    // and lock path are repointed into the renamed directory; the list is then
                    // written back to the map index with true.
                    for (LockDocBean docBean : docFloder.getChildList()) {
                        docBean.setMd5Name(docBean.getMd5Name());
                        docBean.setParentName(content);
                        docBean.setParentPath(newFolderPath);
                        docBean.setLockPath(newFolderPath + File.separator + docBean.getMd5Name());
                    }
                    //写入更新后的索引
                    DocLockModel.writeOrDeleteListToMapIndex(docFloder.getChildList(), true);
                }

                // The list is reloaded from storage instead of patching the renamed entry in
                // place.
                getFoldersFromEncryptTask();
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
        SizeUtil.setDialog(alertDialog);
    }

    private void deleteFolderDialog(LockDocFloder docFloder) {
        DialogHelper.Builder builder = new DialogHelper.Builder();

        builder.setTitle("删除提醒");
        builder.setMessage("文档目录内数据将随文档一起删除，建议先恢复加密文档，然后操作");
        builder.setShowMessage(true);
        builder.setCancelText("我再想想");
        builder.setOkText("仍然删除");


        AlertDialog dialog = DialogHelper.getInstance().createWarningDialog(mContext, builder, new DialogHelper.SureCallback() {
            @Override
            public void onOk(AlertDialog dialog) {
                dialog.dismiss();
                // The loading dialog stays up until the UI-thread callback below dismisses it
                // after deletion finishes.
                if (mLoadingDialog != null) {
                    mLoadingDialog.show();
                }
                // Deletion runs on a new thread; the refresh and dialog dismissal are posted back
                // to the UI thread when it ends.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<LockDocBean> childList = docFloder.getChildList();
                        if (childList.size() == 0) {
                            // delete empty folder
                            File folder = new File(docFloder.getFolderPath());
                            if (folder.exists()) {
                                folder.delete();//如果是空文件夹，直接删除即可
                            }
                        } else {

                            // Index entries are removed (false) before the encrypted files
                            // themselves are deleted.
                            DocLockModel.writeOrDeleteListToMapIndex(childList, false);
                            //有数据的时候，需要先删除加密文件，再删除目录。
                            for (LockDocBean docBean : childList) {

                                File lockFile = new File(docBean.getLockPath());
                                if (lockFile.exists()) {
                                    lockFile.delete();
                                }
                            }

                            File folder = new File(docFloder.getFolderPath());
                            if (folder.exists()) {
                                // File.delete removes a directory only when it is empty, so this
                                // succeeds only after its contents are gone.
                                folder.delete();//删除目录
                            }
                        }
                        // getFoldersFromEncryptTask runs after the files are gone, so the reload
                        // no longer finds the deleted folder.
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getFoldersFromEncryptTask();
                                if (mLoadingDialog != null) {
                                    mLoadingDialog.dismiss();
                                }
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

        dialog.show();
        SizeUtil.setDialog(dialog);
    }

    private void goDocAlbumActivity(int position,boolean dowmload) {
        LockDocFloder docFloders = mDocFolders.get(position);
        final String currentFolderPath = docFloders.getFolderPath();
        Log.d(TAG, "folder path :" + docFloders);
        Intent intent = new Intent(getContext(), DocAlbumActivity.class);
        intent.putExtra("select_folder", currentFolderPath);
        intent.putExtra("select_name", docFloders.getFolderName());
        // With at most two folders, for example only the two fixed ones, the album screen is told
        // it is the single folder.
        if (mDocFolders.size() <= 2) {
            intent.putExtra("is_single_folder", true);
        } else {
            intent.putExtra("is_single_folder", false);
        }
        // true when opened from the upload button, false from a grid tap.
        intent.putExtra("source",dowmload);
        startActivity(intent);

    }

}
