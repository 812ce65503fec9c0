/*
 * Shows a browsable list of files and folders, starting at FileManager.PATH. pathItem holds the
 * folder on screen and arrayList feeds the list adapter. Every folder change, create, delete,
 * paste or sort ends by calling doTimerWorks, which rereads the folder off the UI thread and swaps
 * the list contents. A long press starts selection mode, which fills the static selectedFile list;
 * copy or cut snapshots that list into checkedList and sets flags in Constant, and the paste
 * button later runs CopyTask, MoveTask or SingleCopy into the current folder. When the launching
 * intent carries "form_others" set to "true", the screen instead lets the user pick a destination
 * folder for a JSON list of paths sent by another screen, then copies or moves those paths there.
 */
package com.ralvania.picmanager.ui.filepart.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltenix.imagepicker.base.SystemContext;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.meltenix.imagepicker.widget.DialogMgr;
import com.ralvania.picmanager.base.BasePwdActivity;
import com.ralvania.picmanager.bean.FileItem;
import com.ralvania.picmanager.ui.filepart.FileManager;
import com.ralvania.picmanager.widget.dialog.CreateDialog;
import com.solverio.search.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Also acts as the click listener for the paste button, which initData registers through
 * setOnClickListener(this).
 */
public class InternalActivity extends BasePwdActivity implements View.OnClickListener {
    private static final String TAG = "InternalActivity";
    /**
     * Built over the same list instance as arrayList, so in-place edits to arrayList followed by
     * notifyDataSetChanged are what refresh the rows.
     */
    private InternalAdapter adapter;
    /**
     * Never reassigned after initData; doTimerWorks clears and refills it on the UI thread so the
     * adapter keeps pointing at the live contents.
     */
    private List<FileItem> arrayList;
    private FileManager fileManager;
    @BindView(R.id.floating_folder)
    FloatingActionButton floatingFolder;
    @BindView(R.id.floating_file)
    FloatingActionButton floatingFile;
    @BindView(R.id.floating_action_menu)
    FloatingActionMenu floatingActionMenu;
    @BindView(R.id.file_bottom_layout)
    LinearLayout mBottomLayout;
    /**
     * Only used at startup to make sure the FileManager.SECRET directory exists.
     */
    private File folder;
    /**
     * Path of the folder currently listed. It starts at FileManager.PATH and is the destination
     * for paste, create and from-others transfers. Back navigation shortens it by its last "/"
     * segment.
     */
    private String pathItem;
    /**
     * Left holding the path of the last item that copyMultipleItem or CopyTask handled;
     * CopyTask.onPostExecute compares it with pathItem to choose its toast.
     */
    private String multiCopy = "";
    /**
     * Same role as multiCopy, for MoveTask.
     */
    private String multiMove = "";
    private String hide_path = "";
    /**
     * Source path that SingleCopy copies into pathItem.
     */
    private String pathCopy = "";
    @BindView(R.id.file_folder_back)
    ImageView mFolderBack;
    @BindView(R.id.file_folder_title)
    TextView mFolderTitle;
    /**
     * Title to restore when leaving selection mode or from-others mode; it is updated on each
     * folder change.
     */
    private String mNowFolderName = "手机内存";
    @BindView(R.id.img_paste)
    ImageView mPast;
    private String mS;
    @BindView(R.id.file_copy_item)
    RelativeLayout mFileCopyItem;
    @BindView(R.id.file_cut_item)
    RelativeLayout mFileCutItem;
    @BindView(R.id.file_delete_item)
    RelativeLayout mFileDeleteItem;
    @BindView(R.id.file_more_btn)
    ImageView mFileMoreBtn;
    private AlertDialog alertDialog;
    /**
     * Snapshot of selectedFile taken when copy or cut is pressed, so the sources survive
     * goOutSelectedMode clearing the selection; CopyTask and MoveTask walk it and then clear it.
     */
    private ArrayList<FileItem> checkedList;
    /**
     * Number of rows currently marked; toggleSelection moves it by one, and deSelect and
     * selectNoneItem reset it to zero.
     */
    private int selectCount;

    @BindView(R.id.cancel_from_other)
    ImageView mCancelFromOther;
    @BindView(R.id.other_bottom_layout)
    RelativeLayout mOtherBottomLayout;
    @BindView(R.id.other_bottom_icon)
    ImageView mOtherBottomIcon;
    @BindView(R.id.other_bottom_text)
    TextView mOtherBottomText;
    /**
     * Source paths received from another screen; filled by doWorkFromOthers and consumed by the
     * mOtherBottomLayout click handler.
     */
    private ArrayList<String> mFromOtherFileList;
    private Gson mGson;
    /**
     * Shown at the start of every doTimerWorks call and hidden once its result is applied.
     */
    private AlertDialog mLoadingDialog;
    /**
     * Progress dialog for from-others transfers, created once by prepareFromOther.
     */
    private AlertDialog mOtherAlertDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_internal;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initData() {
        mFolderTitle.setText("手机内存");
        // Lazily created; doWorkFromOthers, called later in this method, depends on it for
        // parsing.
        if (mGson == null) {
            mGson = new Gson();
        }
        // Stays hidden unless doWorkFromOthers finds selected data and prepareFromOther shows it.
        mOtherBottomLayout.setVisibility(View.GONE);
        mLoadingDialog = DialogMgr.getInstance().createLoadingDialog(mContext, getResources().getString(R.string.loading), false);

        // The flag lives in Constant rather than in this activity, so a copy or cut started
        // earlier keeps the paste button visible when this screen opens again.
        if (Constant.flagForVisibleButton) {
            Toast.makeText(getApplicationContext(), "" + Constant.flagForVisibleButton, Toast.LENGTH_SHORT).show();
            mPast.setVisibility(View.VISIBLE);
        }

        fileManager = new FileManager();
        arrayList = new ArrayList<>();
        // Built with the application context, which is what the adapter later passes to
        // LayoutInflater and Glide.
        adapter = new InternalAdapter(getApplicationContext(), arrayList);
        ListView listView = findViewById(R.id.internal_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onFileItemClick(position));
        // A long press both toggles the row and enters or leaves selection mode by the new count;
        // returning true consumes the event so the click listener does not also fire.
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            toggleSelection(position);
            goSelectedMode(selectCount);
            return true;
        });


        folder = new File(FileManager.SECRET);
        if (!folder.exists()) {
            // mkdirs also creates any missing parent directories; its result is ignored.
            folder.mkdirs();
        }
        pathItem = FileManager.PATH;
        // First load of the starting folder; later loads go through the same method.
        doTimerWorks(FileManager.PATH, mContext);
        mPast.setOnClickListener(this);

        Intent intent = getIntent();
        String fromOthers = intent.getStringExtra("form_others");
        // The extra is compared as the string "true"; the null check avoids calling equals on a
        // missing extra.
        if (fromOthers != null) {
            if (fromOthers.equals("true")) {
                doWorkFromOthers(intent);
            }
        }
    }

    /**
     * True while at least one row is marked; it changes how row taps and the back arrow behave.
     */
    private boolean isSelectedMode = false;
    /**
     * Set by prepareFromOther and cleared by restoreToStart. While true, folder changes leave the
     * title alone and the back arrow is hidden at the root.
     */
    private boolean isFromOthersActivity = false;
    /**
     * "copy" selects copying; any other value is handled as a move.
     */
    private String fromOthersType = "";
    /**
     * Incremented by each doTimerWorks call so that only the newest load applies its result.
     */
    private int mLoadToken;


    /**
     * 从别的activity接收过来的数据
     */
    private void doWorkFromOthers(Intent intent) {
        // select_data is a JSON array of ThumbnailBean; an empty or missing value leaves the
        // screen in normal browsing mode.
        String selectData = intent.getStringExtra("select_data");
        // Must be assigned before prepareFromOther runs, because that method reads it to choose
        // the copy or move labels.
        fromOthersType = intent.getStringExtra("type");
        if (!TextUtils.isEmpty(selectData)) {
            ArrayList<ThumbnailBean> beans = mGson.fromJson(selectData, new TypeToken<ArrayList<ThumbnailBean>>() {}.getType());
            prepareFromOther(beans);
            // Reused across calls and cleared, so a second delivery replaces the earlier paths
            // rather than adding to them.
            if (mFromOtherFileList == null) {
                mFromOtherFileList = new ArrayList<>();
            } else {
                mFromOtherFileList.clear();
            }
            for (ThumbnailBean bean : beans) {
                Log.d(TAG, "initData: bean path is: " + bean.getPath());
                mFromOtherFileList.add(bean.getPath());
            }
        }
    }


    /**
     * 设置从其他地方的目标文件夹
     *
     * @param beans 别的activity传递过来的数据
     */
    private void prepareFromOther(ArrayList<ThumbnailBean> beans) {
        // Hides the more menu and the create buttons so the only actions left are choosing a
        // folder, confirming or cancelling.
        if (mFileMoreBtn.getVisibility() == View.VISIBLE) {
            mFileMoreBtn.setVisibility(View.GONE);
        }
        if (floatingActionMenu.getVisibility() == View.VISIBLE) {
            floatingActionMenu.setVisibility(View.GONE);
        }
        isFromOthersActivity = true;
        // The title shows the item count; for example, three beans with type "copy" give a title
        // built from "复制 ", 3 and " 项到".
        if (fromOthersType.equals("copy")) {
            mOtherBottomIcon.setImageResource(R.mipmap.caidan_img_fuzhi_b);
            mOtherBottomText.setText("复制");
            mFolderTitle.setText("复制 " + beans.size() + " 项到");
            // Created only on the first call, so its message follows the type seen on that first
            // call.
            if (mOtherAlertDialog == null) {
                mOtherAlertDialog = DialogMgr.getInstance().createLoadingDialog(mContext, "正在复制...", false);
            }
        } else {
            mOtherBottomIcon.setImageResource(R.mipmap.caidan_img_yidong_b);
            mOtherBottomText.setText("移动");
            mFolderTitle.setText("移动 " + beans.size() + " 项到");
            if (mOtherAlertDialog == null) {
                mOtherAlertDialog = DialogMgr.getInstance().createLoadingDialog(mContext, "正在移动...", false);
            }
        }

        mOtherBottomLayout.setVisibility(View.VISIBLE);
        mCancelFromOther.setVisibility(View.VISIBLE);
    }


    /**
     * 恢复到未接收到其他Activity数据的状态
     */
    private void restoreToStart() {
        // Undoes prepareFromOther: shows the more button and create menu again, hides the confirm
        // bar and cancel icon, and restores the folder title.
        if (mFileMoreBtn.getVisibility() == View.GONE) {
            mFileMoreBtn.setVisibility(View.VISIBLE);
        }

        if (floatingActionMenu.getVisibility() == View.GONE) {
            floatingActionMenu.setVisibility(View.VISIBLE);
        }
        isFromOthersActivity = false;
        mOtherBottomLayout.setVisibility(View.GONE);
        mFolderTitle.setText(mNowFolderName);
        mCancelFromOther.setVisibility(View.GONE);
    }

    /**
     * Reads the folder with fileManager.readFile on a new thread, then replaces the list's
     * contents, notifies the adapter and hides the loading dialog back on the UI thread. A result
     * from an older call is dropped once a newer one has started. Anything that sorts or edits
     * arrayList before this call is replaced by the reload.
     */
    private void doTimerWorks(final String path, final Context applicationContext) {
        showLoadingDialog();
        // Each call takes a fresh token. For example, if a load for folder A takes token 3 and the
        // user opens folder B (token 4) before it finishes, A's result sees 3 != 4 and is dropped.
        final int token = ++mLoadToken;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The read and the copy happen on the worker thread, so arrayList itself is only
                // touched from the UI thread below.
                final List<FileItem> items = new ArrayList<>(fileManager.readFile(path, applicationContext));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (token != mLoadToken) {
                            return;
                        }
                        arrayList.clear();
                        arrayList.addAll(items);
                        // 数据加载完成，应该隐藏掉加载中对话框
                        hideLoadingDialog();
                        adapter.notifyDataSetChanged();
                        // While picking a destination at the root, the back arrow is hidden
                        // because at the root it would call finish(); the cancel icon is the way
                        // out there.
                        if (isFromOthersActivity && pathItem.equals(FileManager.PATH)) {
                            mFolderBack.setVisibility(View.GONE);
                        } else {
                            mFolderBack.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }).start();
    }

    private void showLoadingDialog() {
        // Null-guarded so the method can be called even if the dialog was never created.
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    private void hideLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void initListener() {

        mFolderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode the arrow shows the cancel icon set by goSelectedMode and only
                // clears the selection.
                if (isSelectedMode) {
                    goOutSelectedMode();
                } else {
                    // At the root, or with no current path, the arrow closes the screen.
                    if (pathItem == null || pathItem.equals(FileManager.PATH)) {
                        finish();
                        return;
                    }

                    // Goes up one level by cutting at the last "/": pathItem "/a/b/c" gives s
                    // "/a/b" and mNowFolderName "b".
                    String s = pathItem.substring(0, pathItem.lastIndexOf("/"));
                    mNowFolderName = s.substring(s.lastIndexOf("/") + 1);
                    if (!isFromOthersActivity) {
                        // A last segment of "0" is treated as the storage root and shows the root
                        // title instead of the segment.
                        if (mNowFolderName.equals("0")) {//根目录的话
                            mFolderTitle.setText("手机内存");
                        } else {
                            mFolderTitle.setText(s.substring(s.lastIndexOf("/") + 1));
                        }
                    }

                    if (pathItem.equals(FileManager.PATH)) {
                        finish();

                    } else {
                        // The list is emptied at once so the old folder's rows disappear while the
                        // parent loads; pathItem is updated afterwards, before the load's UI
                        // callback reads it.
                        arrayList.clear();
                        doTimerWorks(s, getApplicationContext());
                        pathItem = s;
                    }
                }
            }
        });

        floatingFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createFolder();
            }
        });
        floatingFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createFile();
            }
        });

        mFileCopyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the pending clipboard as a copy: onClick checks copy_flag first, so false
                // here makes the next paste run CopyTask.
                Constant.copy_flag = false;
                copyMultipleItem();
                Constant.flagForVisibleButton = true;
                mPast.setVisibility(View.VISIBLE);
                // flagForVisibleButton keeps the paste button shown across screens; isInternalPath
                // is set here for code outside this file.
                Constant.isInternalPath = true;
            }
        });

        mFileCutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only move_flag is reset here. With copy_flag already true from an earlier paste,
                // the next paste falls to the last branch of onClick and runs MoveTask.
                Constant.move_flag = false;
                moveMultipleItem();
                Constant.flagForVisibleButton = true;
                mPast.setVisibility(View.VISIBLE);
                Constant.isInternalPath = true;
            }
        });
        mFileDeleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMultipleItem();
            }
        });

        // Builds the popup on each tap; "menu_sort" opens SortBy and "exit" closes the screen.
        mFileMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(mContext, mFileMoreBtn);
                popupMenu.getMenuInflater().inflate(R.menu.more_menu_popup, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_sort:
                                SortBy();
                                break;
                            case R.id.exit:
                                finish();
                                break;
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
        mOtherBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Does nothing until doWorkFromOthers has stored at least one source path.
                if (mFromOtherFileList != null && mFromOtherFileList.size() > 0) {
                    mOtherAlertDialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (String from : mFromOtherFileList) {
                                // Each source is copied into the folder on screen. For a move, the
                                // source is deleted only when copyDirectory reports success, so a
                                // failed copy keeps the original.
                                boolean copied = fileManager.copyDirectory(mContext.getApplicationContext(), from, pathItem);
                                if (copied && !fromOthersType.equals("copy")) {//目标采取移动的话需要把源文件删除
                                    FileManager.deleteDirectory(from);
                                }
                            }

                            // The source paths are handed to notifySystem after all transfers,
                            // from this worker thread.
                            int length = mFromOtherFileList.size();
                            String[] toNotify = mFromOtherFileList.toArray(new String[length]);
                            notifySystem(toNotify);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (fromOthersType.equals("copy")) {
                                        ToastUtils.show("复制完成");
                                    } else {
                                        ToastUtils.show("移动完成");
                                    }
                                    // Back on the UI thread: restores normal mode, closes the
                                    // progress dialog and reloads the destination so the new items
                                    // appear.
                                    restoreToStart();
                                    if (mOtherAlertDialog != null) {
                                        mOtherAlertDialog.dismiss();
                                    }
                                    doTimerWorks(pathItem, getApplicationContext());
                                }
                            });

                        }
                    }, "move_file_thread").start();
                }
            }
        });
        mCancelFromOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling a from-others transfer closes the screen through mContext.
                mContext.finish();
            }
        });
    }

    /**
     * 通知系统更新相册
     */
    private void notifySystem(String[] filePaths) {
        // From KitKat on, both the storage root and the given paths are passed to
        // MediaScannerConnection.scanFile; older versions instead broadcast ACTION_MEDIA_MOUNTED
        // for the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String[] strings = new String[1];
            strings[0] = Environment.getExternalStorageDirectory().toString();
            MediaScannerConnection.scanFile(SystemContext.mContext, strings, null, null);
            MediaScannerConnection.scanFile(SystemContext.mContext, filePaths, null,
                    (path, uri) -> Log.d(TAG, "notify delete :" + path));
        } else {
            final Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
            intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            SystemContext.mContext.sendBroadcast(intent);
        }
    }


    /**
     * In select mode a tap marks the row; otherwise a folder opens.
     */
    private void onFileItemClick(int position) {
        FileItem item = arrayList.get(position);
        // In selection mode a tap toggles the row and recomputes the mode from selectCount.
        if (isSelectedMode) {
            toggleSelection(position);
            goSelectedMode(selectCount);
        } else if (item.isDirectory()) {
            pathItem = item.getPathFile();
            mNowFolderName = item.getName();
            // While picking a destination, the title keeps the "copy/move N items to" text.
            if (!isFromOthersActivity) {
                mFolderTitle.setText(mNowFolderName);
            }
            doTimerWorks(pathItem, getApplicationContext());
        }
    }

    /**
     * A count of zero leaves the mode. For example, a long press on one row gives count 1 and the
     * "已选择 1 项" title; tapping that row again gives 0 and calls goOutSelectedMode.
     */
    private void goSelectedMode(int count) {
        if (count == 0) {
            goOutSelectedMode();
        } else {
            isSelectedMode = true;
            mFolderTitle.setText("已选择 " + count + " 项");
            mFolderBack.setImageResource(R.mipmap.icon_pop_cancel);
            mBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the folder title and back icon and hides the action bar. selectNoneItem then
     * empties selectedFile and clears every row's isSelected flag.
     */
    private void goOutSelectedMode() {
        isSelectedMode = false;
        mFolderTitle.setText(mNowFolderName);
        mFolderBack.setImageResource(R.mipmap.icon_back);
        mBottomLayout.setVisibility(View.GONE);
        selectNoneItem();
    }


    /**
     * Renders arrayList rows, choosing an icon or Glide thumbnail by file extension and a grey
     * background for selected rows.
     */
    public class InternalAdapter extends BaseAdapter {

        /**
         * Shadows the activity field of the same name but receives the same list instance from the
         * constructor.
         */
        List<FileItem> arrayList;
        Context context;
        /**
         * Holder of the row being bound; it is overwritten on each getView call.
         */
        ViewHolder viewHolder;

        private class ViewHolder {
            ImageView imgFolder;
            TextView txtNameFile;
            TextView txtDate;
            ImageView imgCreate;
            FrameLayout frameLayout;

        }

        public InternalAdapter(Context context, List<FileItem> arrayList) {
            this.context = context;
            this.arrayList = arrayList;
        }


        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public FileItem getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh holder is filled only for newly inflated rows; recycled rows replace it with
            // the one stored in their tag.
            viewHolder = new ViewHolder();
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(R.layout.activity_internal_adapter, parent, false);
                viewHolder.imgFolder = (ImageView) convertView.findViewById(R.id.img_folder);
                viewHolder.txtNameFile = (TextView) convertView.findViewById(R.id.txt_name_folder);
                viewHolder.txtDate = (TextView) convertView.findViewById(R.id.txt_date);
                viewHolder.imgCreate = (ImageView) convertView.findViewById(R.id.img_create);
                viewHolder.frameLayout = (FrameLayout) convertView.findViewById(R.id.fl_view);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            final FileItem fileItem = getItem(position);
            // Background follows isSelected, which toggleSelection flips before calling
            // notifyDataSetChanged.
            if (fileItem.isSelected) {
                convertView.setBackgroundResource(R.color.colorSoftGray);
            } else {
                convertView.setBackgroundResource(com.tang.v.R.color.white);
            }

            try {
                // Reset first because a recycled row may still show the marker from a directory it
                // displayed before.
                viewHolder.imgCreate.setVisibility(View.GONE);
                // Suffix checks are case-sensitive and run in order, so "photo.JPG" matches none
                // of them and gets the generic file icon. apk, image, mp3 and mp4 files are loaded
                // through Glide with a type-specific placeholder.
                if (fileItem.isDirectory()) {
                    viewHolder.imgFolder.setImageResource(R.mipmap.btn_wenjian_pre);
                    viewHolder.imgCreate.setVisibility(View.VISIBLE);
                } else if (fileItem.getName().endsWith(".txt")) {
                    viewHolder.imgFolder.setImageResource(R.mipmap.sjwd_img_txt);
                } else if (fileItem.getName().endsWith(".apk")) {
                    Glide.with(context).load(new File(fileItem.getPathFile())).placeholder(R.mipmap.icon_apk).centerCrop().into(viewHolder.imgFolder);
                } else if (fileItem.getName().endsWith(".pdf")) {
                    viewHolder.imgFolder.setImageResource(R.mipmap.sjwd_img_pdf);
                } else if (fileItem.getName().endsWith(".doc")) {
                    viewHolder.imgFolder.setImageResource(R.mipmap.sjwd_img_word);
                } else if (fileItem.getName().endsWith(".jpg")) {
                    Glide.with(context).load(new File(fileItem.getPathFile())).placeholder(R.mipmap.simi_icon_tupian).centerCrop().into(viewHolder.imgFolder);
                } else if (fileItem.getName().endsWith(".png")) {
                    Glide.with(context).load(new File(fileItem.getPathFile())).placeholder(R.mipmap.simi_icon_tupian).centerCrop().into(viewHolder.imgFolder);
                } else if (fileItem.getName().endsWith(".jpeg")) {
                    Glide.with(context).load(new File(fileItem.getPathFile())).placeholder(R.mipmap.simi_icon_tupian).centerCrop().into(viewHolder.imgFolder);
                } else if (fileItem.getName().endsWith(".mp3")) {
                    Glide.with(context).load(new File(fileItem.getPathFile())).placeholder(R.mipmap.sjyp_img_yinyue).centerCrop().into(viewHolder.imgFolder);
                } else if (fileItem.getName().endsWith(".mp4")) {
                    Glide.with(context).load(new File(fileItem.getPathFile())).placeholder(R.mipmap.icon_jiami_shipin).centerCrop().into(viewHolder.imgFolder);
                } else {
                    viewHolder.imgFolder.setImageResource(R.mipmap.ic_insert_drive_file_black_24dp);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            viewHolder.txtNameFile.setText(fileItem.getName());
            viewHolder.txtDate.setText(fileItem.getDate());


            return convertView;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_paste) {
            // The button is hidden and the shared flag cleared before the task starts, so a second
            // tap cannot queue another paste.
            mPast.setVisibility(View.INVISIBLE);
            Constant.flagForVisibleButton = false;
            // Dispatch on the Constant flags: copy_flag false runs CopyTask and sets it true;
            // otherwise move_flag true runs SingleCopy; otherwise move_flag is set true and
            // MoveTask runs.
            if (!Constant.copy_flag) {
                Constant.copy_flag = true;
                new CopyTask().execute();
            } else if (Constant.move_flag) {
                new SingleCopy().execute();
            } else {
                Constant.move_flag = true;
                new MoveTask().execute();
            }

        }
    }


    /**
     * Copies every entry of checkedList into pathItem in the background, then reloads the folder.
     */
    public class CopyTask extends AsyncTask<Void, Void, Void> {
        /**
         * Built when the task is constructed, which happens in onClick on the UI thread.
         */
        AlertDialog copyDialog = DialogMgr.getInstance().createLoadingDialog(mContext, "拷贝中，请稍后~", false);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (copyDialog != null)
            copyDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Log.d(TAG, "doInBackground: 正在拷贝" );
            Log.d(TAG, "doInBackground: checked size is1: " + checkedList.size());
            for (int i = 0; i < checkedList.size(); i++) {
                Log.d(TAG, "doInBackground: checked size is2: " + checkedList.size());
                multiCopy = checkedList.get(i).getPathFile();

                File file = new File(multiCopy);
                // A directory is skipped when it is the current folder or an ancestor of it. For
                // example, copying "/a/b" while in "/a/b/c" matches "/a/b/" as a prefix and is
                // skipped, which keeps a folder from being copied into its own subtree. The
                // trailing separator keeps "/a/bc" from matching "/a/b".
                if (file.isDirectory()) {
                    try {
                        if (multiCopy.equals(pathItem) || pathItem.startsWith(multiCopy + File.separator)) {
                            Toast.makeText(mContext, "数据...", Toast.LENGTH_SHORT).show();
                        } else {
                            fileManager.copyDirectory(mContext.getApplicationContext(), multiCopy, pathItem);
                        }

                    } catch (Exception e) {
                    }

                } else {
                    // Plain files also go through copyDirectory, with the same destination folder.
                    fileManager.copyDirectory(getApplicationContext(), multiCopy, pathItem);
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (copyDialog != null) {
                copyDialog.dismiss();
            }
            // The snapshot is cleared after the task, so the same clipboard cannot be pasted
            // twice.
            checkedList.clear();
            try {
                // Only the last processed path decides the toast; earlier items are not compared.
                if (multiCopy.equals(pathItem)) {
                    Toast.makeText(mContext, "同一目录下禁止粘贴", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "拷贝成功", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
            }

            doTimerWorks(pathItem, mContext.getApplicationContext());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(10086, null);
    }

    private void copyMultipleItem() {
        // With nothing selected the method returns early and selection mode stays on.
        if (selectedFile.size() == 0) return;

        if (checkedList == null) {
            checkedList = new ArrayList<>();
        }
        // Takes the snapshot before goOutSelectedMode empties selectedFile.
        checkedList.clear();
        checkedList.addAll(selectedFile);
        // Leaves multiCopy at the last selected path; checkedList and selectedFile have the same
        // size at this point, so the shared index stays in range.
        for (int i = 0; i < checkedList.size(); i++) {
            if (selectedFile.get(i).isSelected) {
                multiCopy = selectedFile.get(i).getPathFile();
            }
        }
        goOutSelectedMode();
    }

    private void deleteMultipleItem() {

        // Asks for confirmation; either button dismisses the dialog and leaves selection mode.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("文件删除");
        builder.setMessage("确认要执行删除操作吗?");
        builder.setIcon(R.mipmap.ic_delete_black_24dp);
        builder.setPositiveButton("确定", null);
        builder.setNegativeButton("再想想", null);
        final AlertDialog alertDialog = builder.create();
        // Button listeners are attached after show() because AlertDialog creates its buttons when
        // shown. Replacing them this way skips the automatic dismiss, so each handler dismisses
        // explicitly.
        alertDialog.show();

        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //删除
                new DeleteTask().execute();
                alertDialog.dismiss();
                goOutSelectedMode();
            }
        });
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //取消
                alertDialog.dismiss();
                goOutSelectedMode();
            }
        });
    }


    private class DeleteTask extends AsyncTask<Void, Void, Void> {
        AlertDialog deleteDialog = DialogMgr.getInstance().createLoadingDialog(mContext, "正在删除，请稍后~", false);
        /**
         * Field initializer runs at construction, giving the task its own copy of the selection.
         */
        private final ArrayList<FileItem> data = new ArrayList<>(selectedFile);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (deleteDialog != null) {
                deleteDialog.show();
            }

        }

        @Override
        protected Void doInBackground(Void... voids) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                String delete = data.get(i).getPathFile();
                // Files and directories alike go through FileManager.deleteDirectory.
                FileManager.deleteDirectory(delete);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Reloads the current folder, or the root when no path is set.
            if (pathItem != null) {
                doTimerWorks(pathItem, getApplicationContext());
            } else {
                doTimerWorks(FileManager.PATH, getApplicationContext());
            }
            selectedFile.clear();
            Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
            if (deleteDialog != null) {
                deleteDialog.dismiss();
            }
        }
    }

    private void moveMultipleItem() {
        // Same snapshot steps as copyMultipleItem, leaving multiMove at the last selected path.
        if (selectedFile.size() == 0) return;

        if (checkedList == null) {
            checkedList = new ArrayList<>();
        }
        checkedList.clear();
        checkedList.addAll(selectedFile);
        for (int i = 0; i < checkedList.size(); i++) {
            if (selectedFile.get(i).isSelected) {
                multiMove = selectedFile.get(i).getPathFile();
            }
        }
        goOutSelectedMode();
    }

    /**
     * Moves every entry of checkedList into pathItem in the background, then reloads the folder.
     */
    private class MoveTask extends AsyncTask<Void, Void, Void> {
        AlertDialog moveDialog = DialogMgr.getInstance().createLoadingDialog(mContext, "正在移动，请稍后~", false);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (moveDialog != null) {
                moveDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A move is a copy into the current folder followed by deleting the source once it is
            // copied, done per item. A directory equal to the current folder is neither copied nor
            // deleted.
            for (int i = 0; i < checkedList.size(); i++) {
                multiMove = checkedList.get(i).getPathFile();
                File file = new File(multiMove);
                if (file.isDirectory()) {
                    try {
                        // Uses the same self-or-ancestor check as CopyTask; a skipped directory is
                        // also not deleted.
                        if (multiMove.equals(pathItem) || pathItem.startsWith(multiMove + File.separator)) {
                            Toast.makeText(mContext, "数据...", Toast.LENGTH_SHORT).show();
                        } else if (fileManager.copyDirectory(mContext.getApplicationContext(), multiMove, pathItem)) {
                            FileManager.deleteDirectory(multiMove);
                        }

                    } catch (Exception e) {
                    }

                } else if (fileManager.copyDirectory(getApplicationContext(), multiMove, pathItem)) {
                    FileManager.deleteDirectory(multiMove);
                }

            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // As in CopyTask, only the last processed path is compared to choose the toast.
                if (multiMove.equals(pathItem)) {
                    Toast.makeText(InternalActivity.this, "相同目录下禁止粘贴", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext.getApplicationContext(), "移动成功", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
            }
            // Clearing the snapshot ends the pending move.
            checkedList.clear();
            doTimerWorks(pathItem, mContext.getApplicationContext());
            if (moveDialog != null) {
                moveDialog.dismiss();
            }
        }
    }

    private void shareMultipleFolder(ActionMode mode) {
        ArrayList<Uri> imageArrayList = new ArrayList<>();
        int size = selectedFile.size();
        for (int i = 0; i < size; i++) {
            if (selectedFile.get(i).isSelected) {
                imageArrayList.add(FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", new File(selectedFile.get(i).getPathFile())));
            }
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("audio/*");
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageArrayList);
        startActivity(Intent.createChooser(shareIntent, ""));
        mode.finish();
    }

    /**
     * Clears the isSelected flag on every listed row and redraws, so no row keeps the grey
     * background.
     */
    private void deSelect() {
        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).isSelected = false;
        }
        selectCount = 0;
        adapter.notifyDataSetChanged();


    }

    private void SortBy() {
        // The tapped index is later mapped with OrderType.values()[which], so this array's order
        // must match the order of the OrderType constants.
        final CharSequence[] items = {" 名称 ", " 日期 ", " 大小 "};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("按照以下方式排序: ");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new SortTask(which).execute();


            }

        });
        // Kept in the alertDialog field; tapping an entry starts a SortTask with the chosen index.
        alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Saves the chosen order type through Constant, sorts arrayList with that type's comparator,
     * then reloads the folder.
     */
    private class SortTask extends AsyncTask<Void, Void, Void> {
        AlertDialog sortDialog = DialogMgr.getInstance().createLoadingDialog(mContext, "排序中，请稍后~", false);

        /**
         * Index chosen in the SortBy dialog.
         */
        int whi;

        public SortTask(int which) {
            whi = which;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (sortDialog != null) {
                sortDialog.show();
            }

        }

        @Override
        protected Void doInBackground(Void... voids) {
            OrderType type = OrderType.values()[whi];
            // The chosen type is stored before sorting, through
            // Constant.getInstance(...).setOrderType.
            Constant.getInstance(getApplicationContext()).setOrderType(getApplicationContext(), type);
            if (pathItem == null) {
                switch (type) {
                    case NAME:
                        Collections.sort(arrayList, OrderType.NAME.getComparator());
                        break;
                    case DATE:
                        Collections.sort(arrayList, OrderType.DATE.getComparator());
                        break;
                    case SIZE:
                        Collections.sort(arrayList, OrderType.SIZE.getComparator());
                        break;
                }
            }
            switch (type) {
                case NAME:
                    Collections.sort(arrayList, OrderType.NAME.getComparator());
                    break;
                case DATE:
                    Collections.sort(arrayList, OrderType.DATE.getComparator());
                    break;
                case SIZE:
                    Collections.sort(arrayList, OrderType.SIZE.getComparator());
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Reloads the current folder, or the root when no path is set.
            if (pathItem != null) {
                doTimerWorks(pathItem, mContext.getApplicationContext());
            } else {
                doTimerWorks(FileManager.PATH, mContext.getApplicationContext());
            }
            Toast.makeText(getApplicationContext(), "分类成功", Toast.LENGTH_SHORT).show();
            if (sortDialog != null) {
                sortDialog.dismiss();
            }
        }
    }

    /**
     * Copies the single path in pathCopy into pathItem, then reloads the folder.
     */
    private class SingleCopy extends AsyncTask<Void, Void, Void> {
        AlertDialog copyDialog = DialogMgr.getInstance().createLoadingDialog(mContext, "拷贝中，请稍后~", false);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (copyDialog != null) {
                copyDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            File file = new File(pathCopy);
            // Only the exact current folder is skipped here; unlike CopyTask, there is no ancestor
            // check.
            if (file.isDirectory()) {
                try {
                    if (pathCopy.equals(pathItem)) {
                        Toast.makeText(mContext, "数据...", Toast.LENGTH_SHORT).show();
                    } else {
                        fileManager.copyDirectory(mContext.getApplicationContext(), pathCopy, pathItem);
                    }
                } catch (Exception e) {
                }

            } else {
                fileManager.copyDirectory(mContext.getApplicationContext(), pathCopy, pathItem);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (pathCopy.equals(pathItem)) {
                    Toast.makeText(InternalActivity.this, "相同目录下禁止拷贝", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "拷贝成功", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
            }
            doTimerWorks(pathItem, getApplicationContext());
            if (copyDialog != null) {
                copyDialog.dismiss();
            }
        }
    }


    /**
     * Empties the static selection and then resets the row flags and count through deSelect.
     */
    private void selectNoneItem() {
        selectedFile.clear();

        selectCount = 0;
        deSelect();

    }

    /**
     * 新建文件
     */
    private void createFile() {
        final CreateDialog mCreateDialog = new CreateDialog(this);
        mCreateDialog.getTitle().setText("新建文件");
        mCreateDialog.setOnReceiveDataListener(new CreateDialog.OnReceiveDataListener() {
            @Override
            public void onClickOk(String content) {
                // Nothing happens unless external storage is mounted; in that case the dialog
                // stays open.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // Creates the named file in the current folder only if it does not exist yet;
                    // an existing name gets no toast, but the folder is still reloaded.
                    if (pathItem != null) {
                        try {
                            File file = new File(pathItem, content);
                            if (!file.exists()) {
                                file.createNewFile();
                                ToastUtils.show("文件创建成功");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        doTimerWorks(pathItem, getApplicationContext());
                    } else {
                        // With no current path, the file goes in the storage root, which is
                        // reloaded only when a new file was made.
                        String file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
                        File file2 = new File(file, content);
                        if (!file2.exists()) {
                            try {
                                file2.createNewFile();
                                ToastUtils.show("文件创建成功");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            doTimerWorks(file, getApplicationContext());
                        }
                    }
                    // close(false) collapses the floating menu without animation.
                    floatingActionMenu.close(false);
                    mCreateDialog.dismiss();
                }
            }

            @Override
            public void onClickCancel() {
                floatingActionMenu.close(false);
                mCreateDialog.dismiss();
            }
        });
        mCreateDialog.show();
    }

    /**
     * 创建文件夹
     */
    private void createFolder() {
        final CreateDialog mCreateDialog = new CreateDialog(this);
        mCreateDialog.getTitle().setText("创建文件夹");
        mCreateDialog.setOnReceiveDataListener(new CreateDialog.OnReceiveDataListener() {
            @Override
            public void onClickOk(String content) {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    if (pathItem != null) {

                        // mkdirs creates any missing levels, so a name like "x/y" makes both
                        // folders.
                        new File(pathItem + File.separator + content).mkdirs();
                        doTimerWorks(pathItem, getApplicationContext());
                        ToastUtils.show("文件夹创建成功");
                    } else {
                        // With no current path, mkdir makes a single folder in the storage root.
                        String file = Environment
                                .getExternalStorageDirectory().getAbsolutePath() + "/";
                        new File(file, content).mkdir();
                        doTimerWorks(file, getApplicationContext());
                        ToastUtils.show("文件夹创建成功");
                    }
                    floatingActionMenu.close(false);
                    mCreateDialog.dismiss();

                }
            }

            @Override
            public void onClickCancel() {
                floatingActionMenu.close(false);
                mCreateDialog.dismiss();
            }
        });
        mCreateDialog.show();
    }

    private void renameFile(final int i) {
        final CreateDialog mCreateDialog = new CreateDialog(this);
        mCreateDialog.getTitle().setText("重命名");
        // Pre-fills the dialog with the current name of row i.
        mCreateDialog.editText_title.setText(arrayList.get(i).getName());
        mCreateDialog.setOnReceiveDataListener(new CreateDialog.OnReceiveDataListener() {
            @Override
            public void onClickOk(String name) {
                // Collects the old path and, after a successful rename, the new one, so both are
                // passed to the media scanner.
                ArrayList<String> toNotify = new ArrayList<>();
                String f = arrayList.get(i).getPathFile();
                File source = new File(f);
                toNotify.add(source.getAbsolutePath());
                if (pathItem != null) {
                    try {
                        fileManager.renameFile(f, name);
                        // The new path is the parent plus the entered name: "/a/b.txt" renamed to
                        // "c.txt" gives "/a/c.txt".
                        String after = source.getParent() + "/" + name;
                        doTimerWorks(pathItem, getApplicationContext());
                        mCreateDialog.dismiss();
                        toNotify.add(after);
                        ToastUtils.show("重命名成功");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        String file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
                        fileManager.renameFile(file, name);
                        doTimerWorks(file, getApplicationContext());
                        mCreateDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                MediaScannerConnection.scanFile(getApplicationContext(),
                        toNotify.toArray(new String[0]), null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            }

            @Override
            public void onClickCancel() {
                floatingActionMenu.close(false);
                mCreateDialog.dismiss();
            }
        });
        mCreateDialog.show();

    }


    @Override
    public void onBackPressed() {
        // Goes up one level with the same "/" trimming as the back arrow, but ignores selection
        // and from-others mode.
        if (pathItem != null) {
            String s = pathItem.substring(0, pathItem.lastIndexOf("/"));
            mNowFolderName = s.substring(s.lastIndexOf("/") + 1);
            mFolderTitle.setText(s.substring(s.lastIndexOf("/") + 1));
            // At the root, the title is still set from the parent segment just before the screen
            // closes.
            if (pathItem.equals(FileManager.PATH)) {
                super.onBackPressed();

            } else {
                arrayList.clear();
                doTimerWorks(s, getApplicationContext());

                pathItem = s;
            }
        } else if (pathItem == null) {

            super.onBackPressed();
        }

    }

    private void toggleSelection(int position) {
        // Flips the row flag and mirrors it in selectedFile and selectCount, then redraws the
        // rows.
        arrayList.get(position).isSelected = !arrayList.get(position).isSelected;
        if (arrayList.get(position).isSelected) {
            selectedFile.add(arrayList.get(position));
            selectCount++;
        } else {
            selectedFile.remove(arrayList.get(position));
            selectCount--;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Static, so it belongs to the class rather than one screen: every instance of this activity
     * shares it. It is emptied by selectNoneItem and DeleteTask.
     */
    private static ArrayList<FileItem> selectedFile = new ArrayList<>();
}
