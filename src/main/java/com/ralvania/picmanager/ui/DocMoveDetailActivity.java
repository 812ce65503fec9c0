package com.ralvania.picmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltenix.imagepicker.utils.PathUtils;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.ralvania.picmanager.adapter.PrivateDocFolderAdapter;
import com.ralvania.picmanager.base.BasePwdActivity;
import com.ralvania.picmanager.bean.LockDocBean;
import com.ralvania.picmanager.bean.LockDocFloder;
import com.ralvania.picmanager.doc.DocLockModel;
import com.ralvania.picmanager.listener.PicCreateListener;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.solverio.search.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick a destination folder for the selected locked documents and then moves their
 * files there.
 */
public class DocMoveDetailActivity extends BasePwdActivity {

  private RecyclerView mRecyclerView;
  private ArrayList<LockDocFloder> mDocFolders;
  private ImageView mIvBack;
  private PrivateDocFolderAdapter mAdapter;

  private String mSourceFolder;
  private List<LockDocBean> mSelectedBeanList;
  private AlertDialog mLoadingDialog;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_change_folder;
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    mRecyclerView = (RecyclerView) findViewById(R.id.it_rv_image);
    mIvBack = (ImageView)findViewById(R.id.as_iv_bask);
  }

  @Override
  protected void initData() {
    Intent intent = getIntent();
    // Expects "source_folder" as a folder path and "select_bean_list" as a JSON array of
    // LockDocBean.
    String sourceFolder = intent.getStringExtra("source_folder");
    String selectData = intent.getStringExtra("select_bean_list");
    Log.d("file_move_test","source_folder:"+sourceFolder+", selectData: "+selectData);
    if (!TextUtils.isEmpty(sourceFolder)){
      mSourceFolder = sourceFolder;
    }
    if (!TextUtils.isEmpty(selectData)){
      // The TypeToken keeps the generic element type through erasure, so Gson builds LockDocBean
      // items rather than maps.
      mSelectedBeanList = new Gson().fromJson(selectData,new TypeToken<ArrayList<LockDocBean>>() {}.getType());
    }
    if (mDocFolders == null ){
      mDocFolders = new ArrayList<>();
    }
    if (mLoadingDialog == null ){
      mLoadingDialog = DialogHelper.getInstance().createLoadingDialog(mContext,"正在导入，请稍后",false);
    }
    // mSelectedBeanList is only assigned when "select_bean_list" is non-empty, and both this line
    // and the size check below dereference it.
    Log.d("file_move_test","source_data:"+mSelectedBeanList.toString());
    mAdapter = new PrivateDocFolderAdapter(mContext, mDocFolders, new PicCreateListener() {
      @Override
      public void createdClicked() {

      }
    });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
    // Folders are loaded only when there is something to move; otherwise the list stays empty.
    if (mSelectedBeanList.size()>0){
      getFoldersFromEncryptTask();
    }
  }

  private void getFoldersFromEncryptTask() {

    DocLockModel.loadEncryptedFolders(mContext, new DocLockModel.LockDocDataCallback() {
      @Override
      public void onSuccess(List<LockDocFloder> model) {
        // The folder list and adapter are only changed on the UI thread.
        mContext.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            mDocFolders.clear();
            if (model.size() > 0) {
              for (LockDocFloder md : model){
                // Skips the folder the documents come from and the folder named "com_ralvania_doc",
                // so neither is offered as a destination.
                if (!md.getFolderPath().equals(mSourceFolder) && !md.getFolderName().equals("com_ralvania_doc")){
                  mDocFolders.add(md);
                }
              }
              mAdapter.notifyDataSetChanged(mDocFolders);
            }
          }
        });
      }
    });
  }

  @Override
  protected void initListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            finish();
          }
        });
        mAdapter.setDocItemClickListener(new PrivateDocFolderAdapter.OnDocItemClickListener() {
          @Override
          public void onItemClick(View view, final int position) {
            if (mLoadingDialog != null) mLoadingDialog.show();
            final List<LockDocBean> successBeanList = new ArrayList<>();
            // File moves run on a worker thread while the loading dialog is shown; position is
            // final so the thread can use it.
            new Thread(new Runnable() {
              @Override
              public void run() {
                for (LockDocBean bean : mSelectedBeanList) {
                  String lockPath = bean.getLockPath();
                  String folderName = mDocFolders.get(position).getFolderName();
                  String parentFolder = PathUtils.PATH_DOCUMENT_DIR + File.separator + folderName;
                  // The file keeps its md5 name and only changes parent folder. A missing source
                  // or a failed renameTo leaves that bean unchanged and out of the index update.
                  String newLockPath = parentFolder + File.separator + bean.getMd5Name();
                  File sourceFile = new File(lockPath);
                  File desFile = new File(newLockPath);
                  if (sourceFile.exists()){
                    if (sourceFile.renameTo(desFile)){
                      bean.setLockPath(newLockPath);
                      bean.setParentPath(parentFolder);
                      bean.setParentName(folderName);
                      bean.setMd5Name(bean.getMd5Name());
                      bean.setChecked(false);
                      successBeanList.add(bean);
                    }
                  }
                }
                // Only beans whose file actually moved are written to the index; when none moved,
                // the index is left alone.
                if (successBeanList.size()>0){
                  DocLockModel.writeOrDeleteListToMapIndex(successBeanList, true);
                }
                mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                          if (mLoadingDialog != null) mLoadingDialog.dismiss();
                          ToastUtils.show("文件已成功移动至 " + mDocFolders.get(position).getFolderName() + " 目录下");
                          // Closes the screen 500 ms after the dialog is dismissed and the toast
                          // is shown.
                          mIvBack.postDelayed(new Runnable() {
                          @Override
                          public void run() {
                            finish();
                            }
                            }, 500);
                        }
                      });
              }
            }).start();
          }
        });

  }

}
