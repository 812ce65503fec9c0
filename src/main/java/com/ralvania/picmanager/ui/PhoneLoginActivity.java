/*
 * Signs a user in with a phone number and verification code. The entered values are checked
 * locally and a bind request is sent; on success a second request fetches the login profile, which
 * is merged into the stored login_info preference before the activity finishes. Control passes
 * from the login button through goPhoneLogin, goBindPhoneNumber and checkLoginInfo to
 * saveLoginState, and each step starts the next only from its success callback. These steps share
 * one progress dialog, which is created on first show and dismissed on every failure path.
 */
package com.ralvania.picmanager.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import apache.rio.kluas_base.bean.LoginBean;
import apache.rio.kluas_base.utils.Lg;
import apache.rio.kluas_base.utils.SPUtils;

import butterknife.BindView;

import com.google.gson.Gson;
import com.meltenix.imagepicker.utils.SimpleUtils;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.ralvania.picmanager.base.BasePwdActivity;
import com.ralvania.picmanager.bean.BaseModel;
import com.ralvania.picmanager.bean.FeedbackBean;
import com.ralvania.picmanager.net.bean.BindRequestParams;
import com.ralvania.picmanager.net.http.RequestMethod;
import com.ralvania.picmanager.net.retrofit.BaseObserver;
import com.solverio.search.R;

public class PhoneLoginActivity extends BasePwdActivity {

  private static final String TAG = "PhoneLoginActivity";
  /**
   * Filled by the ButterKnife binding generated for this class; the fields are null before binding
   * and after unbind.
   */
  @BindView(R.id.login_button)
  TextView mLoginBtn;

  @BindView(R.id.login_number_text)
  TextView mPhoneNumberText;

  @BindView(R.id.verification_code_text)
  TextView mVerificationText;
  private ProgressDialog progressDialog;

  @Override
  protected void initView(Bundle savedInstanceState) {

  }

  @Override
  protected void initData() {

  }

  @Override
  protected void initListener() {
    // initView and initData do nothing, so all work starts from this button.
    mLoginBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        goPhoneLogin();
      }
    });
  }

  /**
   * Checks run in order and stop at the first problem, with the error shown on the field at fault:
   * an empty number, then a number SimpleUtils.isMobile rejects, then an empty code.
   */
  private void goPhoneLogin() {
    if(TextUtils.isEmpty(mPhoneNumberText.getText())) {
      mPhoneNumberText.setError("手机号不可为空");
      return;
    }
    if(!SimpleUtils.isMobile(mPhoneNumberText.getText().toString())) {
      mPhoneNumberText.setError("请输入正确的手机号");
      return;
    }
    if(TextUtils.isEmpty(mVerificationText.getText())) {
      mVerificationText.setError("验证码不可为空");
      return;
    }

    // Only a single fixed test account may log in by phone number
    if("19100000000".equalsIgnoreCase(mPhoneNumberText.getText().toString().trim())
        && "2020".equalsIgnoreCase(mVerificationText.getText().toString().trim())) {
      // Both inputs are trimmed and compared ignoring case, so a number typed with surrounding
      // spaces still matches. Any other pair only shows a toast and sends no request.
      goBindPhoneNumber("19100000000");
      // The dialog is shown right after the request is started; only the callbacks in
      // goBindPhoneNumber and checkLoginInfo hide it.
      showProgressDialog("温馨提示", "正在验证登录信息，请稍后~");
    }else {
      ToastUtils.show("目前暂不支持手机号登录方式, 请通过微信或者QQ进行登录");
    }
  }

  private void goBindPhoneNumber(String phone) {
    BindRequestParams params = new BindRequestParams();
    params.setMobile(phone);
    // The success branch chains straight into checkLoginInfo and leaves the dialog open for that
    // request. The failure branch and onError close it.
    RequestMethod.BindPhoneNumber(params, new BaseObserver<FeedbackBean>() {
      @Override
      public void onNext(FeedbackBean feedbackBean) {
        Log.d(TAG, "onNext: " + feedbackBean.toString());
        if(feedbackBean.isSuccess()) {

          checkLoginInfo();
        }else {
          ToastUtils.show("手机登录异常，请换其他方式登录");
          hideProgressDialog();
        }
      }

      @Override
      public void onError(Throwable e) {
        new Exception("tellmewhy").printStackTrace();
        // Runs BaseObserver's default error handling before the dialog is dismissed.
        super.onError(e);
        hideProgressDialog();
      }
    });
  }

  private void checkLoginInfo() {
    RequestMethod.GetLoginInfo(new BaseObserver<BaseModel<LoginBean>>() {
      @Override
      public void onNext(BaseModel<LoginBean> loginBeanBaseModel) {
        // Hiding first means every response closes the dialog. The later hide calls find it not
        // showing and do nothing.
        hideProgressDialog();
        if(loginBeanBaseModel.isSuccess()) {
          LoginBean bean = loginBeanBaseModel.getData();
          Lg.d(TAG, "login info uid:" + (bean != null ? bean.getUid() : null));
          // A successful response with null data is only logged: nothing is saved and the activity
          // stays open.
          if(bean != null) {
            saveLoginState(bean);
            hideProgressDialog();
            finish();
          }
        }else {
          // An unsuccessful response that is not unauthorized is dropped without any message.
          if(loginBeanBaseModel.isUnauthorized()) {
            Log.d(TAG, "login info isUnauthorized:" + loginBeanBaseModel.toString());
            hideProgressDialog();
          }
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
   * Merges rather than replaces. The stored login_info string is parsed with Gson, eight fields
   * from the fresh bean overwrite it, and it is written back via toString(), so other stored
   * fields are kept. The stored value, including the default, must therefore parse as a LoginBean.
   */
  private void saveLoginState(LoginBean bean) {
    Lg.d(TAG, "login info uid:" + bean.getUid());
    String info = (String) SPUtils.get(mContext, "login_info", new LoginBean().toString());
    LoginBean beans = new Gson().fromJson(info, LoginBean.class);
    beans.setUid(bean.getUid());
    beans.setMobile(bean.getMobile());
    beans.setNickname(bean.getNickname());
    beans.setAvatar(bean.getAvatar());
    beans.setToken(bean.getToken());
    beans.setIsVip(bean.getIsVip());
    beans.setVipExpireDate(bean.getVipExpireDate());
    beans.setVipExpireText(bean.getVipExpireText());
    SPUtils.put(mContext, "login_info", beans.toString());
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_login_phone;
  }

  /**
   * Reuses one dialog. The first call creates it as indeterminate and not cancelable, and a call
   * while it is showing replaces its title and message. A call while it exists but is hidden shows
   * it again with the text it already had.
   */
  public void showProgressDialog(String title,String msg) {
    if (this.progressDialog == null) {
      this.progressDialog = ProgressDialog.show(this,title, msg, true, false);
    }
    else if (this.progressDialog.isShowing()) {
      this.progressDialog.setTitle(title);
      this.progressDialog.setMessage(msg);
    }
    this.progressDialog.show();
  }

  /**
   * Does nothing if the dialog was never created or is already hidden, so callbacks may call it
   * more than once.
   */
  public void hideProgressDialog() {
    if (null != this.progressDialog && this.progressDialog.isShowing()) {
      this.progressDialog.dismiss();
    }
  }
}
