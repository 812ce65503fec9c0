/*
 * Splash screen that picks, from the stored "is_disguise" preference, either a normal launch or a
 * calculator disguise. Normal mode shows the advert background and either loads adverts or first
 * shows a policy dialog. Calculator mode shows a calculator whose keys edit `etInput`; its percent
 * key also checks the typed text against a stored password and opens `MainActivity` on a match.
 * `goNormal` opens `MainActivity` after one second and starts a background thread. That thread
 * fetches the account, registers a default one when unauthorized, merges it into the stored
 * "login_info" JSON, and finishes this activity.
 */
package com.ralvania.picmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import apache.rio.kluas_base.bean.LoginBean;
import apache.rio.kluas_base.utils.Lg;
import apache.rio.kluas_base.utils.PackageUtil;
import apache.rio.kluas_base.utils.SPUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.ralvania.picmanager.base.RootBootActivity;
import com.ralvania.picmanager.bean.BaseModel;
import com.ralvania.picmanager.net.bean.LoginParams;
import com.ralvania.picmanager.net.http.RequestMethod;
import com.ralvania.picmanager.net.retrofit.BaseObserver;
import com.ralvania.picmanager.ui.MainActivity;
import com.ralvania.picmanager.utils.URLConfig;
import com.thl.thl_advertlibrary.activity.Fhad_WebPageActivity;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.ralvania.picmanager.widget.password.CalculatorView;
import com.solverio.search.R;
import com.thl.thl_advertlibrary.utils.Fhad_DeviceUtil;

import java.text.DecimalFormat;

public class SplashActivity extends RootBootActivity {
    private final static String TAG = SplashActivity.class.getSimpleName();
    @BindView(R.id.it_calculator)
    RelativeLayout itCalculator;
    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.calculator_root)
    CalculatorView calculatorRoot;
    @BindView(R.id.as_iv_bask)
    ImageView asIvBask;

    private Context mContext;
    private Thread mPrepareThread;
    /**
     * Any non-zero value means calculator mode, as `startMode` tests only `mode != 0`.
     */
    private int mode = 0;//0正常模式，1是计算机模式

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
    }

    @Override
    protected void bindButterKnife() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Read here for setup, and read again in `startMode` in case it changed.
        mode = (int) SPUtils.get(this, "is_disguise", 0);
        initAds();
        initChild();
    }

    private void initChild() {
        mContext = SplashActivity.this;
        initCalculator();
    }

    /**
     * Looks up the advert background, the content area and the skip button that `startMode` and
     * the advert flow use. The last two ids come from a different R class.
     */
    private void initAds() {
        //有广告的背景
        mIvbg = findViewById(R.id.it_normal_root);
        //点向跳广告
        rl_content = (RelativeLayout) findViewById(com.tang.project.R.id.rl_content);
        //跳过按钮
        bt_confirm = (Button) findViewById(com.tang.project.R.id.bt_confirm);
    }


    /**
     * Reassigns views that ButterKnife also binds, and hides the back icon so the calculator shows
     * no way back.
     */
    private void initCalculator() {
        //A-back
        asIvBask = findViewById(R.id.as_iv_bask);
        asIvBask.setVisibility(View.GONE);
        //C-calculator
        calculatorRoot = findViewById(R.id.calculator_root);
        etInput = findViewById(R.id.et_input);
    }

    @Override
    protected void initData() {
        // Created but not started here. `goNormal` starts it after opening `MainActivity`, and it
        // finishes this activity once the login request has been issued.
        mPrepareThread = new Thread(new Runnable() {
            @Override
            public void run() {
                checkLoginInfo();
                finish();
            }
        });
        startMode();
    }

    @Override
    protected void skip() {
        goNormal();
    }

    private void startMode() {
        mode = (int) SPUtils.get(SplashActivity.this, "is_disguise", 0);
        if (mode != 0) {//计算机模式
            mIvbg.setVisibility(View.GONE);
            itCalculator.setVisibility(View.VISIBLE);
        } else {//正常模式
            mIvbg.setVisibility(View.VISIBLE);
            itCalculator.setVisibility(View.GONE);
            // A non-zero `times` loads adverts at once. Zero goes through the policy-dialog path,
            // which loads them after the dialog.
            if (times != 0) {
                updateAdvert();
            } else {
                showNotifyByYingyongBaoChannel();//应用宝渠道
            }
        }
    }

    @Override
    protected void initListener() {
        /** 计算机点击事件 */
        calculatorRoot.setOnKeyboardClick(new CalculatorView.OnKeyboardClick() {
            // Appends the key's text. `getResult` and `onPwd` expect an operator with spaces
            // around it, as in "12 + 3".
            @Override
            public void onClick(String etstr) {
                String s = etInput.getText().toString();
                etInput.setText(s + etstr);
            }

            @Override
            public void onDelete() {
                // Drops the last character. Empty text or a single character both end as "".
                String s = etInput.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    etInput.setText("");
                } else {
                    if (s.length() == 1) {
                        etInput.setText("");
                    } else {
                        etInput.setText(s.substring(0, s.length() - 1));
                    }
                }
            }

            @Override
            public void onClear() {
                etInput.setText("");
            }

            @Override
            public void onResult() {
                getResult();
            }

            @Override
            public void onPwd() {
                // Percent key: the last number is divided by 100 and shown with at most two
                // decimals. For example, "50 × 20" has its last space at index 4, so "20" becomes
                // 0.2 and the text becomes "50 × 0.2". If the text ends in a space, right after an
                // operator, nothing changes.
                String s = etInput.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    etInput.setText("");
                } else {//带有运算符号的
                    // A lone negative number such as "-5" also matches here. It has no space, so
                    // `index` is -1, the whole text is parsed, and it becomes "-0.05".
                    if (s.contains("+") || s.contains("-") || s.contains("×") || s.contains("÷")) {
                        int index = s.lastIndexOf(" ");
                        if (index == s.length() - 1) {
                        } else {
                            String substring = s.substring(index + 1);
                            double v1 = Double.parseDouble(substring);
                            double v = v1 / 100;
                            etInput.setText(s.substring(0, index + 1) + format(v));
                        }
                    } else {//不带有技算符号
                        // Plain numbers shorter than 4 characters are always divided, so they can
                        // never match the password. For example, "50" becomes "0.5".
                        if (s.trim().length() < 4) {//可以被除
                            double v1 = Double.parseDouble(s.trim());
                            double v = v1 / 100;
                            etInput.setText(format(v));
                        } else {//是相册密码
                            // Longer entries are compared, ignoring case, with the stored
                            // "jmxc_mm" value. A match opens `MainActivity` with "from_calculator"
                            // set to true. Anything else is divided like a number, so "1234"
                            // becomes "12.34".
                            String jmxcMM = (String) SPUtils.get(getApplicationContext(), "jmxc_mm", "");
                            if (s.trim().equalsIgnoreCase(jmxcMM)) {
                                Bundle b = new Bundle();
                                b.putBoolean("from_calculator", true);//告诉相册，是从计算机进入的
                                readyGoThenKill(MainActivity.class, b);
                            } else {
                                double v1 = Double.parseDouble(s.trim());
                                double v = v1 / 100;
                                etInput.setText(format(v));
                            }
                        }
                    }
                }
            }

            @Override
            public void onShowPassWord() {
                // Shows the stored password in a toast, only when one exists.
                String password = SPUtils.getPassword(SplashActivity.this);
                if (!TextUtils.isEmpty(password)) {
                    ToastUtils.show("您的相册密码是："+password);
                }
            }
        });
    }


    private void goNormal() {
        // Without a network only the dialog is shown. Neither `MainActivity` nor the login thread
        // is started.
        if (isNetworkAvailable()) {
            // After a 1000 ms delay, `MainActivity` opens and then the login thread starts.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    readyGo(MainActivity.class);
                    if (mPrepareThread != null) {
                        mPrepareThread.start();
                    }
                }
            }, 1000);
        } else {
            showNetWorkDialog();
        }
    }


    //获取账号信息
    private void checkLoginInfo() {
        // On success with data, the account is merged into local storage. An unauthorized reply
        // leads to registering a default account. Errors go only to the base observer.
        RequestMethod.GetLoginInfo(new BaseObserver<BaseModel<LoginBean>>() {
            @Override
            public void onNext(BaseModel<LoginBean> baseModel) {
                if (baseModel.isSuccess()) {
                    LoginBean loginBean = baseModel.getData();
                    Lg.d(TAG, "login info:" + loginBean);
                    if (loginBean != null) {
                        saveLoginState(loginBean);
                    }
                } else if (baseModel.isUnauthorized()) {
                    Log.d(TAG, "login info isUnauthorized:" + baseModel.toString());
                    registerDefaultAccount();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    //注册默认账号
    private void registerDefaultAccount() {
        // Registration runs only when the stored token is the literal string "null". It sends
        // device type 1 and this device's id.
        if (SPUtils.getUser().getToken().equals("null")) {
            LoginParams loginParams = new LoginParams();
            loginParams.setDevice_type(1);
            loginParams.setDevice_id(Fhad_DeviceUtil.getDeviceId(this));
            RequestMethod.skipLogin(loginParams, new BaseObserver<BaseModel<LoginBean>>() {
                @Override
                public void onNext(BaseModel<LoginBean> baseModel) {
                    LoginBean loginBean = baseModel.getData();
                    Log.d("jdoe_100", "onNext2: " + loginBean);
                    if (baseModel.isSuccess()) {
                        if (loginBean != null) {
                            saveLoginState(loginBean);
                        }
                    } else {
                        ToastUtils.show("登录异常，请换其他方式登录");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Log.d("jdoe_100", "onNext3: ");
                    new Exception("tellmewhy").printStackTrace();
                    super.onError(e);
                }
            });
        } else {
            Log.d("jdoe_100", "user is already exist: " + SPUtils.getUser().toString());
        }

    }

    private void saveLoginState(LoginBean loginBean) {
        Lg.d(TAG, "login info:" + loginBean);
        // When nothing is stored, the default is the text of a new `LoginBean`. The stored value
        // is parsed with Gson, so `LoginBean.toString` must produce JSON.
        String oldLoginInfo = (String) SPUtils.get(mContext, "login_info", new LoginBean().toString());
        LoginBean localLoginBean = new Gson().fromJson(oldLoginInfo, LoginBean.class);
        // Only these eight fields are overwritten. Any other fields already stored are kept.
        localLoginBean.setUid(loginBean.getUid());
        localLoginBean.setMobile(loginBean.getMobile());
        localLoginBean.setNickname(loginBean.getNickname());
        localLoginBean.setAvatar(loginBean.getAvatar());
        localLoginBean.setToken(loginBean.getToken());
        localLoginBean.setIsVip(loginBean.getIsVip());
        localLoginBean.setVipExpireDate(loginBean.getVipExpireDate());
        localLoginBean.setVipExpireText(loginBean.getVipExpireText());
        SPUtils.put(mContext, "login_info", localLoginBean.toString());
        Lg.d(TAG, localLoginBean.toString());
    }

    /**
     * 应用宝渠道 显示欢迎弹窗
     */
    private void showNotifyByYingyongBaoChannel() {
        // "show_policy" defaults to true, so the first launch shows the dialog. Once the user
        // accepts, it is false and adverts load directly.
        boolean doNotShow = (boolean) SPUtils.get(this, "show_policy", true);
        if (doNotShow) {
            // The channel name is only logged; the dialog is shown for any channel.
            String channelName = PackageUtil.getInstance().getChannelName();
            Log.d(TAG, "channel =" + channelName);
            showPolicyDialog();
        } else {
            checkUpdateAdvert();
        }
    }

    /**
     * 用户协议与隐私政策弹窗
     */
    private void showPolicyDialog() {
        // `onOK` saves "show_policy" as false. `onBrowse` loads adverts without saving it, so the
        // dialog appears again on the next launch.
        AlertDialog alertDialog = DialogHelper.getInstance().createPolicyDialog(mContext, new DialogHelper.PolicyCallback() {
            @Override
            public void onOK(AlertDialog alertDialog) {
                //保存到本地
                SPUtils.put(SplashActivity.this, "show_policy", false);
                checkUpdateAdvert();//去服务器拉取广告
                alertDialog.dismiss();
            }

            @Override
            public void onBrowse(AlertDialog alertDialog) {
                checkUpdateAdvert();//去服务器拉取广告
                alertDialog.dismiss();
            }

            @Override
            public void onUserPolicy() {
                //用户协议
                Fhad_WebPageActivity.openActivity(mContext, URLConfig.USER_AGREEMENT, "用户协议");
            }

            @Override
            public void onPrivacy() {
                //隐私政策
                Fhad_WebPageActivity.openActivity(mContext, URLConfig.PRIVACY_POLICY, "隐私政策");
            }
        });
        // With cancelling and outside touches disabled, the dialog closes only through `onOK` or
        // `onBrowse`.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void checkUpdateAdvert() {
        updateAdvert();//去服务器拉取广告
    }

    //计算
    private void getResult() {
        // Does nothing for empty text or text with no space, that is, with no operator entered
        // yet.
        String s = etInput.getText().toString();
        if (s == null || s.equals("")) {
            return;
        }
        if (!s.contains(" ")) {
            return;
        }
        double result = 0;
        // `s1` is the text before the first space, `s2` is the single character after it, and `s3`
        // is the rest. For "12 + 3" these are "12", "+" and " 3". Parsing trims the leading space,
        // so the result is 15, shown as "15".
        String s1 = s.substring(0, s.indexOf(" "));
        String s2 = s.substring(s.indexOf(" ") + 1, s.indexOf(" ") + 2);
        String s3 = s.substring(s.indexOf(" ") + 2);

        if (!s1.equals("") && !s3.equals("")) {
            double v1 = Double.parseDouble(s1);
            double v2 = Double.parseDouble(s3);
            if (s2.equals("+")) {
                result = v1 + v2;
            }
            if (s2.equals("-")) {
                result = v1 - v2;
            }
            if (s2.equals("×")) {
                result = v1 * v2;
            }
            if (s2.equals("÷")) {
                // Division by zero shows 0 instead of infinity.
                if (v2 == 0) {
                    result = 0;
                } else {
                    result = v1 / v2;
                }
            }

            if (s1.contains(".")||s3.contains(".")||s2.equals("÷")){
                etInput.setText(format(result));
            }else {
                etInput.setText(format(result));
            }
        } else if (!s1.equals("") && s3.equals("")) {
            double v1 = Double.parseDouble(s1);
            if (s2.equals("+")) {
                result = v1;
            }
            if (s2.equals("-")) {
                result = v1;
            }
            if (s2.equals("×")) {
                result = 0;
            }
            if (s2.equals("÷")) {
                result = 0;
            }

            if (s1.contains(".")){
                etInput.setText(format(result));
            }else {
                etInput.setText(format(result));
            }
        } else if (s1.equals("") && !s3.equals("")) {
            double v1 = Double.parseDouble(s3);
            if (s2.equals("+")) {
                result = v1;
            }
            if (s2.equals("-")) {
                result = 0 - v1;
            }
            if (s2.equals("×")) {
                result = 0;
            }
            if (s2.equals("÷")) {
                result = 0;
            }

            if (s3.contains(".")){
                etInput.setText(format(result));
            }else {
                etInput.setText(format(result));
            }
        } else {
            // Both operands empty clears the input.
            etInput.setText("");
        }
    }

    /**
     * "#.##" keeps at most two decimals and drops trailing zeros. For example, 10 ÷ 3 shows "3.33"
     * and 15.0 shows "15".
     */
    private String format(double value) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        return decimalFormat.format(value);
    }
}
