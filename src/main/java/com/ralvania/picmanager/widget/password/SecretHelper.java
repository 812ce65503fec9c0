/*
 * Runs a numeric passcode screen. It inflates a layout with a row of bubble indicators, a tip
 * label and a keypad, collects tapped digits in mNumbers, and compares them with the password held
 * by SPUtils once the row is full. mSettingPassword and mType together decide what a full entry
 * does: create a new password, confirm it, or check it. show() and modifyPasscode() choose the
 * starting state. Results go out through PasswordCallback after a delay posted on the given
 * Handler, and a failed entry shakes the bubble row while the device vibrates. init() must run
 * before show(), modifyPasscode() or release(), because those use the views and the animator it
 * creates.
 */
package com.ralvania.picmanager.widget.password;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.appcompat.app.AlertDialog;

import apache.rio.kluas_base.utils.Lg;
import apache.rio.kluas_base.utils.SPUtils;

import com.common.tang.MyApplication;
import com.common.tang.helper.ContactServerHelper;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.ralvania.picmanager.utils.SizeUtil;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.solverio.search.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class SecretHelper {

    /**
     * Only the forget-password dialog uses this; while it is null that button shows a toast
     * instead.
     */
    private Activity mContext;//上下文

    private static final String TAG = SecretHelper.class.getSimpleName();

    private View mPasswordView = null;//密码view
    /**
     * Only the delayed success runnable sets this to true; show(true) and release() reset it to
     * false.
     */
    private boolean mIsPasswordPass = false;//当前密码是否输入正确

    /**
     * Lint annotation that lists the allowed state values; with SOURCE retention it has no effect
     * at run time.
     */
    @IntDef({STATUS_NEW_PWD, STATUS_CONFORM_PWD, STATUS_CHECK_PWD, STATUS_NONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    public static final int STATUS_NEW_PWD = 0;         // 第一次输入密码
    public static final int STATUS_CONFORM_PWD = 1;     // 确认密码
    public static final int STATUS_CHECK_PWD = 2;       // 验证密码
    public static final int STATUS_NONE = -1;           // 不操作

    /**
     * TYPE_MODIFY changes two steps: a correct check moves on to new-password entry instead of
     * finishing, and the new-password step rejects the current password.
     */
    public static final int TYPE_MODIFY = 0;            // 修改密码
    public static final int TYPE_CHECK = 1;             // 密码验证

    private int mType = TYPE_CHECK;                        // 当前的类型: 修改密码/密码验证
    private int mSettingPassword = STATUS_NONE;                // 当前的状态: 第一次输入密码/确认密码/验证密码/不操作

    private Handler mHandler;

    /**
     * Holds the first entry between STATUS_NEW_PWD and STATUS_CONFORM_PWD, and is set back to null
     * once the confirmation matches.
     */
    private String mPassward;   // 设置的新密码，密码确认后赋值给这里使用

    /**
     * Also the digit count at which checkPassword() runs, so the passcode length equals the number
     * of bubbles.
     */
    private int mBubbleSize = 6;  //气泡个数
    /**
     * Counts failures since the last success; cleanFlag() rolls it back to 0 after the third, so
     * callbacks see 1, 2, 3, 1, 2, and so on.
     */
    private int mErrorTimes = 0; //连续错误次数
    private KeyboardView mKeyboardView;//键盘view
    private LinearLayout mLlBubbleContainer = null;//密码气泡
    private TextView mTvTips = null;//提示语
    private TextView mForgetPwdBtn; //忘记密码按钮

    /**
     * 当前已输入的数字
     */
    private List<Integer> mNumbers = new ArrayList<>();
    /**
     * 气泡图标
     */
    private List<ImageView> mBubbleViews = new ArrayList<>();

    private Vibrator mVibrator = null;//震动实例
    /**
     * Pixel offsets for the shake keyframes in initPasswordAnimal(): swings of plus or minus end
     * around a centre that drifts from start down to start - 10.
     */
    private float end = 25;
    private float start = 0;
    private ObjectAnimator mObjectAnimator = null;
    /**
     * Used for both the shake animation and the vibration, so both last 500 ms.
     */
    private long duration = 500;//震动时长
    /**
     * Delay before success or failure handling runs, so the last filled bubble stays visible for
     * 200 ms before the row is reset.
     */
    private long delayTime = 200;
    private PasswordCallback mCallback;

    /**
     * checkPwdError gets the running failure count from 1 to 3, or a fixed 3 from the keypad's
     * clear key.
     */
    public interface PasswordCallback {
        void checkPwdError(int errorTimes);//输入错误

        void checkPwdRight();//输入正确

        void onPwdActionDown();

        void onPwdActionUp();

    }

    /**
     * The handler only posts the delayed result runnables; the Activity needed for dialogs comes
     * separately through setContext().
     */
    public SecretHelper(Handler handler, PasswordCallback callback) {
        this.mHandler = handler;
        this.mCallback = callback;
    }

    public boolean isPasswordPass() {
        return mIsPasswordPass;
    }

    public void setContext(Activity context) {
        mContext = context;
    }

    public View getPasswordView() {
        return mPasswordView;
    }

    /**
     * Order matters: initView() creates mLlBubbleContainer, which initPasswordAnimal() then uses
     * as the animation target.
     */
    public void init() {
        initView();
        initPasswordVibrator();
        initPasswordAnimal();
    }

    private void initView() {
        // Inflated with the application context and no parent, so the caller must add
        // getPasswordView() to its own layout.
        mPasswordView = LayoutInflater.from(MyApplication.mContext).inflate(R.layout.secret_password_layout, null);
        mLlBubbleContainer = mPasswordView.findViewById(R.id.ll_bubbles);
        mTvTips = mPasswordView.findViewById(R.id.tv_password_tip);
        mForgetPwdBtn = mPasswordView.findViewById(R.id.forget_pwd_btn);
        mKeyboardView = mPasswordView.findViewById(R.id.keyboard_view);
        setBackground();
        mKeyboardView.setOnKeyboardClick(new KeyboardView.OnKeyboardClick() {
            @Override
            public void onClick(int value) {
                // Digits beyond the bubble count are ignored; the tap that reaches exactly
                // mBubbleSize digits, the sixth with the default, triggers the check.
                if (mNumbers.size() < mBubbleSize) {
                    mNumbers.add(value);
                    invalidate();
                    if (mNumbers.size() == mBubbleSize) {
                        checkPassword();
                    }
                }
            }

            @Override
            public void onShowPassWord() {
                // A toast shows the stored password when one exists; an empty stored value shows
                // nothing.
                String passWord = SPUtils.getPassword(MyApplication.mContext);
                if (!TextUtils.isEmpty(passWord)) {
                    ToastUtils.showLong("您的相册密码是：" + passWord);
                }
            }

            @Override
            public void onDelete() {
                if (mNumbers.size() > 0) {
                    mNumbers.remove(mNumbers.size() - 1);
                    invalidate();
                }
            }

            @Override
            public void onClear() {
                // The clear key reports an error count of 3 directly, without changing mErrorTimes
                // or the entered digits.
                mCallback.checkPwdError(3);
            }

            @Override
            public void onPwd() {
            }
        });
        //初始化气泡
        for (int i = 0; i < mBubbleSize; i++) {
            // Adds one bubble per digit slot, each starting with the unfocused image; invalidate()
            // later recolours them by index.
            View view = View.inflate(MyApplication.mContext, R.layout.secrest_password_bubble, null);
            ImageView bubbleView = view.findViewById(R.id.bubble);
            bubbleView.setImageResource(com.tang.project.R.drawable.password_btn_unfocuse_bg);
            mBubbleViews.add(bubbleView);
            mLlBubbleContainer.addView(view);
        }

        //忘记相册密码
        mForgetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog needs an Activity supplied through setContext().
                if (mContext != null) {
                    showPwdErrorDialog();
                } else {
                    ToastUtils.show("请重新启动此界面后重试~");
                }

            }
        });
    }

    /**
     * Builds a confirm dialog through DialogHelper: OK opens the customer-service contact and then
     * dismisses, while cancel only dismisses.
     */
    private void showPwdErrorDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("温馨提示");
        builder.setMessage("是否需要联系客服帮忙处理忘记密码问题?");
        builder.setShowMessage(true);
        builder.setOkText("联系客服");
        builder.setShowEditText(true);
        AlertDialog alertDialog = DialogHelper.getInstance().createSureDialog(mContext, builder, new DialogHelper.SureCallback() {
            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOk(AlertDialog dialog) {
                ContactServerHelper.getServerQQ(mContext);
                dialog.dismiss();
            }
        });
        alertDialog.show();
        SizeUtil.setDialog(alertDialog);
    }

    /**
     * 校验输入的密码
     */
    private void checkPassword() {
        // Joins the digits without separators, so [1,2,3,4,5,6] becomes "123456", the form that is
        // compared with the stored password.
        StringBuilder builder = new StringBuilder();
        for (Integer digit : mNumbers) {
            builder.append(digit);
        }
        // STATUS_NONE has no case, so a full row in that state is neither checked nor cleared, and
        // more taps are ignored until a delete.
        switch (mSettingPassword) {
            case STATUS_NEW_PWD:
                //第1次输入
                String password = SPUtils.getPassword(MyApplication.mContext);
                //新旧密码相同
                if (mType == TYPE_MODIFY && !TextUtils.isEmpty(password) && password.equalsIgnoreCase(builder.toString())) {
                    mTvTips.setText("新旧密码相同，请重新输入");
                    mNumbers.clear();
                    invalidate();
                } else {
                    // The first entry is kept only in memory; nothing is saved until the
                    // confirmation matches.
                    mPassward = builder.toString();
                    Lg.d("xxxxx", "password entered, length =" + mPassward.length());
                    mTvTips.setText(com.tang.project.R.string.secret_password_confirm_tip);
                    mNumbers.clear();
                    invalidate();
                    mSettingPassword = STATUS_CONFORM_PWD;
                }
                break;
            case STATUS_CONFORM_PWD:
                //确认密码阶段
                if (builder.toString().equalsIgnoreCase(mPassward)) {
                    //保存密码
                    SPUtils.setPassword(MyApplication.mContext, mPassward);
                    // The password and the is_pwd_set flag are both written before
                    // checkPasswordRight(), so they are saved before the delayed success callback
                    // arrives.
                    SPUtils.put(MyApplication.mContext, "is_pwd_set", true);
                    mPassward = null;
                    //刷新密码表盘
                    checkPasswordRight();
                } else {
                    checkPasswordError();
                }
                break;
            case STATUS_CHECK_PWD:
                //验证密码阶段
                if (builder.toString().equalsIgnoreCase(SPUtils.getPassword(MyApplication.mContext))) {
                    // A correct old password in modify mode does not finish; the state switches to
                    // STATUS_NEW_PWD, so the next two entries set the replacement.
                    if (mType == TYPE_MODIFY) {
                        mNumbers.clear();
                        invalidate();
                        mTvTips.setText(com.tang.project.R.string.secret_password_reset_tip2);
                        mSettingPassword = STATUS_NEW_PWD;
                    } else {
                        checkPasswordRight();
                    }
                } else {
                    checkPasswordError();
                }
                break;
        }
    }

    /**
     * 密码输入正确
     */
    private void checkPasswordRight() {
        // All resets happen inside the delayed runnable, so until delayTime passes the six digits
        // stay entered and further taps are ignored because the row is full.
        mHandler.postDelayed(() -> {
            //重置状态
            mSettingPassword = STATUS_NONE;
            //重置连续错误次数
            mErrorTimes = 0;
            mNumbers.clear();
            invalidate();
            mIsPasswordPass = true;
            mCallback.checkPwdRight();
        }, delayTime);
    }

    /**
     * 数字不正确的动画效果
     */
    private void checkPasswordError() {
        // Turns every bubble red, counts and reports the failure, then starts the shake; the
        // animator's end listener calls invalidate() to restore the normal bubbles.
        mHandler.postDelayed(() -> {
            for (int i = 0; i < mBubbleViews.size(); i++) {
                mBubbleViews.get(i).setImageResource(com.tang.project.R.drawable.pwd_red);
            }
            ++mErrorTimes;
            mNumbers.clear();
            mTvTips.setText(com.tang.project.R.string.secret_error_input);
            mObjectAnimator.start();
            mCallback.checkPwdError(mErrorTimes);
            // After the third failure is reported, the counter starts again from 0.
            cleanFlag();
        }, delayTime);
    }

    /**
     * 清空状态
     */
    private void cleanFlag() {
        if (mErrorTimes < 3) {
            return;
        }
        mErrorTimes = 0;
    }

    /**
     * Starts the change-password flow: the current password is entered first, then the new one
     * twice. show() resets mType and the state, so call this after it, not before.
     */
    public void modifyPasscode() {
        mTvTips.setText(com.tang.project.R.string.secret_password_reset_tip1);
        mSettingPassword = STATUS_CHECK_PWD;//验证密码
        mType = TYPE_MODIFY;//修改密码
        showLogo(false);
        showBackground(false);
    }

    private void setBackground() {
        int isDisguise = (int) SPUtils.get(MyApplication.mContext, "is_disguise", 0);

    }

    private void showLogo(boolean isShow) {

    }

    private void showBackground(boolean isShow) {

    }

    /**
     * 初始化震动
     */
    private void initPasswordVibrator() {
        mVibrator = (Vibrator) MyApplication.mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * 不正确的效果动画
     */
    private void initPasswordAnimal() {
        // Sixteen keyframes spread evenly over duration, 15 steps of about 33 ms each, swing the
        // row by end to each side around centres of start, start - 5 and start - 10, then return
        // to start.
        mObjectAnimator = ObjectAnimator.ofFloat(mLlBubbleContainer,
                "translationX", start, end, start, -end, start, start - 5, end, start - 5, -end, start - 5, start - 10, end, start - 10, -end, start - 10, start);
        mObjectAnimator.setDuration(duration);
        mObjectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // 开始执行动画的时候手机震动
                if (mVibrator != null) {
                    if (mVibrator.hasVibrator()) {
                        // VibrationEffect exists from API 26; older devices use the duration-only
                        // call. Amplitude 254 is just below the 255 maximum.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            VibrationEffect vibrationEffect =
                                    VibrationEffect.createOneShot(duration, 254);
                            mVibrator.vibrate(vibrationEffect);
                        } else {
                            mVibrator.vibrate(duration);
                        }
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画执行完毕后回复初始状态，清空密码和停止震动
                mNumbers.clear();
                invalidate();
                if (mVibrator != null) {
                    mVibrator.cancel();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 刷新
     */
    private void invalidate() {
        // Resets every bubble first, then fills the first mNumbers.size() bubbles in order; for
        // example, 2 digits fill bubbles 0 and 1. This also replaces the red error images.
        for (ImageView view : mBubbleViews) {
            view.setImageResource(com.tang.project.R.drawable.password_btn_unfocuse_bg);
        }
        for (int i = 0; i < mNumbers.size(); i++) {
            mBubbleViews.get(i).setImageResource(com.tang.project.R.drawable.password_btn_focuse_bg);
        }
    }

    /**
     * 显示或隐藏密码界面
     *
     * @param shouldCheckPwd 是否显示密码界面
     */
    public void show(boolean shouldCheckPwd) {
        // Every call returns to check mode; with shouldCheckPwd, an empty stored password starts
        // new-password entry and any other value starts verification.
        mType = TYPE_CHECK;
        if (shouldCheckPwd) {
            if (SPUtils.getPassword(MyApplication.mContext).isEmpty()) {
                mTvTips.setText(MyApplication.mContext.getString(com.tang.project.R.string.secret_password_set_tip));
                mSettingPassword = STATUS_NEW_PWD;
            } else {
                mTvTips.setText(MyApplication.mContext.getString(com.tang.project.R.string.secret_password_tip));
                mSettingPassword = STATUS_CHECK_PWD;
            }
            // Stored pass flags are cleared when the screen appears; mIsPasswordPass turns true
            // only after a later correct entry.
            SPUtils.setPassReslut(MyApplication.mContext, false);
            SPUtils.setBackgroundShowPwdSate(MyApplication.mContext, false);
            mIsPasswordPass = false;
            mPasswordView.setVisibility(View.VISIBLE);
        } else {
            // Hiding keeps the state, the entered digits and the error count as they were.
            mPasswordView.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the shake and the vibration and resets counters, mode and state; calling init() again
     * inflates a new view and refills the bubble list.
     */
    public void release() {
        mIsPasswordPass = false;
        mErrorTimes = 0;
        mObjectAnimator.cancel();
        mVibrator.cancel();
        mNumbers.clear();
        mBubbleViews.clear();
        mType = TYPE_CHECK;
        mSettingPassword = STATUS_NONE;
    }
}
