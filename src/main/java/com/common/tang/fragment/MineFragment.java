/*
 * The profile tab. The fragment registers with EventBus in onCreate and unregisters in onDestroy,
 * so events reach it even while it has no views. initData reads the disguise mode and the password
 * switch from preferences and fills the user block; onResume reads the password switch again. Taps
 * on menu rows and on the two check boxes land in otherOnClicked, which starts screens or dialogs.
 * A password change reports back as a ChangePswEvent, whose handler writes the preferences and
 * switches the launcher alias.
 */
package com.common.tang.fragment;

import android.content.Intent;
import android.os.Bundle;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.common.tang.activity.AboutUsActivity;
import com.common.tang.activity.AdviceActivity;
import com.common.tang.activity.LoginActivity2;
import com.common.tang.activity.ServerContactActivity;
import com.common.tang.activity.SettingActivity;
import com.common.tang.activity.VipUpdateActivity2;
import com.common.tang.helper.ShareHelper;
import com.common.tang.net.MethodsRequest;
import com.meltenix.imagepicker.event.ChangePswEvent;
import com.ralvania.picmanager.ui.ChangePwdActivity;
import com.ralvania.picmanager.ui.SetCalculatorActivity;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.solverio.search.R;
import com.solverio.search.config.UmengConstant;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.response.ConfigShareVo;
import com.tang.project.bean.response.UserVo;
import com.tang.project.config.GlobalInfo;
import com.tang.project.message.DataOperatMessage;
import com.tang.project.net.retrofit.BaseObserver;
import com.tang.project.utils.DateUtils;
import com.tang.project.utils.MyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The profile tab: com.solverio.search.MineActivity as a fragment (login and VIP state, menu,
 * calculator disguise and password switches), without the two privacy list rows.
 */
public class MineFragment extends MyBaseFragment {

    /**
     * Bound by ButterKnife in the base's onCreateView. They are null before that and after
     * unbinding, which updateUIInfo checks through userNameView.
     */
    TextView userNameView;
    ImageView headerImage;
    TextView vipStateView;
    TextView loginHintTv;
    TextView vipHintView;
    TextView vipHintView2;
    CheckBox mCbCalculator;
    CheckBox mCbPassword;

    private ShareHelper shareHelper;
    /**
     * Whether calculator mode was on when the screen loaded; it decides what the next tap on the
     * box does.
     */
    private boolean mIsCalculatorChecked;
    /**
     * Copy of the show-password preference, read again in initData and onResume.
     */
    private boolean mIsShowPsd;
    /**
     * Kept so that onDestroyView can dismiss the alias dialog.
     */
    private AlertDialog dialogs;
    /**
     * The "is_disguise" preference as read in initData. A value of 4 ticks the calculator box and,
     * in onChangePwdEvent, allows the switch back to alias 0.
     */
    private int mode;

    @Override
    public int thisLayoutResourceId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initializeView() {
        initPubTitleBar(getString(R.string.mine_title), "", false);
        shareHelper = new ShareHelper(mContext);
    }

    @Override
    public void initData() {
        // SPUtils.get returns an Object; the cast requires the stored value to be an int.
        mode = (int) SPUtils.get(mContext, "is_disguise", 0);
        if (mode == 4) {
            mCbCalculator.setChecked(true);
            mIsCalculatorChecked = true;
        }
        showNumLockSetting();
        updateUIInfo();
    }

    private void showNumLockSetting() {
        mIsShowPsd = SPUtils.getIsShowPwd(mContext);
        mCbPassword.setChecked(mIsShowPsd);
    }

    public void otherOnClicked(View view) {
        int id = view.getId();
        if (id == R.id.rl_vip) {
            MyUtils.startActivity(mContext, VipUpdateActivity2.class);
        } else if (id == R.id.menu_suggestion) {
            readyGo(AdviceActivity.class);
        } else if (id == R.id.ll_login) {
            // A tap on the header by a user already logged in does nothing.
            if (!MyUtils.isLogin()) {
                readyGo(LoginActivity2.class);
            }
        } else if (id == R.id.menu_contact_service) {
            readyGo(ServerContactActivity.class);
        } else if (id == R.id.menu_share_friend) {
            goToShare();
        } else if (id == R.id.menu_about_us) {
            readyGo(AboutUsActivity.class);
        } else if (id == R.id.menu_setting) {
            MyUtils.startActivity(mContext, SettingActivity.class);
        } else if (id == R.id.menu_change_password) {
            // This reads the preference fresh rather than the cached mode. At 0 the number-pad
            // change screen opens; any other value opens the calculator password screen.
            if ((int) SPUtils.get(mContext, "is_disguise", 0) == 0) {
                ChangePwdActivity.start(mContext, false, true);
            } else {
                MyUtils.startActivity(mContext, SetCalculatorActivity.class);
            }
        } else if (id == R.id.cb_calculator) {
            // If the mode was on, the alias is reset to 0 at once. If it was off, the user is
            // asked first, and the mode changes only after a password is set.
            if (mIsCalculatorChecked) {
                Toast.makeText(mContext, "退出", Toast.LENGTH_SHORT).show();
                DisguiseMode.setAlias(mContext, 0);
            } else {
                showAliasDialog();
            }
            // The box is unticked in both branches; only initData ticks it again.
            mCbCalculator.setChecked(false);
            UmengConstant.addBuriedPoint("计算器模式-开关");
        } else if (id == R.id.cb_password) {
            // Turning the lock on clears the stored password and opens the set-password screen;
            // the preference is turned on only later, in onChangePwdEvent. Turning the lock off
            // clears the flag and the password at once.
            if (!mIsShowPsd) {
                SPUtils.setPassword(mContext, "");
                ChangePwdActivity.start(mContext, true, true);
            } else {
                SPUtils.setShowPwd(mContext, false);
                mIsShowPsd = false;
                SPUtils.setPassword(mContext, "");
            }
        }
    }

    private void showAliasDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("提示");
        builder.setMessage("确定更换为计算器模式吗？\n注：1.更改图标后，进入App计算器界面输入密码后按%确认\n2.忘记密码 长按+按钮显示密码");
        builder.setShowMessage(true);
        builder.setCancelText("暂不更换");
        builder.setOkText("确定更换");
        dialogs = DialogHelper.getInstance().createTimeWarningDialog(mContext, builder, new DialogHelper.SureCallback() {
            @Override
            public void onOk(AlertDialog dialog) {
                dialog.dismiss();
                SPUtils.setPassword(mContext, "");
                ChangePwdActivity.start(mContext, true, false);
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

    private void goToShare() {
        // The share dialog opens in onComplete. When a reply is accepted, onNext has already
        // stored the new share config; a rejected reply leaves the earlier
        // GlobalInfo.configShareVo in place.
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
        // Rereads the switch on every return, so a preference written while the fragment was
        // paused, for example by onChangePwdEvent, shows on the box.
        showNumLockSetting();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserVo event) {
        updateUIInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePwdEvent(ChangePswEvent event) {
        SPUtils.setShowPwdNotify(mContext, false);
        // A numeric password turns the lock on. If ismShowPasswordViewFirst is set and mode was 4
        // at load, the alias also returns to 0. Any other password turns the lock off and switches
        // the alias to 4.
        if (event.isNumPwd()) {
            SPUtils.setShowPwd(mContext, true);
            if (event.ismShowPasswordViewFirst() && mode == 4) {
                Toast.makeText(mContext, "退出", Toast.LENGTH_SHORT).show();
                DisguiseMode.setAlias(mContext, 0);
            }
        } else {
            Toast.makeText(mContext, "更换模式大约需要耗时15秒左右，请稍后~", Toast.LENGTH_SHORT).show();
            SPUtils.setShowPwd(mContext, false);
            DisguiseMode.setAlias(mContext, 4);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(DataOperatMessage event) {
        // Only message types 12 and 6 redraw the user block; all other types are ignored.
        if (event.getType() == 12 || event.getType() == 6) {
            updateUIInfo();
        }
    }

    private void updateUIInfo() {
        // Events can arrive after onDestroyView, because registration spans onCreate to onDestroy;
        // without views there is nothing to draw.
        if (userNameView == null) {
            return;
        }
        if (!MyUtils.isLogin()) {
            userNameView.setText("点击登录");
            loginHintTv.setText("未登录");
        } else {
            loginHintTv.setText("欢迎使用");
            // A logged-in user without VIP gets the join prompt; the VIP texts are set further
            // down.
            if (GlobalInfo.userInfo.getVip() == 0) {
                vipHintView.setText("加入会员");
                vipHintView2.setText("清爽浏览无广告、免费使用私密空间");
            }
        }
        // A saved nickname replaces the login prompt, even when the user is logged out.
        if (!TextUtils.isEmpty(MyUtils.getNickName())) {
            userNameView.setText(MyUtils.getNickName());
        }
        // The avatar comes from the local header image path first, then from the server user's
        // avatar, and otherwise the bundled default icon is used.
        String avatar = !TextUtils.isEmpty(MyUtils.getHeaderImagePath()) ? MyUtils.getHeaderImagePath()
                : GlobalInfo.userInfo != null ? GlobalInfo.userInfo.getAvatar() : null;
        if (!TextUtils.isEmpty(avatar)) {
            Glide.with(headerImage).load(avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(headerImage);
        } else {
            headerImage.setImageResource(R.mipmap.user_icon_id);
        }
        // VIP state overrides the login texts set above. An expired VIP shows the date in red, a
        // long-term expiry date shows the lifetime text, and any other date is shown as the
        // expiry.
        if (GlobalInfo.userInfo != null && GlobalInfo.userInfo.getVip() > 0) {
            vipHintView2.setVisibility(View.VISIBLE);
            loginHintTv.setText("会员用户");
            vipHintView.setText("已加入VIP");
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
    public void onDestroyView() {
        // Dismissed with the views, so the dialog's window does not outlive them; the next tap
        // builds a new dialog.
        if (dialogs != null) {
            dialogs.dismiss();
            dialogs = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Paired with the register call in onCreate; EventBus throws if the same subscriber
        // registers twice, and this pairing avoids that.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
