/*
 * Lets the user pick one item of an encrypted folder as that folder's cover. The folder path,
 * display name and video flag arrive as intent extras. The folder's items are loaded through
 * LoadDataModel into mDatas, the same list the three-column grid adapter shows. Tapping an item
 * stores, through ThumbMd5Util, the Base64 of the item path under the MD5 of the folder path. It
 * then returns result code 2 with the item's temp path in the image_path extra.
 */
package com.ralvania.picmanager.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.utils.Lg;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltenix.imagepicker.adapter.album.AlbumDecoderAdapter;
import com.meltenix.imagepicker.dbHelper.LoadDataModel;
import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.dbHelper.encrypt.MD5Utils;
import com.meltenix.imagepicker.utils.Base64Helper;
import com.meltenix.imagepicker.utils.ThumbMd5Util;
import com.ralvania.picmanager.base.BasePwdActivity;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.solverio.search.R;

import java.util.ArrayList;
import java.util.List;

public class SetThumbActivity extends BasePwdActivity {
  private static final String TAG = SetThumbActivity.class.getSimpleName();
  private Context context;
  @BindView(R.id.as_iv_bask)
  ImageView asIvBask;
  @BindView(R.id.tv_name)
  TextView tvName;
  @BindView(R.id.it_tv_dir)
  TextView itTvDir;
  @BindView(R.id.iv_icon)
  ImageView ivIcon;
  @BindView(com.tang.project.R.id.status_bar)
  FrameLayout statusBar;
  @BindView(R.id.it_rv_album)
  RecyclerView itRvAlbum;
  @BindView(R.id.tv_notify)
  TextView tvNotify;
  @BindView(R.id.rl_bottom_bar)
  RelativeLayout rlBottomBar;
  @BindView(R.id.empty_root)
  LinearLayout emptyRoot;
  @BindView(R.id.top_bar)
  LinearLayout topBar;
  private AlbumDecoderAdapter mAdapter;
  /**
   * Shared with mAdapter: the load callback clears and refills this list in place, and item clicks
   * index into it by grid position.
   */
  private ArrayList<ThumbnailBean> mDatas;
  private AlertDialog mLoadingDialog;

  private String mFolder, mName;
  private List<EncryptBean> mEncodeList = new ArrayList<>();
  ArrayList<EncryptBean> beans = new ArrayList<>();
  private boolean isVideo;

  @Override
  protected void initView(Bundle savedInstanceState) {
    setImmersionBar();
    initView();
    initData();
    initListener();
    mLoadingDialog =
        DialogHelper.getInstance()
            .createLoadingDialog(
                this, getResources().getString(com.tang.project.R.string.import_resource), false);

  }

  private void initView() {
    context = this;
    mDatas = new ArrayList<>();
    // The adapter is attached before any data arrives, starting from the empty list.
    itRvAlbum.setLayoutManager(new GridLayoutManager(this, 3));
    mAdapter = new AlbumDecoderAdapter(this);
    mAdapter.setData(mDatas);
    itRvAlbum.setAdapter(mAdapter);
  }

  @Override
  protected void initData() {
    Intent intent = getIntent();
    if (intent != null) {
      mFolder = intent.getStringExtra("select_folder");
      mName = intent.getStringExtra("select_name");
      isVideo = intent.getBooleanExtra("select_video", false);
    }

    // Without a select_name extra nothing is loaded and the grid stays empty; the empty view is
    // toggled only by the load callback.
    if (TextUtils.isEmpty(mName)) return;

    itTvDir.setText(mName);
    Lg.d(TAG, "name =" + mName);
    Lg.d(TAG, "folder =" + mFolder);

    loadDatasFromDir(mFolder);
    mAdapter.refresh(mDatas);

    // The video flag only switches the notice between naming videos and photos and is passed on to
    // the adapter.
    mAdapter.setVideo(isVideo);
    itRvAlbum.setAdapter(mAdapter);
    tvNotify.setText(
        isVideo
            ? "用户须知：点击下面的视频即可完成封面设置"
            : "用户须知：点击下面的照片即可完成封面设置");
  }

  private void loadDatasFromDir(String dirname) {
    LoadDataModel.loadEncryptedDir(
        context,
        folder -> {
          // Clearing first keeps the list from growing if the loader reports more than once. A
          // null folder leaves it empty and shows the empty view.
          mDatas.clear();
          if (folder != null) mDatas.addAll(folder.getData());

          if (mDatas.size() == 0) {
            emptyRoot.setVisibility(View.VISIBLE);
          } else {
            emptyRoot.setVisibility(View.GONE);
          }
          mAdapter.refresh(mDatas);
        },
        dirname);
  }

  @Override
  protected void initListener() {
    mAdapter.setOnItemClickListener(
        (view, position) -> {
          // position comes from the adapter, which was given mDatas, so it indexes this same list.
          ThumbnailBean bean = mDatas.get(position);
          // The key depends only on the folder path, so picking again for the same folder stores
          // under the same key.
          String key = MD5Utils.encode(mFolder);
          String value = Base64Helper.encode(bean.getPath());
          ThumbMd5Util.saveThumb(key, value);
          Log.d(TAG, "thumb :" + bean.getTempPath());
          // Handler() uses the looper of the calling thread, here the thread handling the click.
          // The result is set and the activity closed 200 ms after the cover is saved.
          new Handler()
              .postDelayed(
                  () -> {
                    Intent intent = new Intent();
                    intent.putExtra("image_path", bean.getTempPath());
                    // The caller sees result code 2 and reads the chosen cover from the image_path
                    // extra.
                    setResult(2, intent);
                    finish();
                  },
                  200);
        });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // ButterKnife.bind(this) must follow super.onCreate. It fills the @BindView fields and
    // attaches the @OnClick handler, and those fields are null before this line.
    ButterKnife.bind(this);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_set_thumb;
  }

  /**
   * Closes without calling setResult, so the caller receives the default cancelled result and no
   * cover path.
   */
  @OnClick({R.id.as_iv_bask})
  public void onViewClicked() {
    finish();
  }
}
