/*
 * Changes the numeric lock password through a keypad view in three steps: the current password,
 * then a new one, then the new one again. Keypad callbacks edit a text field limited to six
 * characters. onResult advances a small state machine held in mSettingPassword. It checks the
 * first step against the password stored under the jmxc_mm preference key and the last step
 * against mNewPassword. Only a matching confirmation writes the new password and the is_pwd_set
 * flag and finishes the activity.
 */
package com.ralvania.picmanager.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;

import apache.rio.kluas_base.utils.SPUtils;

import com.meltenix.imagepicker.utils.ToastUtils;
import com.ralvania.picmanager.base.BasePwdActivity;
import com.ralvania.picmanager.widget.password.SetCalculatorView;
import com.solverio.search.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SetCalculatorActivity extends BasePwdActivity {
    private Context context;
    private static final String TAG = SetCalculatorActivity.class.getSimpleName();
    private ImageView mIvBack;

    private static final int MAX = 6;
    private SetCalculatorView mLytRoot;
    private TextView mTvNotify;
    private EditText mPassWordShow;
    /**
     * initData sets this to STATUS_CHECK_PWD. It then moves from check to new to confirm, and ends
     * at STATUS_NONE once the password is saved. A failed check or confirmation leaves it
     * unchanged, so the user retries the same step.
     */
    private int mSettingPassword = -1;//-1:none, 0:create, 1:confirm, 2:check
    /**
     * Holds the first entry of the new password between the new and confirm steps; nothing is
     * persisted until the confirmation matches.
     */
    private String mNewPassword;

    /**
     * Source retention means this annotation only guides lint at compile time; it has no runtime
     * effect and is not applied to mSettingPassword.
     */
    @IntDef({STATUS_NEW_PWD, STATUS_CONFORM_PWD, STATUS_CHECK_PWD,STATUS_NONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    public static final int STATUS_NONE = -1;
    public static final int STATUS_NEW_PWD = 0;//设置密码
    public static final int STATUS_CONFORM_PWD = 1;//确认密码
    public static final int STATUS_CHECK_PWD = 2;//检查密码

    @Override
    protected void initView(Bundle savedInstanceState) {
        setImmersionBar();
        mIvBack = (ImageView) findViewById(R.id.as_iv_bask);
        mLytRoot = (SetCalculatorView) findViewById(R.id.set_calculator);
        mTvNotify = (TextView) findViewById(R.id.it_input);
        context = this;
        mPassWordShow = (EditText) findViewById(R.id.calculator_password_show);
        // Runs after the views are looked up, because the listener uses mLytRoot and mPassWordShow
        // and the state must be at the check step before the first result.
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        mSettingPassword = 2;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.set_calculator_layout;
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(v -> finish());
        mLytRoot.setOnKeyboardClick(new SetCalculatorView.OnKeyboardClick() {
            /**
             * 键盘点击
             *
             * @param number 点击的数字
             */
            @Override
            public void onClick(int number) {
                String content = mPassWordShow.getText().toString();
                // Length is measured after trimming. With "12345" shown, pressing 6 gives
                // "123456", and any further press only shows the password_over toast.
                if (content.trim().length() < MAX) {
                    content += number;
                    mPassWordShow.setText(content);
                } else {
                    ToastUtils.show(getString(com.tang.project.R.string.password_over));
                }

            }

            @Override
            public void onDelete() {
                String content = mPassWordShow.getText().toString().trim();
                // Empty input has nothing to delete; otherwise the last character is dropped, so
                // "1234" becomes "123".
                if (TextUtils.isEmpty(content)) return;

                content = content.substring(0, (content.length() - 1));
                mPassWordShow.setText(content);
            }

            @Override
            public void onClear() {
                mPassWordShow.setText("");
            }

            @Override
            public void onResult() {
                String content = mPassWordShow.getText().toString().trim();
                // Only a full six-character entry gets past here, since onClick never lets the
                // field grow beyond MAX.
                if (TextUtils.isEmpty(content) || content.length() < MAX) {
                    ToastUtils.show(getString(com.tang.project.R.string.set_pwd_once));
                    return;
                }

                if (mSettingPassword == STATUS_CHECK_PWD) {
                    String pwd = (String) SPUtils.get(mContext, "jmxc_mm", "");
                    // The comparison ignores case, which makes no difference for keypad digits.
                    if (content.equalsIgnoreCase(pwd)) {
                        mTvNotify.setText(getString(com.tang.project.R.string.new_password_tip_secret));
                        mSettingPassword = STATUS_NEW_PWD;
                    } else {
                        ToastUtils.show("密码输入错误，请输入您的原始密码");
                    }
                } else if(mSettingPassword == STATUS_NEW_PWD) {
                    mTvNotify.setText(getString(com.tang.project.R.string.confirm_password_tip_secret));
                    mNewPassword = content;
                    mSettingPassword = STATUS_CONFORM_PWD;
                }else if(mSettingPassword == STATUS_CONFORM_PWD) {
                    String pwd = mNewPassword;
                    if(content.equalsIgnoreCase(pwd)) {
                        mSettingPassword = STATUS_NONE;
                        // The password and the is_pwd_set flag are both written before finish, so
                        // they are set together once confirmation succeeds.
                        SPUtils.put(getApplicationContext(), "jmxc_mm", content);
                        SPUtils.put(getApplicationContext(), "is_pwd_set", true);
                        finish();
                    }else {
                        ToastUtils.show(getString(com.tang.project.R.string.set_pwd_error));
                    }
                }

                // Cleared after every six-character entry, matched or not, so each step starts
                // from empty input.
                mPassWordShow.setText("");
            }
        });
    }
}
