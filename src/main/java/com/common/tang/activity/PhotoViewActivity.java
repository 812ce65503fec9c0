/*
 * Shows one image, whose address comes from the "img_url" extra, in a zoomable PhotoView loaded by
 * Glide. The screen has a titled bar and a transparent status bar with dark text.
 */
package com.common.tang.activity;

import android.content.Intent;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.solverio.search.R;
import com.thl.framework.statusbar.StatusBarTransluteUtils;

public class PhotoViewActivity extends MyBaseAppActivity {


    /**
     * Filled by butterknife from R.id.iv_photo through PhotoViewActivity_ViewBinding.
     */
    @BindView(R.id.iv_photo)
    PhotoView mPhotoView;

    @Override
    public void initializeView() {
        super.initializeView();
        super.initPubTitleBar("图片浏览", true);
        //设置状态栏颜色成透明
        StatusBarTransluteUtils.newInstance(this).setStatusBarTransparent().setTextBlack(true);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("img_url");
        Glide.with(this).load(url).into(mPhotoView);
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_picture_view;
    }

}
