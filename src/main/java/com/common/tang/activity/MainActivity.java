/*
 * Configures the home screen for BaseHomeActivity: five tab labels, two icon sets, the fragments
 * and the storage permissions requested there. On every resume it asks for phone-state,
 * answer-call and call-log permissions, but only while the call-show feature is on and has a media
 * path. initData reads the from_calculator extra and stores the matching password-check result
 * through SPUtils.
 */
package com.common.tang.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import apache.rio.kluas_base.utils.SPUtils;

import com.common.tang.fragment.MineFragment;
import com.common.tang.fragment.PrivateSpaceFragment;
import com.ralvania.picmanager.ui.fragment.PrivateDocFragment;
import com.tang.project.utils.MyUtils;
import com.solverio.search.R;
import com.solverio.search.config.WallpaperConfig;

public class MainActivity extends BaseHomeActivity {

    private boolean isFromCalculator = false;

    private String[] tabText = {"搜索", "私密空间", "菜单", "导航", "个人中心"};
    private int[] selectIcon = {
            R.mipmap.tab_icon_home,
            R.mipmap.tab_icon_wenjian,
            R.mipmap.tab_icon_caidan,
            R.mipmap.tab_icon_daohang,
            R.mipmap.tab_icon_user};
    private int[] normalIcon = {
            R.mipmap.tab_icon_home_pre,
            R.mipmap.tab_icon_wenjian_pre,
            R.mipmap.tab_icon_caidan_pre,
            R.mipmap.tab_icon_daohang_pre,
            R.mipmap.tab_icon_user_pre};

    @Override
    public void onResume() {
        super.onResume();
        // Both conditions must hold; a switched-on feature with an empty media path requests
        // nothing.
        if (WallpaperConfig.isCallShowOpen() && !TextUtils.isEmpty(WallpaperConfig.getCallShowMediaPath())) {
            MyUtils.requestGrantedPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_CALL_LOG}, null);
        }
    }

    @Override
    public void initialContent() {
        super.permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        super.tabText = tabText;
        super.normalIcon = normalIcon;
        super.selectIcon = selectIcon;
        // Five fragments are added, one for each of the five tab labels and icons.
        fragments.add(new PrivateSpaceFragment());
        fragments.add(new PrivateSpaceFragment());
        fragments.add(new PrivateDocFragment());
        fragments.add(new MineFragment());
        fragments.add(new MineFragment());
    }

    @Override
    public void initData() {
        super.initData();

        initPassWordViewData();
    }

    /**
     * 根据是否从计算器界面进入，设置密码校验状态
     */
    private void initPassWordViewData() {
        getIntentDataList();
        setPassWordViewState();
    }

    private void getIntentDataList() {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle extras = intent.getExtras();
            if (null == extras) {
                return;
            }
            // If the key is absent, getBoolean gives false. With no extras at all the method
            // returns early, so the field keeps its default of false.
            isFromCalculator = extras.getBoolean("from_calculator");
        }

    }

    /**
     * The stored value is written on every initData, so a launch without the calculator flag
     * resets an earlier true to false.
     */
    private void setPassWordViewState() {
        if (isFromCalculator) {
            //设置密码校验界面的校验值为true
            SPUtils.setPassReslut(this, true);
        } else {
            SPUtils.setPassReslut(this, false);
        }
    }

}
