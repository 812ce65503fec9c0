/*
 * Drives the profile page: it shows login, avatar and VIP status, routes menu taps to other
 * screens, and toggles calculator mode and a number password. State lives in SharedPreferences
 * through SPUtils ("is_disguise", the show-password flag, the stored password) and in
 * GlobalInfo.userInfo; the checkbox fields are display copies read in initData and onResume. A
 * mode change starts with a click, passes through a dialog or ChangePwdActivity, and finishes in
 * onChangePwdEvent when a ChangePswEvent arrives on the EventBus. UserVo events and some
 * DataOperatMessage events re-run updateUIInfo.
 */
package com.solverio.search;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import apache.rio.kluas_base.utils.SPUtils;
import apache.rio.kluas_base.utils.SizeUtil;
import apache.rio.kluas_update.utils.DisguiseMode;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.common.tang.MyApplication;
import com.common.tang.activity.AboutUsActivity;
import com.common.tang.activity.AdviceActivity;
import com.common.tang.activity.LoginActivity2;
import com.common.tang.activity.MyBaseAppActivity;
import com.common.tang.activity.ServerContactActivity;
import com.common.tang.activity.SettingActivity;
import com.common.tang.activity.VipUpdateActivity2;
import com.common.tang.dialog.VipDialog;
import com.common.tang.helper.ShareHelper;
import com.common.tang.net.MethodsRequest;
import com.meltenix.imagepicker.event.ChangePswEvent;
import com.ralvania.picmanager.ui.ChangePwdActivity;
import com.ralvania.picmanager.ui.SetCalculatorActivity;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.response.ConfigShareVo;
import com.tang.project.bean.response.UserVo;
import com.tang.project.config.GlobalInfo;
import com.tang.project.listener.OnDialogClickListener;
import com.tang.project.message.DataOperatMessage;
import com.tang.project.net.retrofit.BaseObserver;
import com.tang.project.utils.DateUtils;
import com.tang.project.utils.MyUtils;
import com.solverio.search.config.UmengConstant;
import com.thl.commonframe.config.AppConfig;
import com.thl.framework.statusbar.StatusBarTransluteUtils;
import com.thl.thl_advertlibrary.activity.Fhad_WebPageActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineActivity extends MyBaseAppActivity {


    @BindView(R.id.tv_vip_user_name)
    TextView userNameView;
    @BindView(R.id.iv_header_hit_for_login)
    ImageView headerImage;
    @BindView(R.id.tv_vip_state)
    TextView vipStateView;
    @BindView(R.id.text_des)
    TextView loginHintTv;
    @BindView(R.id.tv_vip_hint1)
    TextView vipHintView;
    @BindView(R.id.tv_vip_hint2)
    TextView vipHintView2;

    @BindView(R.id.cb_calculator)
    CheckBox mCbCalculator;
    @BindView(R.id.cb_password)
    CheckBox mCbPassword;

    ShareHelper shareHelper = null;
    /**
     * True only when initData found "is_disguise" equal to 4; it decides whether a calculator tap
     * leaves that mode or asks to enter it.
     */
    private boolean mIsCalculatorChecked = false;
    /**
     * Copy of the stored show-password flag, refreshed in onResume; a tap on the password box
     * reads it to choose between turning on and turning off.
     */
    private boolean mIsShowPsd = false;
    /**
     * Kept so onDestroy can dismiss the calculator dialog if it is still open.
     */
    private AlertDialog dialogs;
    /**
     * Snapshot of "is_disguise" taken in initData; onChangePwdEvent compares it with 4 without
     * reading the preference again.
     */
    private int mode;

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_mine;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        super.initPubTitleBar(getString(R.string.mine_title), true);
        StatusBarTransluteUtils.newInstance(mContext).setStatusBarTransparent().setTextBlack(true);
        shareHelper = new ShareHelper(mContext);
    }

    @Override
    public void initData() {
        // A missing preference counts as 0; 4 is the value this screen treats as calculator mode,
        // the same value onChangePwdEvent passes to setAlias.
        mode = (int) SPUtils.get(mContext, "is_disguise", 0);
        if (mode == 4) {
            mCbCalculator.setChecked(true);
            mIsCalculatorChecked = true;
        }
        showNumLockSetting();
        updateUIInfo();
    }

    /**
     * Runs here and in onResume, so the box reflects a flag changed on the password screen while
     * this page was hidden.
     */
    private void showNumLockSetting() {
        mIsShowPsd = SPUtils.getIsShowPwd(mContext);
        mCbPassword.setChecked(mIsShowPsd);
    }

    @OnClick(value = {R.id.ll_login
            , R.id.menu_suggestion
            , R.id.menu_contact_service
            , R.id.menu_list
            , R.id.menu_share_friend
            , R.id.menu_about_us
            , R.id.menu_third
            , R.id.menu_setting
            , R.id.menu_change_password
            , R.id.rl_vip
            , R.id.cb_calculator
            , R.id.cb_password})
    public void otherOnClicked(View view) {
        // One handler for all twelve bound views, chosen by view id.
        switch (view.getId()) {
            case R.id.rl_vip:
                MyUtils.startActivity(mContext, VipUpdateActivity2.class);
                break;
            case R.id.menu_suggestion:
                startActivity(new Intent(mContext, AdviceActivity.class));
                break;
            case R.id.ll_login:
                // Tapping the header opens login only when signed out; when signed in it does
                // nothing.
                if (!MyUtils.isLogin()) {
                    startActivity(new Intent(mContext, LoginActivity2.class));
                }
                break;
            case R.id.menu_contact_service:
                startActivity(new Intent(mContext, ServerContactActivity.class));
                break;
            case R.id.menu_list:
                Fhad_WebPageActivity.openActivity(this, AppConfig.url_user_policy, "隐私-收集清单");
                break;
            case R.id.menu_third:
                Fhad_WebPageActivity.openActivity(this, AppConfig.url_third_policy, "隐私-三方共享");
                break;
            case R.id.menu_share_friend:
                goToShare();
                break;
            case R.id.menu_about_us:
                startActivity(new Intent(mContext, AboutUsActivity.class));
                break;

            case R.id.menu_setting:
                MyUtils.startActivity(mContext, SettingActivity.class);
                break;
            case R.id.menu_change_password:

                changePassWord();
                break;
            case R.id.cb_calculator:
                // In calculator mode the tap switches the alias back to 0 at once; otherwise
                // nothing changes until the dialog's OK.
                if (mIsCalculatorChecked) {
                    Toast.makeText(mContext, "退出", Toast.LENGTH_SHORT).show();
                    DisguiseMode.setAlias(mContext, 0);
                } else {
                    showAliasDialog();
                }
                // The box is unchecked in both branches, so a tap never leaves it checked; only
                // initData sets it checked.
                mCbCalculator.setChecked(false);
                UmengConstant.addBuriedPoint("计算器模式-开关");
                break;
            case R.id.cb_password:
                // Turning on opens the password screen after wiping the stored password; turning
                // off clears the flag and the password here. mIsShowPsd is not set true in this
                // handler but is read again in onResume.
                if (!mIsShowPsd) {
                    checkShowPwdNotify(true);
                } else {
                    SPUtils.setShowPwd(mContext, false);
                    mIsShowPsd = false;
                    SPUtils.setPassword(mContext, "");
                }
                break;


        }
    }


    /**
     * 显示成为VIP的Dialog
     */
    private void showVipDialog() {
        // Confirm opens the VIP upgrade screen; the calculator box is unchecked as soon as the
        // dialog is shown.
        VipDialog.newInstance(R.mipmap.mine_vip, "当前功能VIP专用功能\n是否加入VIP，开启您\n的数据隐私保护？")
                .setOutCancel(true)
                .setConfirm("立即加入", new OnDialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyUtils.startActivity(mContext, VipUpdateActivity2.class);
                    }
                }).show(getSupportFragmentManager());
        mCbCalculator.setChecked(false);
    }

    private void checkShowPwdNotify(boolean showPswView) {
        // The stored password is wiped before the password screen opens, unless a number password
        // is on and this call comes from the calculator confirmation.
        if (showPswView || !SPUtils.getIsShowPwd(mContext)) {
            SPUtils.setPassword(mContext, "");
        }
        ChangePwdActivity.start(mContext, true, showPswView);
    }

    private void changePassWord() {
        // Reads the preference again rather than the mode field, so a change made since initData
        // counts; 0 opens the password screen, any other value opens SetCalculatorActivity.
        int mDisguise = (int) SPUtils.get(mContext, "is_disguise", 0);
        if (mDisguise == 0)
            ChangePwdActivity.start(mContext, false, true);
        else
            MyUtils.startActivity(mContext, SetCalculatorActivity.class);
    }

    private void showAliasDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("提示");
        builder.setMessage("确定更换为计算器模式吗？\n注：1.更改图标后，进入App计算器界面输入密码后按%确认\n2.忘记密码 长按+按钮显示密码");
        builder.setShowMessage(true);
        builder.setCancelText("暂不更换");
        builder.setOkText("确定更换");

        // OK passes false, so the stored password is wiped only when no number password is set;
        // Cancel unchecks the box.
        dialogs = DialogHelper.getInstance().createTimeWarningDialog(mContext, builder, new DialogHelper.SureCallback() {
            @Override
            public void onOk(AlertDialog dialog) {
                dialog.dismiss();
                checkShowPwdNotify(false);
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                mCbCalculator.setChecked(false);
                dialog.dismiss();
            }
        });
        dialogs.show();
        SizeUtil.setDialog(dialogs);
    }

    public void goToShare() {
        // onComplete shows the share dialog even when the response fails the success check;
        // GlobalInfo then keeps whatever share config it already held.
        MethodsRequest.getShare(new BaseObserver<BaseEntity<ConfigShareVo>>(mContext) {
            @Override
            public void onNext(BaseEntity<ConfigShareVo> baseEntity) {
                if (MyUtils.isResponseSuccess(baseEntity)) {
                    GlobalInfo.configShareVo = baseEntity.getData();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                shareHelper.showShareDialog(false, R.mipmap.ic_launcher_icon512);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        showNumLockSetting();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserVo event) {
        updateUIInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePwdEvent(ChangePswEvent event) {
        // Every password change clears the pending notify flag first.
        SPUtils.setShowPwdNotify(MyApplication.getContext(), false);
        // Number password: the flag is set on, and calculator mode is left through alias 0 only if
        // the page opened in mode 4 and the event says the password view came first. Example: mode
        // 4 with both event flags true shows the toast and calls setAlias(0); mode 0 with the same
        // event only sets the flag.
        if (event.isNumPwd()) {
            SPUtils.setShowPwd(mContext, true);
            if (event.ismShowPasswordViewFirst() && mode == 4) {
                Toast.makeText(mContext, "退出", Toast.LENGTH_SHORT).show();
                DisguiseMode.setAlias(mContext, 0);
            }
        } else {
            // Any other password switches the alias to 4, calculator mode, and turns the
            // number-password flag off.
            Toast.makeText(mContext, "更换模式大约需要耗时15秒左右，请稍后~", Toast.LENGTH_SHORT).show();
            SPUtils.setShowPwd(mContext, false);
            DisguiseMode.setAlias(mContext, 4);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(DataOperatMessage event) {
        // Messages of any other type are ignored.
        if (event.getType() == 12 || event.getType() == 6) {
            updateUIInfo();
        }
    }

    /**
     * The blocks run in order, and later ones overwrite earlier texts. Example, signed out with no
     * nickname: the name goes from the default string to "点击登录" and the hint becomes "未登录"; signed
     * out with a stored nickname, the nickname shows because it is set last.
     */
    public void updateUIInfo() {
        if (!MyUtils.isLogin()) {
            userNameView.setText(getString(R.string.me_setting_login_default));
            headerImage.setImageResource(R.mipmap.user_icon_id);
        } else {
            loginHintTv.setText("欢迎使用");
        }

        if (MyUtils.isLogin() && GlobalInfo.userInfo.getVip() == 0) {
            vipHintView.setText("加入会员");
            vipHintView2.setText("清爽浏览无广告、免费使用私密空间");
            loginHintTv.setText("欢迎使用");
        }

        if (!MyUtils.isLogin()) {
            userNameView.setText("点击登录");
            loginHintTv.setText("未登录");
        }
        if (!TextUtils.isEmpty(MyUtils.getNickName())) {
            userNameView.setText(MyUtils.getNickName());
        }

        // Avatar source order: local header image path, then the user's avatar URL, then the
        // bundled default; Glide exceptions are printed and otherwise ignored.
        if (!TextUtils.isEmpty(MyUtils.getHeaderImagePath())) {
            try {
                Glide.with(headerImage).load(MyUtils.getHeaderImagePath()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(headerImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (GlobalInfo.userInfo != null && !TextUtils.isEmpty(GlobalInfo.userInfo.getAvatar())) {
                try {
                    Glide.with(headerImage).load(GlobalInfo.userInfo.getAvatar()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(headerImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                headerImage.setImageResource(R.mipmap.user_icon_id);
            }
        }

        // Without user info the VIP block is skipped, and the texts set above stay.
        if (GlobalInfo.userInfo == null) {
            return;
        }

        if (GlobalInfo.userInfo != null && GlobalInfo.userInfo.getVip() > 0) {
            GlobalInfo.userInfo.getUserType();

            vipHintView2.setVisibility(View.VISIBLE);
            loginHintTv.setText("会员用户");
            vipHintView.setText("已加入VIP");

            // An expired VIP shows in red with its date, whether or not isLongVip would hold; an
            // unexpired VIP gets either the lifetime text or the expiry date.
            if (MyUtils.isExpired()) {
                vipHintView2.setText("您的vip专享已过期：" + GlobalInfo.userInfo.getVipExpireDate());
                vipHintView2.setTextColor(getResources().getColor(R.color.red));
            } else if (DateUtils.isLongVip(GlobalInfo.userInfo.getVipExpireDate())) {
                vipHintView2.setText("永久VIP至尊用户");
            } else {
                vipHintView2.setText("会员到期：" + GlobalInfo.userInfo.getVipExpireDate());
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps an open dialog from outliving the activity window.
        if (dialogs != null) {
            dialogs.dismiss();
            dialogs = null;
        }
    }
}
