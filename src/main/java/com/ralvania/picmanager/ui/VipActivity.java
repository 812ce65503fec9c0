/*
 * Shows the VIP purchase screen: it loads plans from the server into a three-column single-choice
 * grid, shows the stored user's name, avatar and VIP description, and lets the user pick Alipay or
 * WeChat by toggling two checkboxes. Pressing the pay button reads the stored VIP flag and
 * requires login. It then requests an order for the plan at mPos over the chosen channel and hands
 * the reply to the matching payment helper. Payment results come back as EventBus events, which
 * the activity receives between its registration in initView and its unregistration in onDestroy.
 * On success it refetches and saves the user and shows a success dialog chosen by visitor mode and
 * the pre-payment VIP flag; on failure it shows a failure dialog.
 */
package com.ralvania.picmanager.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.bean.LoginBean;
import apache.rio.kluas_base.utils.Lg;
import apache.rio.kluas_base.utils.SPUtils;
import apache.rio.kluas_base.utils.SizeUtil;
import apache.rio.kluas_third.alipay.AlipayUtils;
import apache.rio.kluas_third.alipay.PayResult;
import apache.rio.kluas_third.alipay.event.AliPayEvent;
import apache.rio.kluas_third.wx.WXchatListener;
import apache.rio.kluas_third.wx.bean.WxPayBean;
import apache.rio.kluas_third.wx.event.WxPayMsg;
import apache.rio.kluas_third.wx.net.WxMgr;
import apache.rio.kluas_third.wx.net.WxRequest;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.common.tang.activity.LoginActivity2;
import com.google.gson.Gson;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.ralvania.picmanager.adapter.PayBrandAdapter;
import com.ralvania.picmanager.base.BasePwdActivity;
import com.ralvania.picmanager.bean.AliPayBean;
import com.ralvania.picmanager.bean.BaseModel;
import com.ralvania.picmanager.bean.VipBean;
import com.ralvania.picmanager.bean.VipProductsBean;
import com.ralvania.picmanager.net.bean.PayParams;
import com.ralvania.picmanager.net.http.RequestMethod;
import com.ralvania.picmanager.net.retrofit.BaseObserver;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.ralvania.picmanager.widget.recyclerview.adpter.AbsRecycleAdapter;
import com.ralvania.picmanager.widget.recyclerview.model.entity.Brand;
import com.tang.v.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipActivity extends BasePwdActivity {
    private static final String TAG = "VipActivity";

    /**
     * Channel values passed in PayParams together with the plan id when an order is requested; the
     * strings are used exactly as they stand.
     */
    private static final String ALI = "alipay";
    private static final String WX = "wexin";
    @BindView(com.solverio.search.R.id.user_icon)
    ImageView mUserIcon;
    @BindView(com.solverio.search.R.id.user_name)
    TextView mUserName;
    @BindView(com.solverio.search.R.id.user_description)
    TextView mUserDescription;

    @BindView(com.solverio.search.R.id.vip_item_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(com.solverio.search.R.id.vip_pay_button)
    TextView mVipPayBtn;
    @BindView(com.solverio.search.R.id.ali_icon_pay)
    ImageView mAliIconPay;
    @BindView(com.solverio.search.R.id.ali_pay_text)
    TextView mAliPayText;
    /**
     * These two checkboxes hold the chosen payment method; startPay reads them, and after either
     * row in initListener is clicked exactly one of them is checked.
     */
    @BindView(com.solverio.search.R.id.ali_pay_checked)
    CheckBox mAliPayChceked;
    @BindView(com.solverio.search.R.id.ali_pay)
    RelativeLayout mAliPay;
    @BindView(com.solverio.search.R.id.wechat_icon_pay)
    ImageView mWechatIconPay;
    @BindView(com.solverio.search.R.id.wechat_pay_text)
    TextView mWechatPayText;
    @BindView(com.solverio.search.R.id.wechat_pay_checked)
    CheckBox mWechatPayChecked;
    @BindView(com.solverio.search.R.id.wechat_pay)
    RelativeLayout mWeChatPay;
    @BindView(com.solverio.search.R.id.as_iv_bask)
    ImageView asIvBask;

    /**
     * Plans currently shown in the grid, cleared and refilled by trans; the list stays empty until
     * the plan request succeeds, which startPay checks before paying.
     */
    List<Brand> mBrands;
    /**
     * Index into mBrands of the selected plan, set by item clicks and defaulted by trans to the
     * last plan; goWxPay and goAliPay read it to pick the plan id.
     */
    private int mPos = 0;
    private PayBrandAdapter mAdapter;

    /**
     * VIP status read from the stored user when the pay button is pressed; checkLoginInfo uses it
     * to tell a first purchase from a renewal, because by then the stored user has been replaced
     * with the refetched one.
     */
    private boolean mIsVip = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The guard keeps a repeated initView from registering twice, which EventBus rejects; the
        // matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return com.solverio.search.R.layout.activity_new_vip;
    }

    @Override
    protected void initData() {
        // Starts empty, so the grid shows nothing until GetVipList answers.
        mBrands = new ArrayList<>();
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new PayBrandAdapter(mContext);
        // single choice mode
        mAdapter.setChoiceMode(1);
        mAdapter.setData(mBrands);
        mRecyclerView.setAdapter(mAdapter);
        // The click only records the index; no request is made until the pay button is pressed.
        mAdapter.setOnItemClickListener(new AbsRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, View v) {
                mPos = pos;
            }
        });
        GetVipList();
    }

    private void GetVipList() {
        // Fills the plan grid from the server. Nothing happens when the reply isn't a success or
        // carries no data, and a list with fewer than three plans is treated as unavailable: it
        // only shows a toast and leaves mBrands unchanged.
        RequestMethod.GetVipList(new BaseObserver<BaseModel<VipProductsBean>>() {
            @Override
            public void onNext(BaseModel<VipProductsBean> baseModel) {
                Log.d(TAG, "product data:" + baseModel.toString());
                if (baseModel.isSuccess()) {
                    VipProductsBean data = baseModel.getData();
                    if (data != null) {
                        List<VipBean> list = data.getList();
                        Log.d("xixihaha", "onNext: "+list.toString());
                        if (list.size() >= 3) {
                            trans(list);
                        } else {
                            Log.d(TAG, "product list is empty!");
                            ToastUtils.show("暂无可选套餐，请稍后再试！");
                        }
                    }
                }
            }
        });
    }

    /**
     * Copies each VipBean's id, title, price and original price into a Brand, resets the adapter
     * data, and preselects the last plan in both the adapter and mPos so the highlighted plan and
     * the paid plan agree. With four plans, index 3 is checked and mPos becomes 3.
     */
    private void trans(List<VipBean> list) {
        mBrands.clear();
        if (list != null && list.size() > 0) {
            for (VipBean item : list) {
                mBrands.add(new Brand(item.getId(), item.getTitle(), item.getPrice(), item.getOriPrice()));
                Lg.d(TAG, item.toString());
            }
        }

        mAdapter.setData(mBrands);

        if (mBrands != null && mBrands.size() > 0) {
            mAdapter.setItemChecked(mBrands.size() - 1, true);
            mPos = mBrands.size() - 1;
        } else {
            mAdapter.setItemChecked(0, true);
            mPos = 0;
        }
        // Redraws after setData and setItemChecked so the new list and selection both appear.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {
        // Each row acts only when its own box is unchecked, so clicking the active method does
        // nothing. Otherwise it swaps the backgrounds, icons and text colours, checks its own box
        // and clears the other.
        mAliPay.setOnClickListener(v -> {
            if (!mAliPayChceked.isChecked()) {
                mAliPay.setBackgroundResource(com.solverio.search.R.drawable.apy_select_bg);
                mWeChatPay.setBackgroundResource(com.solverio.search.R.drawable.apy_unselect_bg);
                mAliIconPay.setImageResource(com.solverio.search.R.mipmap.zhifu_img_zfb2);
                mWechatIconPay.setImageResource(com.solverio.search.R.mipmap.zhifu_img_wx1);
                mAliPayText.setTextColor(getResources().getColor(com.solverio.search.R.color.pay_btn_pre));
                mWechatPayText.setTextColor(getResources().getColor(R.color.black_33));
                mAliPayChceked.setChecked(true);
                mWechatPayChecked.setChecked(false);
            }
        });

        // Mirror of the Alipay row, with the selected and unselected resources swapped.
        mWeChatPay.setOnClickListener(v -> {
            if (!mWechatPayChecked.isChecked()) {
                mAliPay.setBackgroundResource(com.solverio.search.R.drawable.apy_unselect_bg);
                mWeChatPay.setBackgroundResource(com.solverio.search.R.drawable.apy_select_bg);
                mAliIconPay.setImageResource(com.solverio.search.R.mipmap.zhifu_img_zfb1);
                mWechatIconPay.setImageResource(com.solverio.search.R.mipmap.zhifu_img_wx2);
                mAliPayText.setTextColor(getResources().getColor(R.color.black_33));
                mWechatPayText.setTextColor(getResources().getColor(com.solverio.search.R.color.pay_btn_pre));
                mWechatPayChecked.setChecked(true);
                mAliPayChceked.setChecked(false);
            }
        });
    }

    @OnClick(com.solverio.search.R.id.as_iv_bask)
    public void onAsIvBaskClicked() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        //设置昵称、描述、头像
        getUserInfo();
    }

    /**
     * Builds the header from the LoginBean stored as JSON under "login_info"; when nothing is
     * stored, the default is the toString of a new LoginBean, which Gson then parses.
     */
    private void getUserInfo() {
        boolean isVisitor = SPUtils.isVisitorMode();
        String login_info = (String) SPUtils.get(mContext, "login_info", new LoginBean().toString());
        LoginBean user = new Gson().fromJson(login_info, LoginBean.class);

        // Visitor mode shows the default icon and a login prompt, and the description is chosen
        // only by the stored VIP flag.
        if (isVisitor) {
            mUserIcon.setImageResource(com.solverio.search.R.mipmap.geren_img_touxiang);
            mUserName.setText("还未登录，点击立即登录~");
            if (user.getIsVip()) {
                mUserDescription.setText("续费会员，专属特权享不停");
            } else {
                mUserDescription.setText("开通会员，享受专属特权");
            }
        } else {
            // A non-visitor with no token leaves the header as it was.
            if (TextUtils.isEmpty(user.getToken())) {//未登录
                return;
            }

            String mobile = user.getMobile();
            if (!TextUtils.isEmpty(mobile)) {
                // Masks the middle four digits of an 11-digit number, so 12345678901 becomes
                // 123****8901; a value that doesn't match the pattern is shown unchanged.
                String group = mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                mUserName.setText(group);
            } else {
                String nickname = user.getNickname();
                if (TextUtils.isEmpty(nickname)){
                    mUserName.setText("------");
                }else{
                    mUserName.setText(nickname);
                }
            }

            String avatar = user.getAvatar();
            Log.d("debug_100", "getUserInfo: "+avatar+" size:"+(avatar == null ? 0 : avatar.length()));
            // A null or blank avatar gets the default icon; any other value is loaded by Glide and
            // circle-cropped.
            if (avatar == null) {
                mUserIcon.setImageResource(com.solverio.search.R.mipmap.geren_img_touxiang);
            } else if (avatar.trim().length() == 0) {
                mUserIcon.setImageResource(com.solverio.search.R.mipmap.geren_img_touxiang);
            } else if (avatar.length() > 0) {
                Glide.with(this)
                        .load(avatar)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(mUserIcon);
            }

            if (!user.getIsVip()) {
                mUserDescription.setText("开通会员，享受专属特权");
            } else {
                mUserDescription.setText("续费会员，专属特权享不停");
            }

        }
    }

    @OnClick(com.solverio.search.R.id.vip_pay_button)
    public void onDialogPayClicked() {
        // Parses the stored user again here instead of reusing getUserInfo, so mIsVip holds the
        // status at the moment of paying.
        String login_info = (String) SPUtils.get(mContext, "login_info", new LoginBean().toString());
        LoginBean user = new Gson().fromJson(login_info, LoginBean.class);
        mIsVip = user.getIsVip();

        startPay();
    }

    private void startPay() {
        // The checks run in order: login first (prompting with a dialog), then a non-empty plan
        // list, then the chosen channel. If neither checkbox is checked, no payment starts.
        if (!SPUtils.isLogin()) {
            showLoginDialog();
            return;
        }

        if (mBrands.isEmpty()) {
            ToastUtils.show("暂无可选套餐，请稍后再试！");
            return;
        }

        if (mWechatPayChecked.isChecked()) {
            goWxPay();
        } else if (mAliPayChceked.isChecked()) {
            goAliPay();
        }
    }

    private void showLoginDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("温馨提示");
        builder.setMessage("为了确保您的VIP权益，请登录账号后再体验");
        builder.setShowMessage(true);
        builder.setOkText("立即登录");

        // OK dismisses and goes to LoginActivity2 through readyGoThenKill; cancel only dismisses.
        AlertDialog dialog = DialogHelper.getInstance().createSureDialog(mContext, builder, new DialogHelper.SureCallback() {
            @Override
            public void onOk(AlertDialog dialog) {
                readyGoThenKill(LoginActivity2.class);
                dialog.dismiss();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        SizeUtil.setDialogSize(dialog, 300, 230);
    }

    /**
     * 描述：更新用户信息
     */
    private void updateUser() {
        // Refetches the user after an Alipay order is launched. Success overwrites the stored
        // user, an unauthorized reply clears login and asks the user to sign in again, and any
        // other failure is ignored.
        RequestMethod.GetLoginInfo(new BaseObserver<BaseModel<LoginBean>>() {
            @Override
            public void onNext(BaseModel<LoginBean> model) {
                if (model.isSuccess()) {
                   SPUtils.saveUser(model.getData());
                } else if (model.isUnauthorized()) {
                    Log.d(TAG, "CheckToken :" + model.toString());
                    SPUtils.clearLogin();
                    ToastUtils.show("登录信息已过期，请重新登录");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAliPayEvent(AliPayEvent event) {
        Map<String, String> result = event.getResult();

        PayResult payResult = new PayResult(result);
        payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            Lg.d(TAG, " payResult :" + payResult);

            checkLoginInfo();
        } else {
            Log.d(TAG, " payResult :" + payResult);

            showFailedResultDialog(getResources().getString(R.string.pay_failed));
        }
    }

    private void goWxPay() {
        // mPos must be a valid index here; startPay has already rejected an empty mBrands, and
        // trans or a click has set mPos.
        int id = mBrands.get(mPos).getId();
        PayParams payParams = new PayParams(WX, id);

        // On success the returned order is passed, together with wXchatListener, to
        // WxRequest.goPay; an unauthorized or other reply is only logged, so the user sees
        // nothing.
        RequestMethod.WxPay(payParams, new BaseObserver<BaseModel<WxPayBean>>() {
            @Override
            public void onNext(BaseModel<WxPayBean> baseModel) {
                if (baseModel.isSuccess()) {
                    WxPayBean data = baseModel.getData();
                    Lg.d(TAG, "WxPay bean:" + data.toString());

                    WxRequest.goPay(mContext, data, wXchatListener);
                } else if (baseModel.isUnauthorized()) {
                    Log.d(TAG, "WxPay :" + baseModel.toString());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.e(TAG, "WxPay error :" + e.getMessage() + ",payParams =" + payParams.toString());
            }
        });
    }

    private void goAliPay() {
        int id = mBrands.get(mPos).getId();
        PayParams payParams = new PayParams(ALI, id);

        // Unlike the WeChat path, this calls updateUser right after handing the link to
        // AlipayUtils, before any payment result has arrived; the result itself comes back later
        // as an AliPayEvent.
        RequestMethod.AliPay(payParams, new BaseObserver<BaseModel<AliPayBean>>() {
            @Override
            public void onNext(BaseModel<AliPayBean> baseModel) {
                if (baseModel.isSuccess()) {
                    AliPayBean data = baseModel.getData();
                    Log.d(TAG, "ali pay bean:" + data.toString());

                    AlipayUtils.ailiPay(data.getLink(), mContext);
                    updateUser();
                } else if (baseModel.isUnauthorized()) {
                    Log.d(TAG, baseModel.toString());
                } else {
                    Log.d(TAG, baseModel.toString());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.e(TAG, "AliPay,error :" + e.getMessage() + ",payParams =" + payParams.toString());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveWxEvent(WxPayMsg data) {
        Lg.d(TAG, "onReceiveWxEvent data:" + data.getResp());
        WxMgr.handlerResp(data.getResp(), wXchatListener);
    }

    /**
     * Used for non-visitors after payment. The type value picks the message: "已登录" for a first
     * purchase and "已续费" for a renewal. Both buttons dismiss the dialog and close the screen.
     */
    private void showSuccessContinueResultDialog(String type) {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("支付成功");
        if (type.equals("已登录")) {
            builder.setMessage("尊敬的用户，您已成功充值会员，谢谢您的支持！");
        } else if (type.equals("已续费")) {
            builder.setMessage("尊敬的VIP用户，您已成功续费会员，谢谢您的支持！");
        }

        builder.setShowMessage(false);
        builder.setOkText("好的");
        builder.setCancelText("好的");

        AlertDialog dialog = DialogHelper.getInstance().createPaySuccessDialog(mContext, builder, new DialogHelper.SureCallback() {
            @Override
            public void onOk(AlertDialog dialog) {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
        SizeUtil.setDialog(dialog);
    }

    /**
     * Used for visitors after payment: OK goes to the login screen through readyGoThenKill, and
     * cancel closes this screen.
     */
    private void showSuccessResultDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("支付成功");
        builder.setMessage("为避免数据丢失，快去登录账号， 进行绑定吧！");
        builder.setShowMessage(true);
        builder.setOkText("立即登录");
        builder.setCancelText("稍后登录");

        AlertDialog dialog = DialogHelper.getInstance().createPaySuccessDialog(mContext, builder, new DialogHelper.SureCallback() {
            @Override
            public void onOk(AlertDialog dialog) {
                dialog.dismiss();
                readyGoThenKill(LoginActivity2.class);
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
        SizeUtil.setDialog(dialog);
    }

    /**
     * Both buttons only dismiss, leaving the user on this screen to retry.
     */
    private void showFailedResultDialog(String msg) {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("温馨提示");
        builder.setMessage(msg);
        builder.setShowMessage(true);
        builder.setOkText("我知道了");
        builder.setShowEditText(false);

        AlertDialog dialog = DialogHelper.getInstance().createSureDialog(mContext, builder, new DialogHelper.SureCallback() {
            @Override
            public void onOk(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        SizeUtil.setDialogSize(dialog, 300, 230);
    }

    /**
     * Shared by WxRequest.goPay and WxMgr.handlerResp; success refetches the user via
     * checkLoginInfo, and failure shows the pay_failed dialog.
     */
    private WXchatListener wXchatListener = new WXchatListener() {
        @Override
        public void onSuccess(String msg) {
            super.onSuccess(msg);
            Lg.d(TAG, "wxpay,onSuccess :" + msg);

            checkLoginInfo();
        }

        @Override
        public void onFailed(Exception e) {
            Log.d(TAG, "wxpay,onFailed :" + e.getMessage());

            showFailedResultDialog(getResources().getString(R.string.pay_failed));
        }
    };

    /**
     * Final step of both payment paths: refetches the user and, on success with data, saves it and
     * picks the success dialog. Visitors get the login-prompt dialog, and logged-in users get the
     * purchase or renewal message chosen by mIsVip. A null body shows nothing; an unauthorized
     * reply clears login and shows a toast.
     */
    private void checkLoginInfo() {
        Log.d(TAG, "check LoginInfo...");
        RequestMethod.GetLoginInfo(new BaseObserver<BaseModel<LoginBean>>() {
            @Override
            public void onNext(BaseModel<LoginBean> model) {
                if (model.isSuccess()) {
                    LoginBean bean = model.getData();
                    Lg.d(TAG, "checkLoginInfo:" + bean);

                    if (bean != null) {
                        // Saving and the dialog are run through runOnUiThread, which runs them at
                        // once if already on the UI thread and posts them there otherwise.
                        mContext.runOnUiThread(() -> {
                            SPUtils.saveUser(bean);

                            boolean isVisitor = SPUtils.isVisitorMode();
                            if (!isVisitor) {
                                Log.d(TAG, "onNext: 已登录状态显示" );
                                if (!mIsVip) {
                                    Log.d(TAG, "onNext: 已登录状态非Vip显示" );
                                    showSuccessContinueResultDialog("已登录");
                                } else {
                                    Log.d(TAG, "onNext: 已登录状态Vip显示" );
                                    showSuccessContinueResultDialog("已续费");
                                }
                            } else {
                                Log.d(TAG, "onNext: 未登录状态显示" );
                                showSuccessResultDialog();
                            }
                        });
                    }

                } else if (model.isUnauthorized()) {
                    Log.d(TAG, "checkLoginInfo failed, isUnauthorized :" + model.toString());

                    SPUtils.clearLogin();

                    ToastUtils.show("登录信息已过期，请重新登录");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.d(TAG, "checkLoginInfo error, :" + e.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the subscriber registered in initView so payment events stop reaching a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}
