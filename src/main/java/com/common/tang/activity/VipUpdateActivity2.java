/*
 * Runs a VIP purchase screen. It shows the user's avatar, name and membership state from
 * GlobalInfo.userInfo, a goods list from VipPayAdapter3, and a pay button. goodsInfoCliVo is the
 * shared selection: initData sets it to the first global goods, and adapter clicks overwrite it.
 * onViewClicked allows a payment only after its login, goods and policy checks pass. goPayWithWX
 * or goPayWithAli then asks the server for an order and hands it to the pay SDK. The outcome comes
 * back through EventBus subscribers or wXchatListener and ends in paySuccess, while a UserVo event
 * redraws the header.
 */
package com.common.tang.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.common.tang.adapter.VipPayAdapter3;
import com.common.tang.dialog.MyDialog;
import com.common.tang.net.MethodsRequest;
import com.common.tang.utils.MyCommonUtils;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.request.PayRequestBean;
import com.tang.project.bean.response.GoodsInfoCliVo;
import com.tang.project.bean.response.OrderVo;
import com.tang.project.bean.response.UserVo;
import com.tang.project.config.GlobalInfo;
import com.tang.project.listener.IPayClickedListener;
import com.tang.project.listener.OnDialogClickListener;
import com.tang.project.net.retrofit.BaseObserver;
import com.tang.project.utils.DateUtils;
import com.tang.project.utils.MyUtils;
import com.tang.v.R;
import com.thl.commonframe.config.AppConfig;
import com.thl.framework.statusbar.StatusBarTransluteUtils;
import com.thl.thl_advertlibrary.activity.Fhad_WebPageActivity;
import com.thl.thl_advertlibrary.config.AdvertConfig;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipUpdateActivity2 extends MyBaseAppActivity {

    /**
     * These are the payType values sent in PayRequestBean; goPayWithWX sends WEIXIN_PAY and
     * goPayWithAli sends ALI_PAY.
     */
    public static final int WEIXIN_PAY = 1;
    public static final int ALI_PAY = 2;

    /**
     * onViewClicked tests wxCheckBox before aliCheckBox, so WX wins if both are checked; if
     * neither is checked, the pay button does nothing.
     */
    @BindView(com.solverio.search.R.id.cb_weixin)
    RadioButton wxCheckBox;
    @BindView(com.solverio.search.R.id.cb_alibaba)
    RadioButton aliCheckBox;

    @BindView(com.solverio.search.R.id.tv_pay_sure)
    TextView tvPaySure;

    @BindView(com.solverio.search.R.id.vip_line)
    LinearLayout vip_line;
    @BindView(com.solverio.search.R.id.recyclerView_vip_pay)
    RecyclerView recyclerView;

    @BindView(com.solverio.search.R.id.tv_vip_state)
    TextView vipStateView;
    @BindView(com.solverio.search.R.id.tv_vip_state1)
    TextView vipStateView1;
    @BindView(com.solverio.search.R.id.login_main_privacy)
    TextView login_main_privacy;
    @BindView(com.solverio.search.R.id.login_privacy)
    TextView login_privacy;
    @BindView(com.solverio.search.R.id.text_name)
    TextView userNameView;
    @BindView(com.solverio.search.R.id.iv_header_hit_for_login)
    ImageView headerImage;
    /**
     * The agreement checkbox must be checked before paying, unless freeTimeModel reports
     * F_PayConfirm "0".
     */
    @BindView(com.solverio.search.R.id.rb_login)
    CheckBox rb_login;
    private VipPayAdapter3 vipPayAdapter;
    /**
     * The goods whose id is sent to the pay request and to paySuccess. It stays null if the global
     * list was empty and nothing in the list was clicked.
     */
    GoodsInfoCliVo goodsInfoCliVo;

    /**
     * Sets the title bar with R.string.vip_title and the flag true, then makes the status bar
     * transparent with black text.
     */
    @Override
    public void initializeView() {
        super.initializeView();
        super.initPubTitleBar(getString(R.string.vip_title), true);
        StatusBarTransluteUtils statusBarTransluteUtils = StatusBarTransluteUtils.newInstance(this);
        statusBarTransluteUtils.setStatusBarTransparent().setTextBlack(true);
    }

    public void initialRecyclerView() {
        // The adapter gets payClickedListener, so tapping an item in the list replaces
        // goodsInfoCliVo.
        vipPayAdapter = new VipPayAdapter3(this, payClickedListener);
        initRecyclerView(3, recyclerView, vipPayAdapter);
    }

    /**
     * This only records the tapped goods; payment starts later from the pay button.
     */
    private IPayClickedListener payClickedListener = new IPayClickedListener() {
        @Override
        public void onClicked(GoodsInfoCliVo goods_info) {
            goodsInfoCliVo = goods_info;
        }
    };


    @Override
    public void initData() {


        // The default selection is taken before getBuyPrice builds the adapter, so a purchase
        // works even if the user never taps an item.
        if (GlobalInfo.goodsInfoCliVos != null && GlobalInfo.goodsInfoCliVos.size() > 0) {
            goodsInfoCliVo = GlobalInfo.goodsInfoCliVos.get(0);
        }

        getBuyPrice();
        updateHeaderImage();
        updateUserName();
        updateVipState();

        //判断是否隐藏买前阅读会员协议条款
        if (AdvertConfig.freeTimeModel != null && AdvertConfig.freeTimeModel.getF_PayConfirm().equals("0")) {
            // The same F_PayConfirm "0" test in onViewClicked skips the checkbox requirement, so
            // hiding this line and skipping the check go together.
            vip_line.setVisibility(View.GONE);
        }

    }

    /**
     * The two checks are independent, not if/else. A logged-in user with vip 0 gets the "not yet a
     * member" texts, and any vip above 0 gets the member texts. For example, with vip 1, an
     * unexpired date and isLongVip false, the first label reads the expiry date. When logged out
     * with vip 0, neither branch runs and updateHeaderImage's text remains.
     */
    private void updateVipState() {
        if (MyUtils.isLogin() && GlobalInfo.userInfo.getVip() == 0) {
            vipStateView.setText("暂时未开通会员");
            vipStateView1.setText("您还不是会员，开启会员权限吧");
        }

        int s = GlobalInfo.userInfo.getVip();
        if (s > 0) {

            vipStateView1.setText("您已是会员啦");
            if (MyUtils.isExpired()) {
                vipStateView.setText("您的vip专享已过期：" + GlobalInfo.userInfo.getVipExpireDate());
            } else {
                if (DateUtils.isLongVip(GlobalInfo.userInfo.getVipExpireDate())) {
                    vipStateView.setText("永久VIP至尊用户");
                } else {
                    vipStateView.setText("你的会员将于" + GlobalInfo.userInfo.getVipExpireDate() + "到期");

                }
            }
        }
    }


    /**
     * The nickname check is not an else branch, so a non-empty nickname replaces the "not logged
     * in" text even when isLogin is false.
     */
    private void updateUserName() {
        if (!MyUtils.isLogin()) {
            userNameView.setText("未登录");
        }
        if (!TextUtils.isEmpty(GlobalInfo.userInfo.getNickname())) {
            userNameView.setText(GlobalInfo.userInfo.getNickname());
        }

    }

    private void updateHeaderImage() {

        // Setting the default icon here does not end the method; a local header path or avatar
        // below still replaces it.
        if (!MyUtils.isLogin()) {
            headerImage.setImageResource(com.solverio.search.R.mipmap.vip_icon_id);
            vipStateView.setText("暂时未开通会员");
        }
        // Prefer the local header image, then the account avatar, else the default icon
        if (!TextUtils.isEmpty(MyUtils.getHeaderImagePath())) {
            Glide.with(headerImage)
                    .load(MyUtils.getHeaderImagePath())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(headerImage);
        } else if (!TextUtils.isEmpty(GlobalInfo.userInfo.getAvatar())) {
            Glide.with(headerImage)
                    .load(GlobalInfo.userInfo.getAvatar())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(headerImage);
        } else {
            headerImage.setImageResource(com.solverio.search.R.mipmap.vip_icon_id);
        }

    }


    /**
     * The price list comes only from the adapter built here; this method sends no request itself.
     */
    public void getBuyPrice() {
        initialRecyclerView();
    }

    /**
     * The server returns an OrderVo. On success it is converted and passed to WxRequest.goPay with
     * wXchatListener, and the pay result later arrives as a WxPayMsg in onReceiveWxEvent. Any
     * response that is not a success only shows a toast.
     */
    private void goPayWithWX() {

        PayRequestBean payrb = new PayRequestBean();
        payrb.setPayType(WEIXIN_PAY);
        payrb.setGoodsId(goodsInfoCliVo.getId());
        MethodsRequest.payForVipWithWX(payrb, new BaseObserver<BaseEntity<OrderVo>>(this) {
            @Override
            public void onNext(BaseEntity<OrderVo> stringBaseEntity) {
                if (MyUtils.isResponseSuccess(stringBaseEntity)) {
                    OrderVo orderVo = stringBaseEntity.getData();
                    WxPayBean wxPayBean = convertOrderVoToWxPayBean(orderVo);
                    WxRequest.goPay(VipUpdateActivity2.this, wxPayBean, wXchatListener);
                } else {
                    MyUtils.showToast(VipUpdateActivity2.this, getString(R.string.net_response_invalid));
                }
            }
        });
    }

    /**
     * For this route the response data is cast to a String, the order info that
     * AlipayUtils.ailiPay takes. The result arrives later as an AliPayEvent in
     * onReceiveAliPayEvent.
     */
    private void goPayWithAli() {
        PayRequestBean payrb = new PayRequestBean();
        payrb.setPayType(ALI_PAY);
        payrb.setGoodsId(goodsInfoCliVo.getId());
        MethodsRequest.payForVipWithAli(payrb, new BaseObserver<BaseEntity<Object>>(this) {
            @Override
            public void onNext(BaseEntity<Object> stringBaseEntity) {
                if (MyUtils.isResponseSuccess(stringBaseEntity)) {
                    String orderInfo = (String) stringBaseEntity.getData();
                    AlipayUtils.ailiPay(orderInfo, VipUpdateActivity2.this);
                } else {
                    MyUtils.showToast(VipUpdateActivity2.this, getString(R.string.net_response_invalid));
                }
            }

            // This override only delegates to BaseObserver, so errors get the same handling as the
            // WX request.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


    /**
     * Copies the server order into the bean that WxRequest.goPay takes. Names differ between the
     * two: nonce_str goes to noncestr, mch_id to partnerid, timeStamp to timestamp and prepay_id
     * to prepayid.
     */
    public WxPayBean convertOrderVoToWxPayBean(OrderVo orderVo) {
        WxPayBean wxPayBean = new WxPayBean();
        wxPayBean.setAppid(orderVo.getAppid());
        wxPayBean.setNoncestr(orderVo.getNonce_str());
        wxPayBean.setPackage(orderVo.getPackage());
        wxPayBean.setPartnerid(orderVo.getMch_id());
        wxPayBean.setSign(orderVo.getSign());
        wxPayBean.setTimestamp(orderVo.getTimeStamp());
        wxPayBean.setPrepayid(orderVo.getPrepay_id());
        return wxPayBean;
    }


    /**
     * Sends the SDK response back through WxMgr.handlerResp with the same wXchatListener that
     * started the payment, so the outcome ends in onFailed or onSuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveWxEvent(WxPayMsg wxPayMsg) {
        WxMgr.handlerResp(wxPayMsg.getResp(), wXchatListener);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAliPayEvent(AliPayEvent aliPayEvent) {
        // PayResult is built from the map in the event; the value returned by getResult is not
        // used, and only resultStatus decides the branch.
        Map<String, String> result = aliPayEvent.getResult();
        PayResult payResult = new PayResult(result);
        payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            paySuccess();
        } else {
            // Any other status, including null, shows a dialog that prefixes the pay_failed text
            // with base.
            String base = "支付失败:";
            MyCommonUtils.showCommonDialog(getSupportFragmentManager(), base + getResources().getString(R.string.pay_failed));
        }
    }

    /**
     * Shared by WxRequest.goPay and WxMgr.handlerResp. A failure shows both a toast with the
     * exception message and a dialog; a success runs the super call and then paySuccess.
     */
    private WXchatListener wXchatListener = new WXchatListener() {
        @Override
        public void onFailed(Exception e) {
            ToastUtils.showShort(e.getMessage());
            MyCommonUtils.showCommonDialog(getSupportFragmentManager(), getResources().getString(R.string.pay_failed));
        }

        @Override
        public void onSuccess(String result) {
            super.onSuccess(result);
            paySuccess();
        }
    };


    /**
     * Reached from both pay routes. It calls getPersonalPermission with true and the selected
     * goods id, then pauses the calling thread for 20 ms. If the user is logged out it opens
     * LoginActivity2, otherwise it shows a toast; the screen finishes either way.
     */
    public void paySuccess() {
        MyCommonUtils.getPersonalPermission(true, mContext, goodsInfoCliVo.getId());
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (!MyUtils.isLogin()) {
            startActivity(new Intent(mContext, LoginActivity2.class));
            finish();
        } else {
            ToastUtils.showShort("支付成功");
            finish();
        }
    }

    @Override
    public int thisLayoutResourceId() {
        return com.solverio.search.R.layout.activity_vip_update4;
    }

    /**
     * All four ids reach this method through the binding class's debouncing listeners.
     */
    @OnClick({com.solverio.search.R.id.login_privacy, com.solverio.search.R.id.login_main_privacy,
            com.solverio.search.R.id.tv_pay_sure, com.solverio.search.R.id.ll_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.solverio.search.R.id.ll_login:
                // The login row does nothing for a user who is already logged in.
                if (MyUtils.isLogin()) {
                    return;
                }
                startActivity(new Intent(mContext, LoginActivity2.class));
                break;
            case com.solverio.search.R.id.login_privacy:
                Fhad_WebPageActivity.openActivity(this, AppConfig.url_private, "隐私政策");
                break;
            case com.solverio.search.R.id.login_main_privacy:
                Fhad_WebPageActivity.openActivity(this, AppConfig.url_vip_policy, "会员服务协议");
                break;
            case com.solverio.search.R.id.tv_pay_sure:
                if (!MyUtils.isLogin()) {
                    // Paying while logged out only shows this dialog, whose confirm button calls
                    // hintLogin; the pay attempt is dropped and must be tapped again.
                    MyDialog.newInstance("登录提示", 0, "避免数据丢失，请您立即登录！").setOutCancel(true).setConfirm("立即登录", new OnDialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyCommonUtils.hintLogin(VipUpdateActivity2.this);
                        }
                    }).show(getSupportFragmentManager());
                    return;
                }

                // This checks the global goods list, not goodsInfoCliVo, because the selection was
                // taken from that list or from the adapter.
                if (GlobalInfo.goodsInfoCliVos == null || GlobalInfo.goodsInfoCliVos.size() == 0) {
                    MyUtils.showToast(mContext, "未获取订单信息");
                    return;
                }
                // Paying needs the policy checkbox unless the pay confirmation is switched off
                if ((AdvertConfig.freeTimeModel != null && AdvertConfig.freeTimeModel.getF_PayConfirm().equals("0")) || rb_login.isChecked()) {
                    if (wxCheckBox.isChecked()) {
                        goPayWithWX();
                    } else if (aliCheckBox.isChecked()) {
                        goPayWithAli();
                    }


                } else {
                    MyUtils.showToast(mContext, "请阅读并同意会员隐私政策");
                }

                break;
        }
    }


    /**
     * A UserVo event redraws only the header, name and VIP state; the goods list and the current
     * selection are kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserVo userVo) {
        updateHeaderImage();
        updateUserName();
        updateVipState();

    }



}
