/*
 * Shows the app's splash screen and then either opens the next screen right away or shows a
 * calculator screen that doubles as a password gate. startMode reads the "is_disguise" preference
 * and picks which view to show. In calculator mode, keyboard callbacks build an expression in
 * etInput, and getResult evaluates it. The percent-style onPwd key also checks any operator-free
 * entry of six or more characters against the stored password. A match opens the next screen; a
 * mismatch adds to mErrorTimes, and every third miss offers a contact dialog.
 */
package com.common.tang.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import apache.rio.kluas_base.utils.SPUtils;
import apache.rio.kluas_base.utils.SizeUtil;

import butterknife.BindView;

import com.common.tang.MyApplication;
import com.common.tang.dialog.AgreementAlert;
import com.common.tang.helper.AppInitialHelper;
import com.common.tang.helper.ContactServerHelper;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.qweather.sdk.view.HeConfig;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.ralvania.picmanager.widget.password.CalculatorView;
import com.tang.project.utils.MyUtils;
import com.solverio.search.R;
import com.thl.commonframe.config.PreferenceConfig;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.zhy.changeskin.SkinManager;

import java.text.DecimalFormat;

public class SplashActivity extends BaseSplashActivity {


    @BindView(R.id.it_calculator)
    RelativeLayout itCalculator;

    @BindView(R.id.et_input)
    EditText etInput;

    @BindView(R.id.calculator_root)
    CalculatorView calculatorRoot;

    @BindView(R.id.as_iv_bask)
    ImageView asIvBask;

    @BindView(com.tang.project.R.id.rl_content)
    RelativeLayout rlContent;


    /**
     * Counts wrong password entries. cleanFlag sets it back to 0 once it reaches 3, so the help
     * dialog appears on the 3rd, 6th, 9th miss and so on.
     */
    private int mErrorTimes = 0;


    @Override
    public void skip() {
        startMode();
    }

    @Override
    public boolean isVip() {
        return MyUtils.isVip();
    }

    @Override
    public void initData() {
        super.initData();
        AppInitialHelper.appStartRequest(this);
        initListener();

        SkinManager.getInstance().init(this);

        //初始化二维码扫描配置
        ZXingLibrary.initDisplayOpinion(this);
        // 替换成自己的KEY
        HeConfig.init("YOUR_PUBLIC_ID", "YOUR_API_KEY");

    }

    @Override
    public void isAgree(boolean isAgreed) {
        PreferenceConfig.setKeyValue("Accept_Agreement", isAgreed);
    }

    @Override
    public boolean isAccept() {
        return (boolean) PreferenceConfig.getKeyValue("Accept_Agreement", boolean.class);
    }

    @Override
    public void showAgreementAlert() {
        AgreementAlert.showAlertForXia(this);
    }

    @Override
    public void initialAppInfo() {
        if (appIcon != null) {
            appIcon.setImageResource(R.mipmap.ic_launcher_icon512);
        }

        if (appNameTextView != null) {
            appNameTextView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 开启伪装模式
     */
    private void startMode() {
        // A missing "is_disguise" value reads as 0, meaning no calculator: the next screen opens
        // at once. Any other value shows the calculator and makes rlContent INVISIBLE, so it still
        // keeps its layout space.
        mode = (int) SPUtils.get(this, "is_disguise", 0);
        if (mode == 0) {
            itCalculator.setVisibility(View.GONE);
            rlContent.setVisibility(View.VISIBLE);
            setPassWordViewState(false);
        } else {
            itCalculator.setVisibility(View.VISIBLE);
            rlContent.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 保存当前密码页可见状态
     */
    private void setPassWordViewState(boolean state) {
        // Both branches store the given state as the pass result before the activity switches
        // screens.
        if (state) {
            SPUtils.setPassReslut(MyApplication.mContext, true);
        } else {
            SPUtils.setPassReslut(MyApplication.mContext, false);
        }
        // "is_first" defaults to true, so the first launch goes to GuideActivity and later
        // launches go to MainActivity.
        MyUtils.startActivityThenKill(this, (boolean) SPUtils.get(this, "is_first", true)
                ? com.galdalix.browser.activity.GuideActivity.class : com.galdalix.browser.activity.MainActivity.class);

    }


    private void initListener() {

        calculatorRoot.setOnKeyboardClick(new CalculatorView.OnKeyboardClick() {
            @Override
            public void onClick(String value) {
                String text = etInput.getText().toString();
                // Key values are appended only while the trimmed text is shorter than 6
                // characters, and spaces and operators count too. "12345" plus "6" is accepted;
                // the next press only shows the password_over toast.
                if (text.trim().length() < 6) {
                    etInput.setText(text + value);
                } else {
                    ToastUtils.show(SplashActivity.this.getString(com.tang.project.R.string.password_over));
                }

            }

            @Override
            public void onDelete() {
                String delString = etInput.getText().toString();
                if (TextUtils.isEmpty(delString)) {
                    etInput.setText("");
                    return;
                }
                // Drops the last character, e.g. "123" becomes "12". A single character empties
                // the field.
                if (delString.length() == 1) {
                    etInput.setText("");
                } else {
                    etInput.setText(delString.substring(0, delString.length() - 1));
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
                String pwdString = etInput.getText().toString();
                if (TextUtils.isEmpty(pwdString)) {
                    etInput.setText("");
                    return;
                }


                // No operator symbol means the field holds a single number. It is either a short
                // percent input or a password attempt.
                if (!(pwdString.contains("+") || pwdString.contains("-") || pwdString.contains("×") || pwdString.contains("÷"))) {


                    // Fewer than 6 characters acts as a percent key, e.g. "50" becomes 0.5 and is
                    // shown as "0.5".
                    if (pwdString.trim().length() < 6) {
                        double a = Double.parseDouble(pwdString.trim());
                        etInput.setText(format(a / 100));
                    } else {
                        String truePwd = (String) SPUtils.get(getApplicationContext(), "jmxc_mm", "");
                        // The comparison ignores case. On a match the pass result is saved as true
                        // and the next screen opens.
                        if (pwdString.trim().equalsIgnoreCase(truePwd)) {
                            setPassWordViewState(true);
                        } else {
                            // A wrong password still gets the percent treatment, e.g. "123456"
                            // becomes "1234.56", so the screen keeps acting like a calculator
                            // while the miss is counted.
                            double a = Double.parseDouble(pwdString.trim());
                            etInput.setText(format(a / 100));
                            checkPasswordError();
                        }

                    }
                } else {
                    // With an operator present, the percent applies only to the text after the
                    // last space. For example, "200 + 50" becomes "200 + 0.5". If the input ends
                    // in a space, no operand has been typed yet, so nothing changes.
                    int lastIndex = pwdString.lastIndexOf(" ");
                    if (lastIndex == pwdString.length() - 1) {
                        return;
                    }
                    double a = Double.parseDouble(pwdString.substring(lastIndex + 1));
                    etInput.setText(pwdString.substring(0, lastIndex + 1) + format(a / 100));
                }


            }

            @Override
            public void onShowPassWord() {
                String passWord = SPUtils.getPassword(MyApplication.mContext);
                // The stored password is shown in a toast only when one exists.
                if (!TextUtils.isEmpty(passWord)) {
                    ToastUtils.show("您的相册密码是：" + passWord);
                }
            }
        });


        asIvBask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back image closes this screen.
                SplashActivity.this.finish();
            }
        });
    }


    /**
     * 密码检测错误次数
     */
    private void checkPasswordError() {
        // The check must run before cleanFlag. Resetting first would stop the counter from ever
        // reaching 3 at check time, and the dialog would never appear.
        mErrorTimes++;
        checkPwdError(mErrorTimes);
        cleanFlag();
    }

    private void checkPwdError(int errorTimes) {
        if (errorTimes < 3) {
            return;
        }
        showPwdErrorDialog();
    }

    private void cleanFlag() {
        if (mErrorTimes >= 3) {
            mErrorTimes = 0;
        }
    }

    private void showPwdErrorDialog() {
        // The builder sets up a confirm dialog with a message, an edit-text field and a "联系客服" OK
        // button. OK hands off to ContactServerHelper.getServerQQ and then dismisses the dialog.
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("温馨提示");
        builder.setMessage("是否需要联系客服帮忙处理忘记密码问题?");
        builder.setShowMessage(true);
        builder.setOkText("联系客服");
        builder.setShowEditText(true);

        AlertDialog alertDialog = DialogHelper.getInstance().createSureDialog(SplashActivity.this, builder, new DialogHelper.SureCallback() {
            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOk(AlertDialog dialog) {
                ContactServerHelper.getServerQQ(SplashActivity.this);
                dialog.dismiss();
            }
        });
        alertDialog.show();

        SizeUtil.setDialogSize(alertDialog, 300, 255);

    }


    /**
     * 算数计算
     */
    private void getResult() {
        String string = etInput.getText().toString();
        if (string == null || string.equals(""))
            return;
        // Only an expression with a space is evaluated. A bare number is left unchanged.
        if (!string.contains(" ")) {
            return;
        }

        // The first space separates the operands. The next character is the operator, and the rest
        // is the second operand. For "12 + 5", back is "12", phe is "+" and front is " 5".
        // Double.parseDouble ignores the leading space, so the result is 17.
        String back = string.substring(0, string.indexOf(" ")); // 被减数
        String phe = string.substring(string.indexOf(" ") + 1, string.indexOf(" ") + 2);// 操作符
        String front = string.substring(string.indexOf(" ") + 2);// 减数
        double result = 0;
        if (back.equals("") || front.equals("")) { // 没输入数
            // With only the first operand, as in "7 ×", "+" and "-" return 7, while "×" and "÷"
            // return 0.
            if (!back.equals("") && front.equals("")) {// 没有输入第二个减数
                double a = Double.parseDouble(back);
                double b = 0;
                if (phe.equals("+"))
                    b = a + 0;
                if (phe.equals("-"))
                    b = a - 0;
                if (phe.equals("×"))
                    b = 0;
                if (phe.equals("÷"))
                    b = 0;
                result = b;
                // 判断是否有小数点
                if (!back.contains(".")) {
                    etInput.setText(format(result));
                } else {
                    etInput.setText(format(result));
                }
            } else if (back.equals("") && !front.equals("")) {// 没有输入第一个被减数
                // With only the second operand, which happens when the text starts with a space,
                // "-" negates it: " - 4" gives -4. "+" keeps 4, and "×" or "÷" give 0.
                double a = 0, b = Double.parseDouble(front);
                if (phe.equals("+"))
                    a = b + 0;
                if (phe.equals("-"))
                    a = 0 - b;
                if (phe.equals("×"))
                    a = 0;
                if (phe.equals("÷"))
                    a = 0;
                result = a;
                // 判断是否有小数点
                if (!front.contains(".")) {
                    etInput.setText(format(result));
                } else {
                    etInput.setText(format(result));
                }
            } else
                etInput.setText("");
        } else {
            double a = Double.parseDouble(back);
            double b = Double.parseDouble(front);
            double result2 = 0;
            if (phe.equals("+"))
                result2 += (a + b);
            if (phe.equals("-"))
                result2 += (a - b);
            if (phe.equals("×"))
                result2 += (a * b);
            // Dividing by zero leaves result2 at 0, so "5 ÷ 0" shows "0". An unknown operator also
            // gives 0.
            if (phe.equals("÷"))
                if (b != 0)
                    result2 += (a / b);
            result = result2;
            // 判断是否有小数点
            if (!back.contains(".") && !front.contains(".") && !phe.equals("÷")) {
                etInput.setText(format(result));
            } else {
                etInput.setText(format(result)); // 输出 2位小数点
            }
        }

    }

    private String format(double v) {
        // The pattern keeps at most two decimals and drops trailing zeros, rounding half-even. For
        // example, 10.0 gives "10", 1/3 gives "0.33" and 0.125 gives "0.12".
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(v);
    }

}
