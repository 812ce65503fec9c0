/*
 * Shows the user profile and settings screen. On every resume it reads the stored login record
 * from preferences and fills the header with either visitor or signed-in details and VIP state,
 * and onClick sends each tapped row to its action. Logout and account deletion run as a chain: a
 * warning dialog, a progress dialog and a network call, then clearLoginInfo wipes the stored
 * record and registerDefaultAccount requests a device-based login, saves it and redraws the header
 * before the progress dialog is closed. The activity stays registered on EventBus from initView
 * until onDestroy so that WeChat result messages reach wXchatListener.
 */
package com.ralvania.picmanager.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import apache.rio.kluas_base.bean.LoginBean;
import apache.rio.kluas_base.utils.Lg;
import apache.rio.kluas_base.utils.SPUtils;
import apache.rio.kluas_base.utils.SizeUtil;
import apache.rio.kluas_third.qq.TencentListener;
import apache.rio.kluas_third.qq.bean.ShareBean;
import apache.rio.kluas_third.wx.WXchatListener;
import apache.rio.kluas_third.wx.event.WxPayMsg;
import apache.rio.kluas_third.wx.net.WxMgr;
import apache.rio.kluas_update.bean.AppBean;
import apache.rio.kluas_update.ui.DownloadActivity;
import apache.rio.kluas_update.utils.ApplicationUtil;
import apache.rio.kluas_update.utils.DisguiseMode;

import butterknife.BindView;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.common.tang.activity.LoginActivity2;
import com.common.tang.activity.AboutUsActivity;
import com.common.tang.helper.ContactServerHelper;
import com.google.gson.Gson;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.ralvania.picmanager.base.BasePwdActivity;
import com.ralvania.picmanager.bean.BaseModel;
import com.ralvania.picmanager.bean.LogoutBean;
import com.ralvania.picmanager.net.bean.LoginParams;
import com.ralvania.picmanager.net.http.RequestMethod;
import com.ralvania.picmanager.net.retrofit.BaseObserver;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.solverio.search.R;
import com.thl.thl_advertlibrary.utils.Fhad_DeviceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置主界面
 */
public class MineActivity extends BasePwdActivity implements View.OnClickListener {
    private static final String TAG = "MineActivity";
    @BindView(R.id.mine_head_img_layout)
    RelativeLayout mLoginBtn;
    @BindView(R.id.change_password_btn)
    ImageView mChangePasswordBtn;
    @BindView(R.id.open_vip_btn)
    TextView vipOpenView;
    @BindView(R.id.weizhuang_btn)
    ImageView mWeiZhuangBtn;
    @BindView(R.id.mine_advise_item)
    RelativeLayout mAdvertItem;
    @BindView(R.id.mine_head_img)
    ImageView ivHeader;
    @BindView(R.id.mine_login_btn)
    TextView login_name;
    @BindView(R.id.logout_btn)
    TextView mLogoutBtn;
    @BindView(R.id.destroy_account_item)
    TextView mDestroyAccountItem;
    @BindView(R.id.mine_about_item)
    RelativeLayout mAboutUsItem;
    @BindView(R.id.as_iv_bask)
    ImageView mIvBack;
    @BindView(R.id.check_update_item)
    RelativeLayout mCheckUpdate;
    @BindView(R.id.mine_vip_description)
    TextView vipDescription;
    @BindView(R.id.connect_girl_item)
    RelativeLayout mConnectGirlItem;
    @BindView(R.id.share_friends_item)
    RelativeLayout mSharedItem;

    @BindView(R.id.mine_vip_icon)
    ImageView mMineVipIcon;

    /**
     * Last login record parsed by getUserInfo; it is replaced on each resume.
     */
    private LoginBean userInfo;

    /**
     * Shared by the logout, deletion and default-login flows; showProgressDialog creates it on
     * first use and reuses it afterwards.
     */
    private ProgressDialog progressDialog;
    private Unbinder unbinder;
    private String mGirlQq = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        // This registration is paired with the unregister call in onDestroy; without it
        // onReceiveWxEvent is never called.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereading on resume means a login record written while another screen was in front is
        // shown on return.
        getUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveWxEvent(WxPayMsg msg) {
        WxMgr.handlerResp(msg.getResp(), wXchatListener);
    }


    /**
     * Reports WeChat outcomes to the user as toasts, using the exception message or the result
     * text.
     */
    private WXchatListener wXchatListener = new WXchatListener() {
        @Override
        public void onFailed(Exception e) {
            Log.d(TAG, "wxshare,onFailed :" + e.getMessage());
            ToastUtils.show(e.getMessage());
        }

        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            Log.d(TAG, "wxshare,onSuccess :" + s);
            ToastUtils.show(s);
        }
    };

    /**
     * Only logs QQ outcomes; nothing is shown to the user.
     */
    private TencentListener tencentListener = new TencentListener() {
        @Override
        public void onFailed(Exception e) {
            Log.e(TAG, "qq error:" + e.getMessage());
        }

        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            Lg.d(TAG, "onSuccess :qq share result:" + s);
        }
    };


    /**
     * Reads "login_info" back with Gson, so every writer of that key must store
     * LoginBean.toString() output; when the key is absent, the serialized empty LoginBean is
     * parsed instead. Visitor mode always shows the visitor label and the default avatar but still
     * reflects the stored VIP state; otherwise the header is rewritten only when the stored token
     * is non-empty.
     */
    private void getUserInfo() {
        boolean isVisitor = SPUtils.isVisitorMode();
        String loginInfo = (String) SPUtils.get(mContext, "login_info", new LoginBean().toString());
        userInfo = new Gson().fromJson(loginInfo, LoginBean.class);
        if (isVisitor) {
            // In visitor mode the header stays tappable so onClick can open the login screen; a
            // signed-in header is made non-clickable further down.
            mLoginBtn.setClickable(true);
            login_name.setText("游客模式");
            login_name.setTextColor(mContext.getResources().getColor(com.tang.v.R.color.black_33));
            vipDescription.setText("点击立即登录");
            ivHeader.setImageResource(R.mipmap.geren_img_touxiang);
            // The VIP branch overrides the grey name colour and the tap-to-log-in hint set just
            // above.
            if (userInfo.getIsVip()) {
                login_name.setTextColor(mContext.getResources().getColor(com.tang.project.R.color.vip_name_color));
                vipOpenView.setText("续费会员");
                mMineVipIcon.setVisibility(View.VISIBLE);
                vipDescription.setText(userInfo.getVipExpireDate() + " 到期");
            } else {
                vipOpenView.setText("开通会员");
                mMineVipIcon.setVisibility(View.GONE);
            }

        } else {
            if (!TextUtils.isEmpty(userInfo.getToken())) {
                String phone = userInfo.getMobile();

                if (!TextUtils.isEmpty(phone)) {
                    // 手机号中间四位打码
                    String newPhone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    login_name.setText(newPhone);
                } else {
                    // Without a phone number the nickname is shown, or a dash placeholder when the
                    // nickname is empty too.
                    String name = userInfo.getNickname();
                    if (TextUtils.isEmpty(name)) {
                        name = "------";
                        login_name.setText(name);
                    } else {
                        login_name.setText(name);
                    }
                }
                String headerPath = userInfo.getAvatar();
                Log.d("dev_100", "getUserInfo: " + headerPath + " size:" + (headerPath == null ? 0 : headerPath.length()));
                // A null, empty or whitespace-only avatar path falls back to the bundled image;
                // otherwise Glide loads the path cropped to a circle.
                if (headerPath == null || headerPath.trim().length() == 0) {
                    ivHeader.setImageResource(R.mipmap.geren_img_touxiang);
                } else {
                    if (headerPath.length() > 0) {
                        Glide.with(this).load(headerPath).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivHeader);
                    }
                }

                if (!userInfo.getIsVip()) {
                    vipDescription.setText("普通用户");
                    vipOpenView.setText("开通会员");
                    login_name.setTextColor(mContext.getResources().getColor(com.tang.v.R.color.black_33));
                    mMineVipIcon.setVisibility(View.GONE);
                } else {
                    login_name.setTextColor(mContext.getResources().getColor(com.tang.project.R.color.vip_name_color));
                    vipOpenView.setText("续费会员");
                    vipDescription.setText(userInfo.getVipExpireDate() + " 到期");
                    mMineVipIcon.setVisibility(View.VISIBLE);
                }
                mLoginBtn.setClickable(false);
            }
        }
    }

    @Override
    protected void initData() {
        // Neither request touches the views here; the share data goes to preferences and the
        // contact lookup is left to its helper.
        getShareAppInfo();
        getGirlMessage();
    }

    @Override
    protected void initListener() {
        // Each view wired here is dispatched by id in onClick, so a view added here also needs a
        // matching case there.
        mIvBack.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mDestroyAccountItem.setOnClickListener(this);
        vipOpenView.setOnClickListener(this);
        mChangePasswordBtn.setOnClickListener(this);
        mWeiZhuangBtn.setOnClickListener(this);
        mAdvertItem.setOnClickListener(this);
        mAboutUsItem.setOnClickListener(this);
        mConnectGirlItem.setOnClickListener(this);
        mSharedItem.setOnClickListener(this);
        mCheckUpdate.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mLogoutBtn.setOnClickListener(this);
    }

    private void getShareAppInfo() {
        // Only a successful response that carries data is cached; failures are only logged, so any
        // value already stored under "share_info" is kept.
        RequestMethod.GetShare(new BaseObserver<BaseModel<ShareBean>>() {
            @Override
            public void onNext(BaseModel<ShareBean> model) {
                if (model != null && model.isSuccess()) {
                    ShareBean info = model.getData();
                    if (info != null) {
                        Log.d(TAG, "share info :" + info.toString());
                        saveOrUpdateShareInfo(info);
                    }
                } else {
                    Log.e(TAG, "get share error :" + model.toString());
                }
            }
        });
    }

    private void saveOrUpdateShareInfo(ShareBean info) {
        // Overwrites any previous entry with the bean's toString text.
        SPUtils.put(mContext, "share_info", info.toString());
    }

    private void goLogin() {
        readyGo(LoginActivity2.class);
    }

    private void createCloseCountDialog() {
        // This check uses visitor mode, whereas showLogoutDialog checks SPUtils.isLogin.
        boolean isVisitor = SPUtils.isVisitorMode();
        if (isVisitor) {
            Toast.makeText(mContext, "您还未登录，请登录后操作", Toast.LENGTH_SHORT).show();
        } else {
            DialogHelper.Builder builder = new DialogHelper.Builder();
            builder.setTitle("注销账户");
            builder.setMessage("确认是否注销账户，一旦注销所有数据都将无法恢复");
            builder.setShowMessage(true);
            // The button labels are swapped relative to the callbacks: the cancel button confirms
            // deletion, so the destructive path lives in onCancel while onOk only closes the
            // dialog.
            builder.setCancelText("确定注销");
            builder.setOkText("我再想想");
            AlertDialog dialog = DialogHelper.getInstance().createWarningDialog(mContext, builder, new DialogHelper.SureCallback() {
                @Override
                public void onOk(AlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onCancel(AlertDialog dialog) {
                    dialog.dismiss();
                    // The progress dialog stays up until goDestroy's failure path, or the
                    // default-login step after a successful deletion, hides it.
                    showProgressDialog("温馨提示", "正在注销，请稍后");
                    goDestroy();
                }
            });
            dialog.show();
            // The deletion dialog is sized with setMatchBottomDialog, while the other dialogs here
            // use setDialog.
            SizeUtil.setMatchBottomDialog(dialog);
        }
    }

    private void showLogoutDialog() {
        boolean isLogin = SPUtils.isLogin();
        // A session without the login flag gets the toast instead of the dialog.
        if (!isLogin) {
            Toast.makeText(mContext, "您还未登录，请登录后操作", Toast.LENGTH_SHORT).show();
        } else {
            DialogHelper.Builder builder = new DialogHelper.Builder();
            builder.setTitle("退出登录");
            builder.setMessage("确认是否退出登录，退出则下次进入应用时需要重新登录账号！");
            builder.setShowMessage(true);
            // As with deletion, the cancel button carries the confirm action, which is handled in
            // onCancel.
            builder.setCancelText("确定退出");
            builder.setOkText("我再想想");
            AlertDialog dialog = DialogHelper.getInstance().createWarningDialog(mContext, builder, new DialogHelper.SureCallback() {
                @Override
                public void onOk(AlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onCancel(AlertDialog dialog) {
                    dialog.dismiss();
                    showProgressDialog("温馨提示", "正在退出，请稍后");
                    goLogout();
                }
            });
            dialog.show();
            SizeUtil.setDialog(dialog);
        }
    }

    /**
     * 退出登录
     */
    private void goLogout() {
        // On success the stored login is cleared and a default account is requested, and that step
        // hides the progress dialog; on a failed result or an error the dialog is hidden here.
        RequestMethod.Logout(new BaseObserver<LogoutBean>() {
            @Override
            public void onNext(LogoutBean bean) {
                Lg.d(TAG, "goLogout :" + bean.toString());
                if (bean.isSuccess()) {
                    clearLoginInfo(getResources().getString(com.tang.project.R.string.me_setting_logout_ok));
                } else {
                    hideProgressDialog();
                }
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                super.onError(e);
            }
        });
    }

    /**
     * 注销账户
     */
    private void goDestroy() {
        // Same flow as goLogout but against the account-deletion request; only the toast text
        // differs.
        RequestMethod.LogoutUser(new BaseObserver<LogoutBean>() {
            @Override
            public void onNext(LogoutBean bean) {
                Lg.d(TAG, "goDestroy user :" + bean.toString());
                if (bean.isSuccess()) {
                    clearLoginInfo("您的账号已成功注销");
                } else {
                    hideProgressDialog();
                }
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                super.onError(e);
            }
        });
    }

    /**
     * Writes an empty LoginBean under "login_info" and shows the given text, then hands off to
     * registerDefaultAccount, which closes the progress dialog.
     */
    private void clearLoginInfo(String message) {
        SPUtils.put(mContext.getApplicationContext(), "login_info", new LoginBean().toString());
        ToastUtils.show(message);
        registerDefaultAccount();
    }

    private void registerDefaultAccount() {
        LoginBean loginBean = SPUtils.getUser();
        // A device-based login is requested only when the stored user's token is the literal text
        // "null"; otherwise the existing user is logged and the progress dialog is closed. Every
        // path ends in hideProgressDialog, which is what finishes the logout and deletion flows.
        if (loginBean.getToken().equals("null")) {
            LoginParams params = new LoginParams();
            // The request identifies this device by type 1 and the id returned by Fhad_DeviceUtil.
            params.setDevice_type(1);
            params.setDevice_id(Fhad_DeviceUtil.getDeviceId(this));

            RequestMethod.skipLogin(params, new BaseObserver<BaseModel<LoginBean>>() {
                @Override
                public void onNext(BaseModel<LoginBean> loginBeanBaseModel) {
                    // getData is read before isSuccess is checked, and a successful response with
                    // null data leaves the stored record and the header unchanged.
                    LoginBean bean = loginBeanBaseModel.getData();
                    Log.d("dev_100", "onNext2: " + bean);
                    if (loginBeanBaseModel.isSuccess()) {
                        if (bean != null) {
                            saveLoginState(bean);
                            // Redraws the header from the record that saveLoginState has just
                            // written.
                            getUserInfo();
                        }
                    } else {
                        ToastUtils.show("登录异常，请换其他方式登录");
                    }
                    // The progress dialog opened by the logout and deletion flows is
                    // dismissed once the default-account response has been handled.
                    hideProgressDialog();
                }

                @Override
                public void onError(Throwable e) {
                    Log.d("dev_100", "onNext3: ");
                    hideProgressDialog();
                    new Exception("tellmewhy").printStackTrace();
                    super.onError(e);
                }
            });
        } else {
            Log.d("dev_100", "user is already exist: " + SPUtils.getUser().toString());
            hideProgressDialog();
        }
    }

    private void saveLoginState(LoginBean loginBean) {
        Lg.d(TAG, "login info:" + loginBean);
        // Merges the new account's fields onto the currently stored record instead of replacing
        // it, so any field not copied below keeps its stored value.
        String loginInfo = (String) SPUtils.get(mContext, "login_info", new LoginBean().toString());
        LoginBean userInfo = new Gson().fromJson(loginInfo, LoginBean.class);
        userInfo.setUid(loginBean.getUid());
        userInfo.setMobile(loginBean.getMobile());
        userInfo.setNickname(loginBean.getNickname());
        userInfo.setAvatar(loginBean.getAvatar());
        userInfo.setToken(loginBean.getToken());
        userInfo.setIsVip(loginBean.getIsVip());
        userInfo.setVipExpireDate(loginBean.getVipExpireDate());
        userInfo.setVipExpireText(loginBean.getVipExpireText());
        SPUtils.put(mContext, "login_info", userInfo.toString());
    }

    private void showShareDialog() {

    }

    private void showProgressDialog(String title, String message) {
        // ProgressDialog.show creates and displays the dialog on first use; later calls change the
        // text only while the dialog is visible, so a hidden dialog is shown again with its
        // earlier title and message.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(mContext, title, message, true, false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    private void hideProgressDialog() {
        // Does nothing when the dialog was never created or is already dismissed, so every
        // response path can call it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void goJsq() {
        // Changing the icon requires a login; a visitor only gets a toast.
        boolean isLogin = SPUtils.isLogin();
        if (!isLogin) {
            ToastUtils.show("请先登录账号后再体验");
            return;
        }
        readyGo(ChangeIconActivity.class);
    }

    private void goVip() {
        readyGo(VipActivity.class);
    }

    private void changePassWord() {
        // An "is_disguise" value of 0 opens the ordinary password screen; any other value opens
        // SetCalculatorActivity.
        int isDisguise = (int) SPUtils.get(mContext, "is_disguise", 0);
        if (isDisguise == 0) {
            readyGo(ChangePwdActivity.class);
        } else {
            readyGo(SetCalculatorActivity.class);
        }
    }

    private void showThirdUpdateDialog(final AppBean bean) {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("版本更新");
        builder.setMessage(bean.getDescription());
        builder.setShowMessage(true);
        builder.setCancelText("稍后更新");
        builder.setOkText("立即更新");
        // Confirming sends the user to an app market with the bean's market package list;
        // cancelling only closes the dialog.
        AlertDialog dialog = DialogHelper.getInstance().createUpdateDialog(mContext, builder, new DialogHelper.MsgCallback() {
            @Override
            public void onOk(AlertDialog dialog) {
                dialog.dismiss();
                ApplicationUtil.downloadFromMarket(mContext, bean.getMarketPackages());
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        SizeUtil.setDialog(dialog);
    }

    private void showAliasDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("版本更新");
        builder.setMessage("当前处于更改图标模式下，为了确保App正常更新，需要以下两步:\n1、先切换到默认模式\n2、退出应用后重新进入应用即可完成升级");
        builder.setShowMessage(true);
        builder.setOkText("确认切换");
        // Confirming sets alias 0 through DisguiseMode; the message asks the user to restart the
        // app afterwards.
        AlertDialog dialog = DialogHelper.getInstance().createSureDialog(mContext, builder, new DialogHelper.SureCallback() {
            @Override
            public void onOk(AlertDialog dialog) {
                dialog.dismiss();
                DisguiseMode.setAlias(mContext, 0);
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        SizeUtil.setDialog(dialog);
    }

    private void updateApp(final AppBean bean) {
        // Without a download URL nothing happens; otherwise the version details go to
        // DownloadActivity under these fixed keys.
        if (TextUtils.isEmpty(bean.getAppUrl())) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("Version", bean.getVersion());
        bundle.putString("Description", bean.getDescription());
        bundle.putString("AppUrl", bean.getAppUrl());
        bundle.putString("VersionTime", bean.getVersionTime());
        bundle.putString("markets", bean.getMarketPackages());
        bundle.putString("md5", bean.getMd5());
        Lg.d(TAG, "go download");
        readyGo(DownloadActivity.class, bundle);
    }


    private void showVersionUpdateDialog(final AppBean bean) {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("版本更新");
        builder.setMessage(bean.getDescription());
        builder.setShowMessage(true);
        builder.setCancelText("稍后更新");
        builder.setOkText("立即更新");
        // Same dialog as showThirdUpdateDialog, except that confirming starts an in-app download
        // through updateApp.
        AlertDialog dialog = DialogHelper.getInstance().createUpdateDialog(mContext, builder, new DialogHelper.MsgCallback() {
            @Override
            public void onOk(AlertDialog dialog) {
                dialog.dismiss();
                updateApp(bean);
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        SizeUtil.setDialog(dialog);
    }


    private void getGirlMessage() {
        // Only passes the context to the helper; no result is kept in this class.
        ContactServerHelper.getServerQQ(mContext);
    }

    private void showGirlConnectedDialog() {

    }

    private void checkUpdate() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Unregistering here mirrors initView; the unbinder is released only when one has been
        // assigned.
        EventBus.getDefault().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_mine;
    }

    @Override
    public void onClick(View v) {
        // Each case maps a view id wired in initListener to its action; an id without a case is
        // ignored.
        switch (v.getId()) {
            case R.id.check_update_item:
                checkUpdate();
                break;
            case R.id.weizhuang_btn:
                goJsq();
                break;
            case R.id.open_vip_btn:
                goVip();
                break;
            case R.id.change_password_btn:
                changePassWord();
                break;
            case R.id.share_friends_item:
                showShareDialog();
                break;
            case R.id.connect_girl_item:
                showGirlConnectedDialog();
                break;
            case R.id.mine_about_item:
                readyGo(AboutUsActivity.class);
                break;
            case R.id.as_iv_bask:
                finish();
                break;
            case R.id.destroy_account_item:
                createCloseCountDialog();
                break;
            case R.id.mine_advise_item:
                readyGo(SuggestionActivity.class);
                break;

            case R.id.mine_head_img_layout:
                // getUserInfo disables this tap once a signed-in record with a token is shown, so
                // this path is reached mainly from visitor mode.
                goLogin();
                break;
            case R.id.logout_btn:
                showLogoutDialog();
                break;
        }
    }
}
