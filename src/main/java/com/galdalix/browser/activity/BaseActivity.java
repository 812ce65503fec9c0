/*
 * Base for the app's screens. onCreate registers the activity with SkinManager, gives its window
 * to BrightPresenter and creates an OrientationMgr, and onDestroy undoes all three. Overriding
 * setContentView(int) means every subclass that sets its layout by resource id gets
 * fits-system-windows on its root view and the system-bar hook. It also offers helpers that start
 * other activities, with optional extras or for a result, and it keeps one loading dialog at a
 * time.
 */
package com.galdalix.browser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.common.tang.dialog.BaseNiceDialog;
import com.common.tang.dialog.NiceDialog;
import com.common.tang.dialog.ViewConvertListener;
import com.common.tang.dialog.ViewHolder;
import com.galdalix.browser.GlobleParams;
import com.galdalix.browser.activity.setting.BrightPresenter;
import com.galdalix.browser.core.OrientationMgr;
import com.galdalix.browser.evt.EvtFullChanged;
import com.solverio.search.R;
import com.zhy.changeskin.SkinManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity {
    private BaseNiceDialog loadingDialog;

    private OrientationMgr orientationMgr;  //方向变化监听

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SkinManager.getInstance().register(this);
        super.onCreate(savedInstanceState);
        BrightPresenter.getInstance().registWindow(this, getWindow());
        orientationMgr = new OrientationMgr(this); //方向变化监听
    }




    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // This runs after super.setContentView so that android.R.id.content already holds the
        // inflated layout as its first child.
        setSysWin();
        updateFullMode();
    }

    protected void setSysWin() {
        ViewGroup mContentView = (ViewGroup) findViewById(android.R.id.content);
        // Without a content frame nothing is styled, not even the bar colour.
        if (mContentView == null) {
            return;
        }
        View mContentChild = mContentView.getChildAt(0);
        if (mContentChild != null) {
            ViewCompat.setFitsSystemWindows(mContentChild, true);
        }
        setSystemBarColor();
    }

    /**
     * This delegates to setImmersionBar, which is empty here. A subclass overrides either method
     * to style the system bars.
     */
    protected void setSystemBarColor() {
        setImmersionBar();
    }

    protected void setImmersionBar(){
    }

    @Override
    public void onDestroy() {
        BrightPresenter.getInstance().unregistWindow(getWindow());
        super.onDestroy();
        SkinManager.getInstance().unregister(this);
        // The null check covers the case where onCreate never got as far as creating the manager.
        if (orientationMgr!=null) {
            orientationMgr.destroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtFullScrennChanged(EvtFullChanged event) {
        updateFullMode();
    }

    private void updateFullMode() {
    }

    private boolean isFullMode() {
        // Full mode is true only when GlobleParams has a full-screen controller and its persistent
        // mode is on. A missing controller counts as not full.
        if (GlobleParams.getFullCtl()!=null && GlobleParams.getFullCtl().getPersistentMode()) {
            return true;  //全局的 全屏模式
        }
        return false;  //非全屏了
    }


    protected void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    /**
     * A null bundle starts the target with no extras.
     */
    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void readyGoThenKill(Class<?> clazz) {
        readyGoThenKill(clazz, null);
    }

    /**
     * The current activity finishes right after it starts the next one, so back does not return to
     * it.
     */
    protected void readyGoThenKill(Class<?> clazz, Bundle bundle) {
        readyGo(clazz, bundle);
        finish();
    }

    /**
     * This overload sends no extras. The three-argument overload adds the bundle when it is not
     * null.
     */
    protected void readyGoForResult(Class<?> clazz, int requestCode) {
        Intent intent = new Intent(this, clazz);
        startActivityForResult(intent, requestCode);
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 加载中对话框
     */
    protected void showloadingDialog(String load) {
        // Any earlier dialog is dismissed before a new one is built, so the field always refers to
        // the latest one, and dismissLoadingDialog acts only on that dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = NiceDialog.init()
                .setLayoutId(R.layout.loading_layout)
                //设置dialog布局文件
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        // The text goes into the view that has this library id inside
                        // loading_layout.
                        holder.setText(com.chad.library.R.id.loading_text, load);
                    }
                })
                .setTheme(R.style.MyDialog)
                .setWidth(100)
                .setHeight(100)
                .setDimAmount(0f)
                .show(getSupportFragmentManager());
    }

    /**
     * 加载中对话框消失
     */
    protected void dismissLoadingDialog() {
        // Does nothing if no loading dialog was ever shown. The reference is kept after it is
        // dismissed.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }


}
