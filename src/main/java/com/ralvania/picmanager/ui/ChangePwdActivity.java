/*
 * Runs a six-digit PIN pad that either verifies the stored password or walks through choosing a
 * new one. mSettingPassword drives the flow: CHECK leads to NEW, NEW leads to CONFIRM, and CONFIRM
 * leads to NONE. Each keypress fills one bubble in llBubbles, and checkPassword runs as soon as
 * six digits are collected. A confirmed new password is saved through SPUtils. The screen then
 * finishes and posts a ChangePswEvent carrying the two launch flags. A wrong entry turns the
 * bubbles red, shakes and vibrates the row, and every third failure offers the contact dialog.
 */
package com.ralvania.picmanager.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import apache.rio.kluas_base.utils.Lg;
import apache.rio.kluas_base.utils.SPUtils;
import apache.rio.kluas_base.utils.SizeUtil;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.tang.MyApplication;
import com.common.tang.helper.ContactServerHelper;
import com.meltenix.imagepicker.event.ChangePswEvent;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.ralvania.picmanager.base.BasePwdActivity;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.ralvania.picmanager.widget.password.KeyboardView;
import com.solverio.search.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChangePwdActivity extends BasePwdActivity {

    private static final String TAG = ChangePwdActivity.class.getSimpleName();

    /**
     * Source-only marker for the int state field; it lists no allowed values, so nothing checks
     * assignments against the STATUS_ constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    public static final int TYPE_MODIFY = 0;
    public static final int TYPE_CHECK = 1;
    public static final int STATUS_NEW_PWD = 0;
    public static final int STATUS_CONFORM_PWD = 1;
    public static final int STATUS_CHECK_PWD = 2;
    public static final int STATUS_NONE = -1;
    @BindView(R.id.as_iv_bask)
    ImageView asIvBask;
    @BindView(R.id.ll_bubbles)
    LinearLayout llBubbles;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(com.tang.project.R.id.status_bar)
    FrameLayout statusBar;
    @BindView(R.id.tool_bar)
    LinearLayout toolBar;
    @BindView(R.id.ll_underline)
    LinearLayout llUnderline;
    @BindView(R.id.setting_root)
    RelativeLayout settingRoot;
    /**
     * With TYPE_MODIFY, a correct current password moves on to new-password entry instead of
     * finishing; release() puts this back to TYPE_MODIFY.
     */
    private int mType = TYPE_MODIFY;
    private boolean mIsPasswordPass = false;
    /**
     * Starts by asking for the current password unless onCreate switches straight to new-password
     * entry.
     */
    private @Status
    int mSettingPassword = STATUS_CHECK_PWD;
    /**
     * PIN length and bubble count at the same time: both the keypad limit and the bubble loop read
     * it.
     */
    private int mBubbleSize = 6;
    private int mErrorTimes = 0;
    private List<Integer> mNumbers = new ArrayList<>();
    private List<ImageView> mBubbleViews = new ArrayList<>();
    private KeyboardView keyboardView;
    private Handler mHandler;
    private static final String EXTRA_SHOW_PASSWORD_VIEW_FIRST = "EXTRA_SHOW_PASSWORD_VIEW_FIRST";
    private boolean mShowPasswordViewFirst = false;
    private String mPassward;
    private boolean isNumPwd = false;

    /**
     * Both flags travel as intent extras; isNumPwd is not read on this screen and is only passed
     * back in the ChangePswEvent.
     */
    public static void start(Context context, boolean showPasswordViewFirst, boolean isNumPwd) {
        Intent starter = new Intent(context, ChangePwdActivity.class);
        starter.putExtra(EXTRA_SHOW_PASSWORD_VIEW_FIRST, showPasswordViewFirst);
        starter.putExtra("isNumPwd", isNumPwd);
        context.startActivity(starter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mShowPasswordViewFirst = intent.getBooleanExtra(EXTRA_SHOW_PASSWORD_VIEW_FIRST,
                false);
        isNumPwd = intent.getBooleanExtra("isNumPwd", false);
        // Callers that ask for it skip the current-password check and start at new-password entry.
        if (mShowPasswordViewFirst) {
            mSettingPassword = STATUS_NEW_PWD;
            tvTitle.setText(com.tang.project.R.string.secret_password_reset_tip2);
        }
        int mode = (int) SPUtils.get(mContext, "is_disguise", 0);
        boolean isShowPwd = SPUtils.getIsShowPwd(mContext);
        // With disguise mode 0 and the show-password flag off, the current-password check is also
        // skipped.
        if (mode == 0 && !isShowPwd) {
            mSettingPassword = STATUS_NEW_PWD;
            tvTitle.setText(com.tang.project.R.string.secret_password_reset_tip2);
        }
    }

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
                ContactServerHelper.getServerQQ(ChangePwdActivity.this);
                dialog.dismiss();
            }
        });
        alertDialog.show();
        // Shows the dialog before sizing it, passing SizeUtil a 300 by 255 size.
        SizeUtil.setDialogSize(alertDialog, 300, 255);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setImmersionBar();
        mHandler = new Handler();
        keyboardView = findViewById(R.id.it_keyboard);
        keyboardView.setOnKeyboardClick(new KeyboardView.OnKeyboardClick() {
            @Override
            public void onClick(int number) {
                // Digits after the sixth are ignored, and the sixth triggers the check
                // immediately; for example, pressing 1,2,3,4,5,6 fills all bubbles and then
                // compares "123456".
                if (mNumbers.size() < mBubbleSize) {
                    mNumbers.add(number);
                    invalidate();
                    if (mNumbers.size() == mBubbleSize) {
                        checkPassword();
                    }
                }
            }

            @Override
            public void onPwd() {

            }

            @Override
            public void onShowPassWord() {
                // Shows the stored password in a toast, and does nothing when none is stored.
                String password = SPUtils.getPassword(MyApplication.mContext);
                if (!TextUtils.isEmpty(password)) {
                    ToastUtils.show("您的相册密码是：" + password);
                }
            }

            @Override
            public void onDelete() {
                if (mNumbers.size() > 0) {
                    mNumbers.remove(mNumbers.size() - 1);
                    invalidate();
                }
            }

            // The clear key opens the help dialog instead of clearing the entered digits.
            @Override
            public void onClear() {
                showPwdErrorDialog();
            }
        });

        // Builds exactly mBubbleSize bubbles, so index i in invalidate always has a matching view
        // while the list is filled.
        for (int i = 0; i < mBubbleSize; i++) {
            View cursor = View.inflate(MyApplication.mContext, R.layout.change_pwd_bubble,
                    null);
            ImageView bubbleBackground = cursor.findViewById(R.id.bubble);
            bubbleBackground.setImageResource(com.tang.project.R.drawable.password_btn_unfocuse_bg);
            mBubbleViews.add(bubbleBackground);
            llBubbles.addView(cursor);
        }
        initPasswordVibrator();
        initPasswordAnimal();

    }


    /**
     * Resets every bubble to unfocused, then fills the first mNumbers.size() of them; for example,
     * with three digits entered, bubbles 0 to 2 show as filled.
     */
    private void invalidate() {
        for (ImageView cursor : mBubbleViews) {
            cursor.setImageResource(com.tang.project.R.drawable.password_btn_unfocuse_bg);
        }
        for (int i = 0; i < mNumbers.size(); i++) {
            if (mBubbleViews.size() > 0) {
                mBubbleViews.get(i).setImageResource(com.tang.project.R.drawable.password_btn_focuse_bg);
            }
        }
    }

    private void checkPassword() {
        StringBuilder password = new StringBuilder();
        // Digits are joined with no separator, so [0,1,2,3,4,5] becomes "012345" and leading zeros
        // are kept.
        for (int number : mNumbers) {
            password.append(number);
        }

        if (mSettingPassword == STATUS_NEW_PWD) {
            String oldPassword = SPUtils.getPassword(MyApplication.mContext);
            // A new password equal to the stored one is rejected; the state stays NEW so the user
            // types again.
            if (mType == TYPE_MODIFY && !TextUtils.isEmpty(oldPassword) && oldPassword.equalsIgnoreCase(password.toString())) {
                tvTitle.setText("新旧密码相同，请重新输入");
                mNumbers.clear();
                mObjectAnimator.start();
                invalidate();
            } else {
                // Keeps the first entry for comparison in the confirm step; it is cleared once the
                // password is saved.
                mPassward = password.toString();
                Lg.d("xxxxx", "password entered");
                tvTitle.setText(com.tang.project.R.string.secret_password_confirm_tip);
                mNumbers.clear();
                invalidate();
                mSettingPassword = STATUS_CONFORM_PWD;
            }
        } else if (mSettingPassword == STATUS_CONFORM_PWD) {
            // A mismatch leaves the state at CONFIRM and keeps mPassward, so the next six digits
            // are compared against the same first entry.
            if (password.toString().equalsIgnoreCase(mPassward)) {
                /**
                 * 密码输入正确
                 */
                SPUtils.setPassword(MyApplication.mContext, mPassward);
                SPUtils.put(MyApplication.mContext, "is_pwd_set", true);
                mPassward = null;
                checkPasswordRight();
            } else {
                checkPasswordError();
            }

        } else if (mSettingPassword == STATUS_CHECK_PWD) {
            // Checks the typed digits against the stored password; if nothing is stored, the
            // result depends on what SPUtils.getPassword returns.
            if (password.toString().equalsIgnoreCase(SPUtils.getPassword(MyApplication.mContext))) {
                /**
                 * 密码输入正确
                 */
                if (mType == TYPE_MODIFY) {
                    mNumbers.clear();
                    invalidate();
                    tvTitle.setText(com.tang.project.R.string.secret_password_reset_tip2);
                    mSettingPassword = STATUS_NEW_PWD;
                } else {
                    checkPasswordRight();
                }
            } else {
                checkPasswordError();
            }
        }
    }

    /**
     * Wait in ms before handling a result, so the sixth bubble is drawn filled before the screen
     * reacts.
     */
    private long delayTime = 200;

    /**
     * 密码输入正确
     */
    private void checkPasswordRight() {
        // Setting the state to NONE stops any further result handling before the screen closes.
        mHandler.postDelayed(() -> {
            mSettingPassword = STATUS_NONE;
            mErrorTimes = 0;
            mNumbers.clear();
            invalidate();
            mIsPasswordPass = true;
            checkPwdRight();
        }, delayTime);
    }

    /**
     * Clears views and state before finishing; the event then tells subscribers whether this run
     * was the numeric kind and whether it started at new-password entry.
     */
    private void checkPwdRight() {
        releaseAll();
        finish();
        EventBus.getDefault().post(new ChangePswEvent(isNumPwd, mShowPasswordViewFirst));
    }

    /**
     * 密码输入错误
     */
    private void checkPasswordError() {
        // The red bubbles last only while the shake runs, because onAnimationEnd calls invalidate,
        // which repaints them as unfocused.
        mHandler.postDelayed(() -> {
            for (ImageView cursor : mBubbleViews) {
                cursor.setImageResource(com.tang.project.R.drawable.pwd_red);
            }
            mErrorTimes++;
            mNumbers.clear();
            mObjectAnimator.start();
            checkPwdError(mErrorTimes);
            cleanFlag();
        }, delayTime);
    }

    /**
     * Failures one and two only shake; the third opens the contact dialog.
     */
    private void checkPwdError(int errorTimes) {
        if (errorTimes < 3) {
            return;
        }
        showPwdErrorDialog();
    }

    /**
     * Runs after checkPwdError, so the count goes back to 0 on the third failure and the dialog
     * next appears after three more failures.
     */
    private void cleanFlag() {
        if (mErrorTimes < 3) {
            return;
        }
        mErrorTimes = 0;
    }

    private Vibrator mVibrator = null;
    /**
     * Horizontal shake offsets in pixels: the row swings 25 either side of its rest position.
     */
    private float start = 0, end = 25;
    private ObjectAnimator mObjectAnimator = null;
    private long duration = 500L;

    /**
     * 密码输入错误时震动
     */
    private void initPasswordVibrator() {
        mVibrator = (Vibrator) MyApplication.mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * 密码输入错误时动画
     */
    private void initPasswordAnimal() {
        // Keyframes swing ±25 around 0, then around -5, then around -10, and end at 0 so the row
        // settles back in place, all within duration.
        mObjectAnimator = ObjectAnimator.ofFloat(llBubbles, "translationX",
                start, end, start, -end,
                start, start - 5, end,
                start - 5, -end, start - 5,
                start - 10, end, start - 10,
                -end, start - 10, start);
        mObjectAnimator.setDuration(duration);
        mObjectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mVibrator != null && mVibrator.hasVibrator()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Vibrates for the same 500 ms as the shake; 254 is inside the 1 to 255
                        // amplitude range that createOneShot accepts.
                        mVibrator.vibrate(VibrationEffect.createOneShot(duration, 255 - 1));
                    } else {
                        mVibrator.vibrate(duration);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the digits again at the end of the animation so keys pressed during the
                // shake do not carry into the next attempt.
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

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Removes the bubble views from the layout; release() then empties mBubbleViews to match.
     */
    private void releaseAll() {
        llBubbles.removeAllViews();
        release();
    }

    /**
     * Puts every flow field back to its starting value: CHECK state, TYPE_MODIFY, no digits and no
     * errors.
     */
    public void release() {
        mIsPasswordPass = false;
        mErrorTimes = 0;
        mObjectAnimator.cancel();
        mVibrator.cancel();
        mNumbers.clear();
        mBubbleViews.clear();
        mType = TYPE_MODIFY;
        mSettingPassword = STATUS_CHECK_PWD;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pwd_layout;
    }

    /**
     * The back icon closes the screen without saving anything, like the system back key.
     */
    @OnClick(R.id.as_iv_bask)
    public void onViewClicked() {
        finish();
    }
}
