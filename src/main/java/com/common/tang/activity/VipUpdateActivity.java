/*
 * Sells a VIP item through WeChat Pay or Alipay. A RecyclerView lists the goods, and taps report
 * the chosen item through payClickedListener. The pay button asks the server for an order of the
 * chosen type and passes the reply to the matching payment SDK. Results come back as EventBus
 * events on the main thread. A successful payment ends in paySuccess(), which grants the
 * permission and either asks the user to log in or closes the screen.
 */
package com.common.tang.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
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

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.common.tang.adapter.VipPayAdapter3;
import com.common.tang.dialog.MyDialog;
import com.common.tang.net.MethodsRequest;
import com.common.tang.utils.MyCommonUtils;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.request.PayRequestBean;
import com.tang.project.bean.response.GoodsInfoCliVo;
import com.tang.project.bean.response.OrderVo;
import com.tang.project.config.GlobalInfo;
import com.tang.project.listener.IPayClickedListener;
import com.tang.project.listener.OnDialogClickListener;
import com.tang.project.net.retrofit.BaseObserver;
import com.tang.project.utils.ClickUtils;
import com.tang.project.utils.GraphicUtils;
import com.tang.project.utils.MyUtils;
import com.tang.v.R;
import com.tang.v.custom.SpacesItemDecoration;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipUpdateActivity extends MyBaseAppActivity {
  /**
   * Sent as the pay type in PayRequestBean.
   */
  public static final int WEIXIN_PAY = 1;
  public static final int ALI_PAY = 2;
  /**
   * Starts as the first item of GlobalInfo.goodsInfoCliVos in initData() and is replaced by
   * adapter taps. Both pay methods and paySuccess() read its id, and it stays null if the list was
   * empty when initData() ran.
   */
  GoodsInfoCliVo goodsInfoCliVo;
  @BindView(com.solverio.search.R.id.iv_back_btn)
  ImageView backView;

  @BindView(com.solverio.search.R.id.cb_alibaba)
  CheckBox aliCheckBox;

  @BindView(com.solverio.search.R.id.cb_weixin)
  CheckBox wxCheckBox;

  @BindView(com.solverio.search.R.id.tv_pay_sure)
  Button tvPaySure;
  private LinearLayoutManager layoutManager;
  @BindView(com.solverio.search.R.id.recyclerView_vip_pay)
  RecyclerView recyclerView;
  private VipPayAdapter3 vipPayAdapter;
  private Handler handler = new Handler();
  private IPayClickedListener payClickedListener = new IPayClickedListener() {
    @Override
    public void onClicked(GoodsInfoCliVo goodsInfoCliVo) {
      VipUpdateActivity.this.goodsInfoCliVo = goodsInfoCliVo;
    }
  };
  /**
   * Shared by WxRequest.goPay and WxMgr.handlerResp, so launch errors and returned WeChat
   * responses reach the same failure dialog or paySuccess().
   */
  private WXchatListener wXchatListener = new WXchatListener() {
    @Override
    public void onFailed(Exception e) {
      LogUtils.d("wxpay," + "onFailed :" + e.getMessage());
      ToastUtils.showShort(e.getMessage());
      MyCommonUtils.showCommonDialog(getSupportFragmentManager(),
          getResources().getString(R.string.pay_failed));
    }

    @Override
    public void onSuccess(String s) {
      super.onSuccess(s);
      LogUtils.d("wxpay," + "onSuccess :" + s);
      paySuccess();
    }
  };

  @Override
  public void initializeView() {
    super.initializeView();
  }

  @Override
  public int thisLayoutResourceId() {
    return com.solverio.search.R.layout.activity_vip_update3;
  }

  public void initialRecyclerView() {
    vipPayAdapter = new VipPayAdapter3(mContext, payClickedListener);
    layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    // The view is looked up again by id. Decoration, layout manager and adapter are set before the
    // list is shown, with 6dp spacing between items.
    recyclerView = (RecyclerView) findViewById(com.solverio.search.R.id.recyclerView_vip_pay);
    recyclerView.addItemDecoration(new SpacesItemDecoration(GraphicUtils.dp2px(6f)));
    recyclerView.requestFocus();
    MyUtils.optimizeRecyclerView(recyclerView);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(vipPayAdapter);
  }

  @Override
  public void initData() {
    //初始化一个可选的商品
    if (GlobalInfo.goodsInfoCliVos != null && GlobalInfo.goodsInfoCliVos.size() > 0) {
      goodsInfoCliVo = GlobalInfo.goodsInfoCliVos.get(0);
    }
    // Only builds the list; getBuyPrice() sends no request here.
    getBuyPrice();
  }

  @OnClick({ com.solverio.search.R.id.iv_back_btn })
  public void backViewOnClicked() {
    finish();
  }

  public void getBuyPrice() {
    initialRecyclerView();
  }

  /**
   * 微信支付
   */
  private void goPayWithWX() {
    PayRequestBean requestBean = new PayRequestBean();
    //支付类型 1为微信支付，2为支付宝支付
    requestBean.setPayType(WEIXIN_PAY);
    // Expects goodsInfoCliVo to be set; the server replies with an OrderVo that is converted for
    // the WeChat SDK.
    requestBean.setGoodsId(goodsInfoCliVo.getId());
    MethodsRequest.payForVipWithWX(requestBean, new BaseObserver<BaseEntity<OrderVo>>(this) {

      @Override
      public void onNext(BaseEntity<OrderVo> model) {
        if (MyUtils.isResponseSuccess(model)) {
          OrderVo data = model.getData();
          WxPayBean wxPayBean = convertOrderVoToWxPayBean(data);
          LogUtils.d("aaa wxpay request" + wxPayBean.toString());
          WxRequest.goPay(mContext, wxPayBean, wXchatListener);
        } else {
          MyUtils.showToast(mContext, getString(R.string.net_response_invalid));
        }
      }
    });
  }

  private void goPayWithAli() {
    PayRequestBean requestBean = new PayRequestBean();
    //支付类型 1为微信支付，2为支付宝支付
    requestBean.setPayType(ALI_PAY);
    requestBean.setGoodsId(goodsInfoCliVo.getId());
    MethodsRequest.payForVipWithAli(requestBean, new BaseObserver<BaseEntity<Object>>(this) {
      @Override
      public void onNext(BaseEntity<Object> model) {
        if (MyUtils.isResponseSuccess(model)) {
          // For Alipay the server data is a ready order string, passed to AlipayUtils unchanged.
          String oderInfo = (String) model.getData();
          Log.d("aaa wxpay request", oderInfo);
          AlipayUtils.ailiPay(oderInfo, mContext);
        } else {
          MyUtils.showToast(mContext, getString(R.string.net_response_invalid));
        }
      }

      @Override
      public void onError(Throwable e) {
        LogUtils.d("aaa link" + e.getMessage());
        super.onError(e);
      }
    });
  }

  public WxPayBean convertOrderVoToWxPayBean(OrderVo orderVo) {
    // Renames server fields to the SDK's names: nonce_str to noncestr, mch_id to partnerid,
    // prepay_id to prepayid.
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

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveWxEvent(WxPayMsg payMsg) {
    LogUtils.d("wxpay" + " onReceiveWxEvent data:" + payMsg.getResp());
    // WxMgr reads the response and calls back into wXchatListener, which shows the failure dialog
    // or calls paySuccess().
    WxMgr.handlerResp(payMsg.getResp(), wXchatListener);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveAliPayEvent(AliPayEvent event) {

    Map<String, String> result = event.getResult();

    // PayResult parses the raw result map so its status can be checked.
    PayResult payResult = new PayResult(result);
    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
    String resultStatus = payResult.getResultStatus();
    // 判断resultStatus 为9000则代表支付成功
    if (TextUtils.equals(resultStatus, "9000")) {
      LogUtils.d(" payResult :" + payResult);
      paySuccess();
    } else {
      LogUtils.d(" payResult :" + payResult);
      MyCommonUtils.showCommonDialog(getSupportFragmentManager(),
          "支付失败:" + getResources().getString(R.string.pay_failed));
    }
  }

  public void paySuccess() {
    // Grants the bought item's permission before anything else, then pauses for 20 ms on the
    // calling thread.
    MyCommonUtils.getPersonalPermission(true, mContext, goodsInfoCliVo.getId());
    //支付延迟
    try {
      Thread.sleep(20);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    // A logged-out user gets a dialog in which both buttons finish the screen, and confirm also
    // opens login; a logged-in user just leaves.
    if (!MyUtils.isLogin()) {
      MyDialog.newInstance(R.mipmap.vip_icon_wechat, "支付成功！避免数据丢失，\n 请您立即登录！")
          .setCancel("残忍拒绝", new OnDialogClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
          })
          .setConfirm("立即登录", new OnDialogClickListener() {
            @Override
            public void onClick(View v) {
              MyCommonUtils.hintLogin(VipUpdateActivity.this.mContext);
              finish();
            }
          })
          .show(getSupportFragmentManager());
    } else {
      finish();
      LogUtils.d("thl aaa [paySuccess]  login :");
    }
  }

  @OnClick({ com.solverio.search.R.id.cb_alibaba, com.solverio.search.R.id.cb_weixin, com.solverio.search.R.id.tv_pay_sure })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      // The two checkboxes act as a radio pair: a tap clears the other box, and a box that was
      // just tapped off is checked again.
      case com.solverio.search.R.id.cb_alibaba:
        wxCheckBox.setChecked(false);
        if (!aliCheckBox.isChecked()) aliCheckBox.setChecked(true);
        break;
      case com.solverio.search.R.id.cb_weixin:
        aliCheckBox.setChecked(false);
        if (!wxCheckBox.isChecked()) wxCheckBox.setChecked(true);
        break;
      case com.solverio.search.R.id.tv_pay_sure:
        // Rapid repeat taps are refused with a toast, so duplicate orders are not started.
        if (ClickUtils.isFastClick()) {
          MyUtils.showToast(mContext, "你请求支付的频次太快！");
          return;
        }
        // An empty goods list means there is nothing to pay for.
        if ((GlobalInfo.goodsInfoCliVos == null || GlobalInfo.goodsInfoCliVos.size() == 0)) {
          MyUtils.showToast(mContext, "未获取订单信息");
          return;
        }

        // WeChat wins if both boxes are ticked, and nothing happens if neither is.
        if (wxCheckBox.isChecked()) {
          goPayWithWX();
        } else if (aliCheckBox.isChecked()) {
          goPayWithAli();
        }
        break;
    }
  }
}
