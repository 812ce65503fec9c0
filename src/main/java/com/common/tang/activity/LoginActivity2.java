/*
 * Runs a login screen where the user signs in with WeChat or QQ once the agreement checkbox is
 * ticked. A click starts the SDK login, and its listener posts the returned profile on EventBus.
 * The updateUI subscribers pick it up on the main thread, build a LoginRequestBean and send it
 * through MethodsRequest.login. On success, saveLoginState stores the user in GlobalInfo, local
 * storage and SPUtils, then posts the UserVo and shows a loading overlay. It closes the screen one
 * second later through mHandler. The activity must stay registered on EventBus from onCreate to
 * onDestroy for these hand-offs to reach it.
 */
package com.common.tang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import apache.rio.kluas_base.bean.LoginBean;
import apache.rio.kluas_base.utils.SPUtils;
import apache.rio.kluas_third.qq.TencentHelper;
import apache.rio.kluas_third.qq.TencentListener;
import apache.rio.kluas_third.qq.bean.QQUserInfo;
import apache.rio.kluas_third.wx.WXchatListener;
import apache.rio.kluas_third.wx.bean.WXUserInfo;
import apache.rio.kluas_third.wx.event.WxMsg;
import apache.rio.kluas_third.wx.net.WxMgr;
import apache.rio.kluas_third.wx.net.WxRequest;

import butterknife.BindView;

import com.billy.android.loading.Gloading;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.common.tang.dialog.BaseNiceDialog;
import com.common.tang.net.MethodsRequest;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.request.LoginRequestBean;
import com.tang.project.bean.response.UserVo;
import com.tang.project.config.GlobalInfo;
import com.tang.project.net.retrofit.BaseObserver;
import com.tang.project.utils.MyUtils;
import com.solverio.search.R;
import com.thl.commonframe.config.AppConfig;
import com.thl.framework.statusbar.StatusBarTransluteUtils;
import com.thl.thl_advertlibrary.activity.Fhad_WebPageActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity2 extends Activity {
    private static final String TAG = LoginActivity2.class.getSimpleName();
    @BindView(R.id.ll_login)
    LinearLayout loginLayout;

    private TextView mTvCoder;
    private TextView mTvNotify;
    private TextView mTvPrivacy;
    private EditText mEtPhone, mEtPsw;
    private Button mBtnLogin;
    private TextView wxLoginLayout, qqLoginLayout;
    ImageView backBtn, imgCancel;
    private CheckBox rb_login;
    private BaseNiceDialog loadingDialog;
    protected Activity mContext;
    private long exitTime = 0;
    boolean isBind = false;
    Handler handler;
    /**
     * Created lazily by initLoadingStatusViewIfNeed, so it stays null until showLoading first
     * runs.
     */
    protected Gloading.Holder mHolder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        if(null != window){
            window.setGravity(Gravity.CENTER);
        }
        setContentView(R.layout.activity_login2);
        // Registered before any login can start, so the WxMsg, WXUserInfo and QQUserInfo events
        // posted during login reach the subscribers below; onDestroy undoes this.
        EventBus.getDefault().register(this);
        initializeView();
        initData();
    }


    public void initializeView() {
        //状态栏透明
        StatusBarTransluteUtils.newInstance(this).setStatusBarTransparent();
        mTvCoder = (TextView) findViewById(R.id.al_btn_code);
        mTvNotify = (TextView) findViewById(R.id.login_main_privacy);
        mTvPrivacy = (TextView) findViewById(R.id.login_privacy);
        mEtPhone = (EditText) findViewById(R.id.al_et_phone);
        mEtPsw = (EditText) findViewById(R.id.al_et_psw);
        mBtnLogin = (Button) findViewById(R.id.al_btn_login);
        wxLoginLayout = (TextView) findViewById(R.id.ll_login_wechat);
        qqLoginLayout = (TextView) findViewById(R.id.ll_login_qq);
        backBtn = (ImageView) findViewById(R.id.iv_back_btn);
        rb_login = (CheckBox) findViewById(R.id.rb_login);
        imgCancel = (ImageView) findViewById(R.id.img_my_cancel);

        // mContext is the context goQQLogin and goWxLogin hand to the SDKs. initListener runs last
        // because its lambdas use the views found above.
        mContext = this;
        initListener();
    }

    /**
     * Prefills the phone field from a user already held in GlobalInfo, so it must run after
     * initializeView has found mEtPhone.
     */
    public void initData() {
        if (GlobalInfo.userInfo != null)
            mEtPhone.setText(GlobalInfo.userInfo.getMobile());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void initListener() {

        wxLoginLayout.setOnClickListener(v -> {
            // Both third-party buttons require the agreement checkbox to be ticked; otherwise a
            // toast asks the user to accept the agreement and privacy policy, and no login starts.
            if(rb_login.isChecked()){
                goWxLogin();
            }else {
                ToastUtils.showShort("请阅读并同意用户协议和隐私政策");
            }
        });

        qqLoginLayout.setOnClickListener(v -> {
            if(rb_login.isChecked()){
                goQQLogin();
            }else {
                ToastUtils.showShort("请阅读并同意用户协议和隐私政策");
            }
        });

        mTvNotify.setOnClickListener(view -> {
            Fhad_WebPageActivity.openActivity(this, AppConfig.url_agreement, "用户协议");
        });
        mTvPrivacy.setOnClickListener(view -> {
            Fhad_WebPageActivity.openActivity(this, AppConfig.url_private, "隐私政策");
        });
        backBtn.setOnClickListener(view -> finish());

        imgCancel.setOnClickListener(view -> finish());
    }

    public int thisLayoutResourceId() {

        return R.layout.activity_login2;
    }


    /**
     * Sends a QQ login with user type 3, the openid the listener copied into userInfo, and the QQ
     * nickname and avatar. On success the QQ nickname, avatar and type 3 overwrite the server's
     * values before saving. An invalid-response result shows a token-expired toast, and any other
     * result shows a general QQ failure toast.
     */
    private void requestQQLogin(QQUserInfo userInfo) {
        LoginRequestBean req_login = new LoginRequestBean();
        req_login.setUserType(3);
        req_login.setOpenid(userInfo.getOpenId());
        req_login.setNickname(userInfo.getNickname());
        req_login.setAvatar(userInfo.getFigureurl());

        LogUtils.d(TAG, "req_login:" + req_login.toString());
        // All the login paths share MethodsRequest.login and differ only in the request fields and
        // in how the response is merged.
        MethodsRequest.login(req_login, new BaseObserver<BaseEntity<UserVo>>() {
            @Override
            public void onNext(BaseEntity<UserVo> model) {
                if (MyUtils.isResponseSuccess(model)) {
                    UserVo data = model.getData();
                    data.setNickname(userInfo.getNickname());
                    MyUtils.setNickName(userInfo.getNickname());
                    data.setAvatar(userInfo.getFigureurl());
                    data.setUserType(3);//1：手机号；2：微信；3：QQ

                    if (data != null) {
                        ToastUtils.showShort("QQ登录成功");
                        LoginActivity2.this.saveLoginState(data, null);
                        LogUtils.d(TAG, "QQ login ok! ");
                    }
                } else if (MyUtils.isResponseInvalid(model)) {

                    ToastUtils.showShort("Token 过期");
                } else {
                    LogUtils.d(TAG, "qq server,error : " + model.toString());
                    ToastUtils.showShort("QQ登录异常,请换其他方式登录");
                }
            }

            @Override
            public void onError(Throwable t) {
                // The base observer's error handling runs first; then the user is told to try
                // another login method.
                super.onError(t);

                ToastUtils.showShort("QQ服务器异常，请换其他方式登录");
                Exception exception = new Exception(TAG + ": qq onError ");
                exception.printStackTrace();
                LogUtils.e("qq setvice onError  : " + t.getMessage());
            }
        });
    }

    private void goQQLogin() {
        TencentHelper.toTencentlogin(mContext, tencentListener);
    }

    private void goWxLogin() {
        WxRequest.goLogin(mContext, wXchatListener);
    }


    /**
     * The WeChat SDK response arrives wrapped in WxMsg on the main thread. WxMgr.handlerResp turns
     * it into callbacks on wXchatListener, whose success callback posts a WXUserInfo back to this
     * activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveWxEvent(WxMsg msg) {
        LogUtils.e(TAG, "onReceiveWxEvent :" + msg.getResp());
        WxMgr.handlerResp(msg.getResp(), wXchatListener);
    }


    /**
     * Unlike the QQ path, there is no token-expired branch; any unsuccessful response gives the
     * same toast. Only the nickname and the avatar (from getHeadimgurl) are overwritten, and the
     * user type the server returned is kept.
     */
    private void requestWXLogin(final WXUserInfo userInfo, LoginRequestBean req_login) {
        MethodsRequest.login(req_login, new BaseObserver<BaseEntity<UserVo>>() {
            @Override
            public void onNext(BaseEntity<UserVo> model) {
                if (MyUtils.isResponseSuccess(model)) {
                    UserVo userInfo_f = model.getData();
                    userInfo_f.setNickname(userInfo.getNickname());
                    MyUtils.setNickName(userInfo.getNickname());
                    userInfo_f.setAvatar(userInfo.getHeadimgurl());
                    if (userInfo_f != null) {
                        ToastUtils.showShort("微信登录成功");
                        LoginActivity2.this.saveLoginState(userInfo_f, null);

                        LogUtils.d(TAG, "wechat login ok! ");
                    }
                } else {
                    LogUtils.d(TAG, "wechat server,error : " + model.toString());
                    ToastUtils.showShort("微信登录异常，请换其他方式登录");
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                ToastUtils.showShort("微信服务器异常，请换其他方式登录");
                LogUtils.e(TAG, "wechat server, 服务器 error : " + t.getMessage());
            }
        });
    }

    /**
     * On success the profile goes out as an EventBus post rather than a direct call, so
     * updateUI(WXUserInfo) handles it on the main thread.
     */
    private WXchatListener wXchatListener = new WXchatListener() {
        @Override
        public void onFailed(Exception e) {
            LogUtils.e(TAG, "wechat login,onFailed :" + e.getMessage());
            ToastUtils.showShort("微信登录异常，请换其他方式登录:" + e.getMessage());
        }

        @Override
        public void onLoginSuccess(WXUserInfo data) {
            super.onLoginSuccess(data);
            EventBus.getDefault().post(data);
        }
    };

    /**
     * On success the openId is copied into the QQUserInfo, so requestQQLogin can read it from
     * getOpenId. The user is then posted for updateUI(QQUserInfo) to handle on the main thread.
     */
    private TencentListener tencentListener = new TencentListener() {
        @Override
        public void onFailed(Exception e) {
            LogUtils.e(TAG, "qq third error:" + e.getMessage());
            ToastUtils.showShort("QQ登录异常,请换其他方式登录");
        }

        @Override
        public void onLoginSuccess(QQUserInfo user, String openId) {
            super.onLoginSuccess(user, openId);
            LogUtils.d(TAG, "qq onLoginSuccess, user: " + user.toString());
            LogUtils.d(TAG, "qq onLoginSuccess ,openId:" + openId);
            //登录成功后，需要马上发送消息
            user.setOpenId(openId);
            EventBus.getDefault().post(user);
        }
    };


    /**
     * Phone login uses user type 1 and sends only the mobile number. That number is passed to
     * saveLoginState, so it is stored on the returned user.
     */
    private void goCodeLogin() {
        final LoginRequestBean req_login = new LoginRequestBean();
        req_login.setUserType(1);
        req_login.setMobile(mEtPhone.getText().toString());
        LogUtils.d(TAG, "before login :" + req_login.toString());
        MethodsRequest.login(req_login, new BaseObserver<BaseEntity<UserVo>>() {
            @Override
            public void onNext(BaseEntity<UserVo> model) {
                UserVo userInfo = model.getData();
                if (MyUtils.isResponseSuccess(model)) {
                    LogUtils.d(TAG, "login result:" + userInfo.toString());
                    LogUtils.d(TAG, "login Model:" + model.toString());
                    if (userInfo != null) {
                        saveLoginState(userInfo, req_login.getMobile());
                    }
                } else {
                    ToastUtils.showShort(model.getMsg());
                }
            }
        });
    }

    /**
     * Handles the message saveLoginState sends 1000 ms after a login. Any exception from
     * showLoadSuccess, including a null mHolder if showLoading has not yet run, is swallowed, and
     * the finally block still closes the screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                mHolder.showLoadSuccess();
            } catch (Exception e){

            } finally {
                finish();
            }

        }
    };

    /**
     * The mobile is null for the QQ and WeChat paths, so the server's value is kept; a non-empty
     * number replaces it. GlobalInfo.userInfo is assigned before saveUserToLocal, which is given
     * only the activity. The UserVo post lets other subscribers react to the login. The finish is
     * queued before the overlay is shown, so the overlay stays up for about a second.
     */
    private void saveLoginState(UserVo userInfo, String mobile) {
        if (!TextUtils.isEmpty(mobile)) {
            userInfo.setMobile(mobile);
        }
        GlobalInfo.userInfo = userInfo;
        LogUtils.d("login info:" + userInfo);
        MyUtils.saveUserToLocal(this); // 保存到本地文件
        saveAlbumUser(userInfo);

        MyUtils.setLoginFlag(true);
        LogUtils.d("LoginActivity", userInfo.toString());
        EventBus.getDefault().post(userInfo);
        mHandler.sendEmptyMessageDelayed(1, 1000);
        runOnUiThread(()->{
            showloadingDialog();
        });

    }

    /** The private space reads the same account from "login_info", which the settings' logout removes. */
    private void saveAlbumUser(UserVo userInfo) {
        LoginBean albumUser = new LoginBean();
        // The numeric id is stored as text; for example, id 42 becomes "42".
        albumUser.setUid(String.valueOf(userInfo.getId()));
        albumUser.setToken(userInfo.getToken());
        albumUser.setMobile(userInfo.getMobile());
        albumUser.setNickname(userInfo.getNickname());
        albumUser.setAvatar(userInfo.getAvatar());
        // The VIP flag is true only when getVip() returns exactly 1; any other value stores false.
        albumUser.setIsVip(userInfo.getVip() == 1);
        albumUser.setVipExpireDate(userInfo.getVipExpireDate());
        SPUtils.saveUser(albumUser);
    }

    /**
     * Wraps the activity once and reuses the holder on later calls. The retry action is empty, so
     * a retry does nothing.
     */
    protected void initLoadingStatusViewIfNeed() {
        if (mHolder == null) {
            mHolder = Gloading.getDefault().wrap(this).withRetry(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    public void showLoading() {
        initLoadingStatusViewIfNeed();
        mHolder.showLoading();
    }

    private void showloadingDialog() {
        showLoading();
    }

    /**
     * Builds a WeChat login request with user type 2 from the profile the listener posted, then
     * hands both the profile and the request to requestWXLogin.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(WXUserInfo msg) {
        LogUtils.d(TAG, "wechat login,onSuccess :" + msg);
        LoginRequestBean req_login = new LoginRequestBean();
        req_login.setUserType(2);
        req_login.setOpenid(msg.getOpenid());
        req_login.setNickname(msg.getNickname());
        req_login.setAvatar(msg.getHeadimgurl());

        LogUtils.d(TAG, "wechat req_login:" + req_login.toString());
        requestWXLogin(msg, req_login);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(QQUserInfo msg) {
        requestQQLogin(msg);
    }
}
