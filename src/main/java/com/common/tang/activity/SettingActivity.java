/*
 * Drives the settings screen by showing or hiding the account rows by login state, showing the
 * cache size, and sending every bound menu click through one onClick switch to web pages, dialogs,
 * network calls or local cleanup. Logout and account cancellation both clear the login flag and
 * profile fields, then re-run initData so the account rows hide, then post DataOperatMessage(6) on
 * EventBus. Withdrawing privacy consent passes through two confirmation dialogs, then a progress
 * dialog, and about two seconds later wipes the app's user data through mhandler. Sharing fetches
 * the share config from the server and opens the share dialog when that request completes.
 */
package com.common.tang.activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.allen.library.SuperTextView;
import com.blankj.utilcode.util.ToastUtils;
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
import com.thl.commonframe.config.AppConfig;
import com.thl.commonframe.utils.CacheDataUtils;
import com.thl.thl_advertlibrary.activity.Fhad_WebPageActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends MyBaseAppActivity {

    /**
     * Passed to showShareDialog in goToShare; set only through setAppIconId, so it stays 0 if
     * nobody calls that setter.
     */
    public int appIconId;  //分享icon图片id
    /**
     * Created in initializeView; goToShare dereferences it, so sharing must not run before the
     * view is initialized.
     */
    ShareHelper shareHelper = null;

    /*******************************自定义控件******************************/
    @BindView(R.id.menu_cancel_account)
    LinearLayout cancelAccountView;//取消账号

    @BindView(R.id.tv_logout)
    Button logOutView;//退出当前登录

    @BindView(R.id.line_cancel_account)
    View lineCancelAccount;//注销账号分割线

    @BindView(R.id.menu_clear_cache)
    SuperTextView clearCacheView;
    /**
     * Last size string read by setCacheSize; clearCache's dialog shows this value, which is the
     * size measured before the clear.
     */
    String size = null;



    /**
     * Built at field initialization on the activity's thread, so its callbacks run on that looper.
     * Only message 101 acts: clearApplicationUserData erases all of the app's data and the system
     * kills the app. The callback returns true, so every other message is swallowed.
     */
    private Handler mhandler = new Handler(new Handler.Callback(){

        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what==101){
                ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).clearApplicationUserData();
            }
            return true;
        }
    });

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initializeView() {
        // The base setup runs before the title bar and the share helper are set up.
        super.initializeView();
        //设置界面标题
        super.initPubTitleBar("设置", true);
        shareHelper = new ShareHelper(this);
    }

    @Override
    public void initData() {
        // The logout button, the cancel-account row and its divider always share one visibility.
        // initData runs again after logout, after cancellation and on each UserVo event, so the
        // three views follow MyUtils.isLogin().
        if(MyUtils.isLogin()){
            logOutView.setVisibility(View.VISIBLE);
            cancelAccountView.setVisibility(View.VISIBLE);
            lineCancelAccount.setVisibility(View.VISIBLE);
        }else {
            logOutView.setVisibility(View.GONE);
            cancelAccountView.setVisibility(View.GONE);
            lineCancelAccount.setVisibility(View.GONE);
        }
        // Refreshes the cache-size label each time initData runs.
        setCacheSize();;
    }


    /**
     * A single handler serves all twelve bound ids. Each id in the annotation has a case, and any
     * other id falls through the switch without effect.
     */
    @Override
    @OnClick({R.id.menu_user_policy,R.id.menu_private_policy,R.id.menu_third_share,
            R.id.menu_vip_policy,R.id.menu_user_share, R.id.menu_clear_cache, R.id.menu_share_friend,
            R.id.tv_logout, R.id.menu_update, R.id.menu_about_me,R.id.menu_cancel_account,
            R.id.menu_withdraw_privacy})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_user_policy://用户协议
                Fhad_WebPageActivity.openActivity(this, AppConfig.url_agreement, "用户协议");
                break;
            case R.id.menu_private_policy://隐私政策
                Fhad_WebPageActivity.openActivity(this,AppConfig.url_private, "隐私政策");
                break;
            case R.id.menu_third_share://第三方信息共享清单
                Fhad_WebPageActivity.openActivity(this, AppConfig.url_third_policy, "第三方信息共享清单");
                break;
            case R.id.menu_user_share://个人信息共享清单
                Fhad_WebPageActivity.openActivity(this, AppConfig.url_user_policy, "个人信息共享清单");
                break;
            case R.id.menu_clear_cache:
                clearCache();
                break;
            case R.id.menu_share_friend:
                goToShare();
                break;
            // Logout resets only local state through logOutForOld; no logout request is sent from
            // this branch.
            case R.id.tv_logout:
                logOutForOld();
                MyUtils.showToast(this, getString(com.tang.v.R.string.mine_logout_hint));
                break;
            case R.id.menu_vip_policy:
                //会员服务协议
                Fhad_WebPageActivity.openActivity(this, AppConfig.url_vip_policy, "会员服务协议");
                break;
            case R.id.menu_update:
                // Constructing the helper is the whole action, and the instance is not kept.
                new UpdateHelper(this, getSupportFragmentManager(),true);
                break;
            case R.id.menu_about_me:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.menu_cancel_account:
                // The destructive action sits on the cancel-side button "仍然注销", which runs
                // cancelAccount. The confirm-side button "我再想想" has no listener.
                MyDialog.newInstance(R.mipmap.tk_icon_zhuciao, "注销登陆后将删除\n您所有的账户信息！")
                        .setOutCancel(true).setGravity(Gravity.CENTER)
                        .setCancel("仍然注销", new OnDialogClickListener() {
                            @Override
                            public void onClick(View view) {
                                cancelAccount(mContext);
                            }
                        })
                        .setConfirm("我再想想", null)
                        .show(getSupportFragmentManager());
                break;

            case R.id.menu_withdraw_privacy:
                // This is the first of two confirmations; its confirm button leads to
                // ensureWithDraw, and cancel has no listener.
                MyDialog.newInstance("撤回同意", 0, "" +
                        "若您撤回对内容中心隐私政策的同意，我们将会停止收集您的个人信息，" +
                        "并按照适用法律法规的期限内删除该应用所收集的个人信息，" +
                        "若您撤回同意，则视为您不同意我们继续向您提供基于收集数据的基础服务，" +
                        "是否确定撤回同意？", true)
                        .setOutCancel(true).setCancel("取消", null)
                        .setConfirm("确认", new OnDialogClickListener() {
                            @Override
                            public void onClick(View view) {
                                ensureWithDraw();
                            }
                        })
                        .show(getSupportFragmentManager());
                break;
        }
    }

    /**
     * This second dialog again puts the irreversible step on the cancel-side "确定" button, which
     * starts initiateClearUserData.
     */
    private void ensureWithDraw() {
        MyDialog.newInstance("无法继续使用应用", 0, "" +
                "由于您不同意我们继续向您提供基于收集数据的基础服务，" +
                "您将无法使用内容中心，是否确定撤回对内容中心隐私政策的同意？")
                .setOutCancel(true).setCancel("确定", new OnDialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        initiateClearUserData();
                    }
                })
                .setConfirm("取消", null)
                .show(getSupportFragmentManager());
    }

    /**
     * Timeline: the progress dialog shows for 1000 ms, then the toast appears and message 101 is
     * queued for another 1000 ms, so data is wiped about 2 s after confirmation. The dialog is
     * local and is dismissed only inside the posted runnable.
     */
    private void initiateClearUserData() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("清除中，请稍后。。。");
        progressDialog.show();

        mhandler.postDelayed(() -> {
            progressDialog.dismiss();
            ToastUtils.showShort("已清除用户数据");
            mhandler.sendEmptyMessageDelayed(101,1000);
        },1000);
    }


    /**
     * Nothing in this class calls this setter.
     */
    public void setAppIconId(int appIconId) {
        this.appIconId = appIconId;
    }

    //跳转至分享界面
    public void goToShare() {
        // BaseObserver receives this activity. onNext stores the config only when the response
        // reports success. onComplete opens the dialog even after a failed response, using
        // whatever GlobalInfo.configShareVo already holds.
        MethodsRequest.getShare(new BaseObserver<BaseEntity<ConfigShareVo>>(this) {
            @Override
            public void onNext(BaseEntity<ConfigShareVo> t) {
                if (MyUtils.isResponseSuccess(t)) {
                    GlobalInfo.configShareVo = t.getData();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();

                shareHelper.showShareDialog(true, appIconId);

            }
        });
    }

    //注销账户
    private void cancelAccount(Context context) {
        // The saved "login_info" entry is removed before the request, so it is gone locally even
        // if the server call fails. doCancelAccount runs only on a successful response.
        SPUtils.remove(context, "login_info");
        MethodsRequest.cancelAccount(new BaseObserver<BaseEntity<UserVo>>() {

            @Override
            public void onNext(BaseEntity t) {
                if (MyUtils.isResponseSuccess(t)) {
                    doCancelAccount(t);
                }
            }
        });
    }

    //注销账户成功之后清除记录
    private void doCancelAccount(BaseEntity t) {
        // The returned UserVo replaces the global user. The login flag is cleared before
        // saveUserToLocal and initData, so the saved state and the hidden rows both reflect the
        // logged-out user.
        GlobalInfo.userInfo = (UserVo) t.getData();
        MyUtils.setLoginFlag(false);
        MyUtils.saveUserToLocal(mContext);
        initData();
        MyUtils.setNickName("");
        MyUtils.setHeaderImagePath("");
        EventBus.getDefault().post(new DataOperatMessage(6));
        MyUtils.showToast(mContext,"注销成功！");
    }


    /**
     * 手机当前账户注销操作
     */
    private void cancelAccountForOld(Context context) {
        SPUtils.remove(context, "login_info");
        MethodsRequest_old.cancelAccount(new BaseObserver<BaseEntity>() {
            @Override
            public void onNext(BaseEntity baseEntity) {
                logOutForOld();
            }
        });
    }

    /**
     * 手机当前账户退出操作
     */
    private void logOutForOld(){
        // Unlike doCancelAccount, this path nulls GlobalInfo.userInfo and re-runs the app start
        // request. The flag is cleared first so that initData hides the account views.
        MyUtils.setLoginFlag(false);
        GlobalInfo.userInfo = null;
        AppInitialHelper.appStartRequest(mContext);
        initData();
        MyUtils.setNickName("");
        MyUtils.setHeaderImagePath("");
        EventBus.getDefault().post(new DataOperatMessage(6));
    }

    /**
     * Delivered on the main thread, so initData can touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserVo vo) {
        initData();
    }

    private void setCacheSize() {
        // On any exception the trace is printed, and both the label and the size field keep their
        // old values.
        try {
            String size = CacheDataUtils.getTotalCacheSize(mContext);
            this.size = size;
            clearCacheView.setRightString(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearCache() {
        // The emitted Boolean is not checked, so the success dialog appears for either value. The
        // dialog reports the size read before clearing, and setCacheSize then re-reads the new
        // size for the label.
        CacheHelper.getInstance().clearCache(mContext)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        MyDialog.newInstance("清除缓存", 0, "成功清除缓存" + size)
                                .setOutCancel(true).setCancel("", null)
                                .setConfirm("确定", null)
                                .show(getSupportFragmentManager());
                        setCacheSize();
                    }
                });
    }
}
