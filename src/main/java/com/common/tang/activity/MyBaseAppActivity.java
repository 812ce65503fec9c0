/*
 * Base activity that gives subclasses ButterKnife binding, status-bar spacing, an optional
 * password lock, loading-state views and RecyclerView setup helpers. initializeView binds the
 * views and sets mContext, so a subclass that uses mContext in its own initializeView must call
 * super first. The password proxy is created in initData or lazily in onResume, shown on resume
 * and on pause, and released in onDestroy. While it is showing, the back key finishes every
 * activity. mStateEnable is true from start or resume until state is saved or the activity stops.
 */
package com.common.tang.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import apache.rio.kluas_base.base.ActivityMgr;
import apache.rio.kluas_base.utils.Lg;
import apache.rio.kluas_base.utils.SPUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.billy.android.loading.Gloading;
import com.blankj.utilcode.util.LogUtils;
import com.ralvania.picmanager.widget.password.SecretManager;
import com.tang.project.listener.IOnGrantedPermission;
import com.tang.project.utils.GraphicUtils;
import com.tang.project.utils.MyUtils;
import com.tang.v.R;
import com.solverio.search.custom.GridSpaceItemDecoration;
import com.thl.commonframe.base.BaseAppActivity;
import com.thl.framework.statusbar.StatusBarTransluteUtils;

public abstract class MyBaseAppActivity extends BaseAppActivity {

    /**
     * Null until initializeView runs.
     */
    protected Activity mContext;
    /**
     * Stays null unless the password feature is enabled when initData or onResume runs.
     */
    private SecretManager.SecretViewProxy mSecretViewProxy;

    boolean mStateEnable;
    boolean isNumberLockShowForCur = true;
    /**
     * Set true in onStop when the app is in the background or the screen is locked.
     */
    boolean isAppOnBackground = false;

    /**
     * Built lazily by initLoadingStatusViewIfNeed.
     */
    protected Gloading.Holder mHolder;
    /**
     * Requested by applyPermissions; a subclass may replace the array, and an empty array skips
     * the request.
     */
    public String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    //ButterKnife 绑定
    public Unbinder unbinder;

    /**
     * The proxy is created only when disguise mode is 0 (the default) and the password setting is
     * on. For example, with mode 1 none is made here, although onResume can still create one when
     * the background flags are set.
     */
    @Override
    public void initData() {
        super.initData();


        int disguiseMode = (int) SPUtils.get(MyBaseAppActivity.this, "is_disguise", 0);
        boolean passEnabled = SPUtils.getIsShowPwd(MyBaseAppActivity.this);
        if( disguiseMode == 0 && passEnabled) {
            Lg.d("xxxxx","initData ,main init pwd view");
            mSecretViewProxy = SecretManager.getProxy(MyBaseAppActivity.this);
            mSecretViewProxy.init();
        }


        Lg.d("xxxxx",",main initData ，disguiseMode " + disguiseMode);
    }

    @Override
    public void initializeView() {
        // Binding runs first so subclass fields are filled before anything below or in subclass
        // code uses them.
        unbinder= ButterKnife.bind(this);

        adjustMarginTop();
        mContext = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getBundleExtras is called only when the starting Intent carried extras.
            getBundleExtras(bundle);
        }
        StatusBarTransluteUtils.newInstance(this).setStatusBarTransparent().setTextBlack(true);
    }


    /**
     * 申请权限
     */
    protected void applyPermissions() {
        if (permissions.length == 0) {
            return;
        }
        // The granted callback is empty, so nothing happens here after the user responds.
        MyUtils.requestGrantedPermissions(this, permissions, new IOnGrantedPermission() {
            @Override
            public void granted() {

            }
        });
    }

    @Override
    protected void initPubTitleBar(String title, boolean isShowBack) {
        // The overloads fill in defaults ("" for the right text and -1 for the right id) and all
        // end in the four-argument version.
        initPubTitleBar(title, isShowBack, "");
    }

    @Override
    protected void initPubTitleBar(String title, boolean isShowBack, String rightText) {
        initPubTitleBar(title, isShowBack, rightText, -1);
    }

    @Override
    protected void initPubTitleBar(String title, boolean isShowBack, String rightText, int rightId) {
        super.initPubTitleBar(title, isShowBack, rightText, rightId);
        // Re-sizes the top spacer after the title bar is set up.
        adjustMarginTop();
    }


    /**
     * Looks up view_top_span on each call and sets its height to the status bar height; layouts
     * without that view are skipped. For example, a 72px status bar gives a 72px spacer.
     */
    public void adjustMarginTop() {
        spanView = findViewById(R.id.view_top_span);
        if (spanView == null) {
            return;
        }

        int statusBarHeight = GraphicUtils.getStatusBarHeight(this);
        ViewGroup.LayoutParams layoutParams = spanView.getLayoutParams();
        layoutParams.height = statusBarHeight;
        spanView.setLayoutParams(layoutParams);
    }

    public View spanView;

    /**
     * Delegates to the four-argument version with 5 as its last argument.
     */
    public void initRecyclerView(int orientation, RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        initRecyclerView( orientation,  recyclerView,  adapter,5);
    }

    public void initRecyclerView(int orientation, RecyclerView recyclerView, RecyclerView.Adapter adapter,int itemDecoration) {
        // The first argument becomes the span count of a vertical staggered grid, so passing 2
        // gives two columns.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(orientation, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        MyUtils.optimizeRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a grid with examAreaCol columns; the spacing and edge values are given in dp and
     * converted to px. Each call adds another decoration, so setting up the same RecyclerView
     * twice stacks the spacing.
     */
    public void initRecyclerView(int examAreaCol, int itemSpace, int itemEdge, RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, examAreaCol);
        recyclerView.setLayoutManager(layoutManager);
        //设置间隔
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(examAreaCol, GraphicUtils.dp2px(itemSpace), GraphicUtils.dp2px(itemEdge)));
        MyUtils.optimizeRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    public void initRecyclerView(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        MyUtils.optimizeRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
    }





    @Override
    protected void onStart() {
        super.onStart();
        mStateEnable = true;
    }

    @Override
    protected void onResume() {
        mStateEnable = true;
        super.onResume();



        // backgroundSate and isPwdShow both come from getShowPwdSate, so they always hold the same
        // value.
        boolean backgroundSate = SPUtils.getShowPwdSate(MyBaseAppActivity.this);
        boolean isShowPwd = SPUtils.getIsShowPwd(MyBaseAppActivity.this);
        boolean isPwdShow = SPUtils.getShowPwdSate(MyBaseAppActivity.this);

        Lg.d("xxxxx",",main backgroundSate " + backgroundSate);
        Lg.d("xxxxx",",main isPwdShow " + isPwdShow);

        if(isShowPwd) {


            //在  app 后台重新进来时，显示密码界面
            if(backgroundSate && isPwdShow) {
                if(mSecretViewProxy == null) {
                    mSecretViewProxy = SecretManager.getProxy(this);
                    mSecretViewProxy.init();
                }

                mSecretViewProxy.showPasswordFromBackground();

                return;
            }

            //常规显示密码界面
            if(mSecretViewProxy != null) {
                mSecretViewProxy.showPasswordIfNeed();
            }

        }

    }

    @Override
    protected void onPause() {
        super.onPause();


        // Also offers the lock on pause, through the same showPasswordIfNeed call used on resume.
        if(mSecretViewProxy != null) {
            mSecretViewProxy.showPasswordIfNeed();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(unbinder!=null){
            // unbinder is null if initializeView never ran, hence the check.
            unbinder.unbind();
        }
        if (mSecretViewProxy != null) {
            mSecretViewProxy.release();
        }
    }

    @Override
    public void onBackPressed() {
        // While the lock is showing, back finishes every activity instead of revealing the screen
        // below.
        if (isPasswordViewShowing()) {
            ActivityMgr.finishAll();
        } else {
            super.onBackPressed();
        }
    }

    protected boolean isPasswordViewShowing() {
        if (mSecretViewProxy != null) {
            return mSecretViewProxy.isViewShowing();
        }

        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Set false before super saves state, so callers checking isStateEnable see the saved
        // state.
        mStateEnable = false;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        mStateEnable = false;
        // Background and lock-screen checks may throw; the exception is printed and onStop
        // continues normally.
        try {
            //如果APP在后台或者锁屏
            if (MyUtils.isAppOnBackground(getApplicationContext()) || MyUtils.isLockScreeen(getApplicationContext())) {
                LogUtils.d("thl ddd isAppBackground");
                isAppOnBackground = true;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        super.onStop();

    }

    public boolean isStateEnable() {
        return mStateEnable;
    }


    /**
     * The holder wraps this activity once, and its retry action calls onLoadRetry.
     */
    protected void initLoadingStatusViewIfNeed() {
        if (mHolder == null) {
            mHolder = Gloading.getDefault().wrap(this).withRetry(new Runnable() {
                @Override
                public void run() {
                    onLoadRetry();
                }
            });
        }
    }

    /**
     * Each show method creates the holder on first use, so none of them needs setup beforehand.
     */
    public void showLoading() {
        initLoadingStatusViewIfNeed();
        mHolder.showLoading();
    }

    public void showLoadSuccess() {
        initLoadingStatusViewIfNeed();
        mHolder.showLoadSuccess();
    }

    public void showLoadFailed() {
        initLoadingStatusViewIfNeed();
        mHolder.showLoadFailed();
    }

    public void showEmpty() {
        initLoadingStatusViewIfNeed();
        mHolder.showEmpty();
    }

    /**
     * Empty hook; subclasses override it to read the starting Intent's extras during
     * initializeView.
     */
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * Empty hook run by the loading view's retry action.
     */
    protected void onLoadRetry() {


    }






}
