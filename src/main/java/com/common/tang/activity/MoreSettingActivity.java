/*
 * Runs the "more" settings screen: it shows the cache size, keeps an auto-recommend flag in
 * preferences, opens help screens, and runs the share, update, logout and account-cancel flows.
 * ButterKnife binds the view fields and sends each listed click to onClick, which dispatches by
 * view id. initData rebuilds the visible state: the cache size row, the logout button's visibility
 * and the checkbox. It runs again after logout, after account cancellation and whenever a UserVo
 * event arrives, so it must stay safe to call repeatedly. Logout and cancellation both clear the
 * nickname and header image, post DataOperatMessage(6) and show a toast.
 */
package com.common.tang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import com.allen.library.SuperTextView;
import com.common.tang.dialog.MyDialog;
import com.common.tang.helper.AppInitialHelper;
import com.common.tang.helper.ShareHelper;
import com.common.tang.helper.UpdateHelper;
import com.common.tang.net.MethodsRequest;
import com.common.tang.net.MethodsRequest_old;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.response.ConfigShareVo;
import com.tang.project.bean.response.UserVo;
import com.tang.project.config.GlobalInfo;
import com.tang.project.listener.OnDialogClickListener;
import com.tang.project.message.DataOperatMessage;
import com.tang.project.net.retrofit.BaseObserver;
import com.tang.project.utils.MyUtils;
import com.tang.project.utils.SPUtils;
import com.solverio.search.R;
import com.solverio.search.utils.CacheHelper;
import com.thl.commonframe.config.PreferenceConfig;
import com.thl.commonframe.utils.CacheDataUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreSettingActivity extends MyBaseAppActivity {

    @BindView(R.id.menu_cancel_account)
    SuperTextView cancelAccountView;

    @BindView(R.id.menu_clear_cache)
    SuperTextView clearCacheView;

    @BindView(R.id.tv_logout)
    Button logOutView;

    @BindView(R.id.cb_recommend)
    CheckBox recommendCheckBox;

    /**
     * Created in initializeView, after super has set mContext, and used only by goToShare.
     */
    ShareHelper shareHelper = null;
    /**
     * Last cache size text read by setCacheSize; clearCache appends it to its success message.
     */
    String size = null;

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_setting_more;
    }

    /**
     * super must run first because the base class assigns mContext there, and ShareHelper is built
     * with it.
     */
    @Override
    public void initializeView() {
        super.initializeView();
        super.initPubTitleBar("更多", true);
        shareHelper = new ShareHelper(mContext);
    }

    /**
     * Does not call super.initData, so the base class's password-view setup is not run from this
     * screen.
     */
    @Override
    public void initData() {
        setCacheSize();
        if (MyUtils.isLogin()) {
            logOutView.setVisibility(View.VISIBLE);
        } else {
            logOutView.setVisibility(View.GONE);
        }

        updateIsAutoState();
    }

    private void updateIsAutoState() {
        if (isAutoSave()) {
            recommendCheckBox.setChecked(true);
        }else {
            recommendCheckBox.setChecked(false);
        }
    }

    /**
     * Runs from the click handler, after the CheckBox has already toggled itself, so isChecked is
     * the new value that gets saved.
     */
    private void setCheckState() {
        if (recommendCheckBox.isChecked()) {
            setRecommendSave(true);
        }else {
            setRecommendSave(false);
        }
    }

    /**
     * Static so other classes can read the flag without an instance; it reads the same
     * "auto_recommend" key that setRecommendSave writes.
     */
    public static boolean isAutoSave() {
        return PreferenceConfig.getKeyValue("auto_recommend", Boolean.class);
    }

    public static void setRecommendSave(boolean flag) {
        PreferenceConfig.setKeyValue("auto_recommend", flag);
    }


    @OnClick({R.id.menu_clear_cache, R.id.menu_update, R.id.menu_about_us, R.id.menu_share_friend,R.id.menu_contact_service, R.id.menu_desk_disappear_help, R.id.menu_interest,
            R.id.tv_logout,R.id.cb_recommend, R.id.menu_cancel_account})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_recommend:
                setCheckState();
                break;
            case R.id.menu_about_us:
                startActivity(new Intent(mContext, AboutUsActivity.class));
                break;
            case R.id.menu_cancel_account:
                onCancelAccountClicked();
                break;
            case R.id.menu_clear_cache:
                clearCache();
                break;
            case R.id.menu_contact_service:
                startActivity(new Intent(mContext,ServerContactActivity.class));
                break;
            case R.id.menu_desk_disappear_help:
                // Passes a fixed help page address and its title to WebPageShowActivity in a
                // Bundle.
                Bundle bundle = new Bundle();
                bundle.putString("key_WEB_url", "https://jingyan.baidu.com/search?ssid=&from=&bd_page_type=&uid=&pu=&st=&os=&word=%E6%89%8B%E6%9C%BA%E5%BA%94%E7%94%A8%E7%A8%8B%E5%BA%8F%E6%B7%BB%E5%8A%A0%E7%99%BD%E5%90%8D%E5%8D%95%E7%9A%84%E6%96%B9%E6%B3%95");
                bundle.putString("key_web_title", "防动态壁纸自动关闭");
                MyUtils.startActivity(mContext, WebPageShowActivity.class, bundle);
                break;
            case R.id.menu_share_friend:
                goToShare();
                break;
            case R.id.menu_update:
                // The helper is built only for its side effects and is not kept.
                new UpdateHelper(mContext, getSupportFragmentManager(), true);
                break;
                case R.id.tv_logout:
                    // Only the button set through setCancel runs logOutForOld; the setConfirm
                    // button has no listener.
                    MyDialog.newInstance("是否退出登录",0,"退出登录后不会删除任何历史数据，下次登录依然可以使用本账号")
                        .setOutCancel(true)
                        .setConfirm("不退出",null)
                            .setCancel("好的", new OnDialogClickListener() {
                                @Override
                                public void onClick(View view) {
                                    logOutForOld();
                                }
                            }).show(getSupportFragmentManager());
                            break;
        }
    }

    /**
     * Fetches the share config and, when the response succeeds, stores it in
     * GlobalInfo.configShareVo. The dialog opens in onComplete whether or not the response
     * succeeded, so a failed response leaves the earlier stored config in use. An RxJava error
     * ends the stream without onComplete, so on a network error no dialog appears.
     */
    public void goToShare() {
        MethodsRequest.getShare(new BaseObserver<BaseEntity<ConfigShareVo>>(mContext) {
            @Override
            public void onNext(BaseEntity<ConfigShareVo> configShareVoBaseEntity) {
                if (MyUtils.isResponseSuccess(configShareVoBaseEntity)) {
                    GlobalInfo.configShareVo = configShareVoBaseEntity.getData();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
               shareHelper.showShareDialog(true, R.mipmap.ic_launcher_icon512);
            }
        });
    }

    /**
     * The Boolean result is ignored, so the success dialog always shows. Its message uses size
     * from before the clear, because setCacheSize runs only afterwards. For example, if the row
     * read "12.5MB", the dialog reports 12.5MB cleared and the row then shows the new total.
     */
    private void clearCache() {
        CacheHelper.getInstance().clearCache(mContext).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean t) throws Exception {
                MyDialog.newInstance(getString(com.tang.v.R.string.dialog_default_title),0,"成功清除缓存" + size)
                        .setOutCancel(true)
                        .setConfirm("确定",null).show(getSupportFragmentManager());
                setCacheSize();
            }
        });
    }

    /**
     * Any exception is printed and swallowed, which leaves both size and the row text at their
     * previous values.
     */
    private void setCacheSize() {
        try {
            size = CacheDataUtils.getTotalCacheSize(mContext);
            clearCacheView.setRightString(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only the setCancel button goes on to the server request; the other button just closes the
     * dialog.
     */
    private void onCancelAccountClicked() {
        MyDialog.newInstance("是否注销？",0,"注销账号后，所有数据将被删除！")
                .setOutCancel(true)
                .setConfirm("我再想想",null)
                .setCancel("注销", new OnDialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelAccount();
                    }
                }).show(getSupportFragmentManager());
    }

    /**
     * The local state is changed only when MyUtils.isResponseSuccess accepts the response;
     * otherwise nothing happens on screen.
     */
    private void cancelAccount() {
        MethodsRequest.cancelAccount(new BaseObserver<BaseEntity<UserVo>>(){
            @Override
            public void onNext(BaseEntity base) {
                if(MyUtils.isResponseSuccess(base)) {
                    doCancelAccount(base);
                }
            }
        });
    }

    /**
     * Clears the stored login, nickname and header image, then saves the user object from the
     * response as the current user. The login flag is cleared before saveUserToLocal and before
     * initData, so the saved copy and the recomputed logout-button visibility both reflect the
     * logged-out state.
     */
    private void doCancelAccount(BaseEntity base) {
        SPUtils.remove(mContext,"login_info");
        MyUtils.setNickName("");
        MyUtils.setHeaderImagePath("");
        GlobalInfo.userInfo = (UserVo) base.getData();
        MyUtils.setLoginFlag(false);
        MyUtils.saveUserToLocal(mContext);
        initData();
        EventBus.getDefault().post(new DataOperatMessage(6));
        MyUtils.showToast(mContext,"注销成功！");
    }

    private void cancelAccountForOld(Context mContext) {
        SPUtils.remove(mContext,"login_info");
        MethodsRequest_old.cancelAccount(new BaseObserver<BaseEntity>(){
            @Override
            public void onNext(BaseEntity base) {
                logOutForOld();
            }
        });
    }


    /**
     * Unlike doCancelAccount, this sets GlobalInfo.userInfo to null, leaves "login_info" in place
     * and reruns the app start request. It then refreshes the screen and broadcasts the same
     * message code 6.
     */
    private void  logOutForOld() {
        MyUtils.setLoginFlag(false);
        GlobalInfo.userInfo = null;
        AppInitialHelper.appStartRequest(mContext);
        initData();
        MyUtils.setNickName("");
        MyUtils.setHeaderImagePath("");
        EventBus.getDefault().post(new DataOperatMessage(6));
        MyUtils.showToast(this,getString(com.tang.v.R.string.mine_logout_hint));
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so initData can touch the views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserVo userInfo) {
        initData();
    }
}
