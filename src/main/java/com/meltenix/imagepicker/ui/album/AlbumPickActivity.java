/*
 * Shows the phone's pictures or videos in a three-column grid and lets the user select some. The
 * intent extras set the kind, single choice and the maximum count. initView builds the adapter
 * before initData loads the folder into it, and initListener wires the selection to the confirm
 * label. Confirming posts the selection as a PickDataEvent and closes the screen, so the receiver
 * must already be registered on EventBus.
 */
package com.meltenix.imagepicker.ui.album;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltenix.imagepicker.R;
import com.meltenix.imagepicker.adapter.album.ImageAlbumAdapter;
import com.meltenix.imagepicker.dbHelper.LoadDataModel;
import com.meltenix.imagepicker.event.PickDataEvent;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.ralvania.picmanager.base.BasePwdActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The picker of the phone's pictures or videos that an album opens to hide some: the choice is
 * posted as a PickDataEvent.
 */
public class AlbumPickActivity extends BasePwdActivity {

    public static final String EXTRA_IS_VIDEO = "is_video";
    public static final String EXTRA_IS_SINGLE = "is_single";
    public static final String EXTRA_MAX_COUNT = "max_count";

    private ImageAlbumAdapter mAdapter;
    private TextView mTvConfirm;
    private boolean mIsVideo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_pick;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Read here because initData, which runs after initView, uses it to choose which media to
        // load.
        mIsVideo = getIntent().getBooleanExtra(EXTRA_IS_VIDEO, false);
        ((TextView) findViewById(R.id.tv_title)).setText(mIsVideo ? "选择视频" : "选择图片");
        mTvConfirm = findViewById(R.id.tv_confirm);
        RecyclerView recyclerView = findViewById(R.id.rv_images);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // A missing max-count extra gives 0 and a missing single extra gives false.
        mAdapter = new ImageAlbumAdapter(this, getIntent().getIntExtra(EXTRA_MAX_COUNT, 0),
                getIntent().getBooleanExtra(EXTRA_IS_SINGLE, false), false);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // The callback replaces the adapter's items with the loaded folder's data.
        LoadDataModel.loadFolderDatas(this, null, mIsVideo, folder -> mAdapter.refresh(folder.getData(), false));
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // The label shows the running count, for example 3 selected gives the label with "(3)"; 0
        // gives the plain label.
        mAdapter.setOnImageSelectListener((image, isSelect, selectCount) ->
                mTvConfirm.setText(selectCount > 0 ? "确定(" + selectCount + ")" : "确定"));
        mTvConfirm.setOnClickListener(v -> {
            // Confirming with nothing selected only shows a toast and keeps the screen open.
            if (mAdapter.getSelectImages().isEmpty()) {
                ToastUtils.show(mIsVideo ? "请选择视频" : "请选择图片");
                return;
            }
            // A new list is posted so that later changes in the adapter do not alter what the
            // receiver got.
            EventBus.getDefault().post(new PickDataEvent(new ArrayList<>(mAdapter.getSelectImages())));
            finish();
        });
    }
}
