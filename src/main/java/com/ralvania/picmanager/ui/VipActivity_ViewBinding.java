/*
 * Connects a VipActivity to the views of its layout: the constructor looks up each required view
 * by id, stores it in the activity's fields and attaches debounced click handlers to two of them,
 * and unbind reverses all of that. The two clicked views are also kept in this object's own
 * fields, because unbind must still reach them to remove their listeners after the activity's
 * fields have been cleared. unbind may run only once per binding, and a second call throws.
 */
package com.ralvania.picmanager.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solverio.search.R;

public class VipActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null here is what marks the binding as already
   * released.
   */
  private VipActivity target;

  /**
   * Held only so unbind can detach the click listener from the as_iv_bask view.
   */
  private View mAsIvBaskView;

  private View mVipPayButtonView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set or the required lookups fail.
   */
  public VipActivity_ViewBinding(VipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VipActivity_ViewBinding(final VipActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException whose message includes this description if
    // the id is absent under source; castView then checks that the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.as_iv_bask, "field 'asIvBask' and method 'onAsIvBaskClicked'");
    target.asIvBask = Utils.castView(view, R.id.as_iv_bask, "field 'asIvBask'", ImageView.class);
    mAsIvBaskView = view;
    // The debouncing listener suppresses rapid repeat taps, so a quick double tap does not call
    // onAsIvBaskClicked twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAsIvBaskClicked();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.vip_item_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mWeChatPay = Utils.findRequiredViewAsType(source, R.id.wechat_pay, "field 'mWeChatPay'", RelativeLayout.class);
    target.mWechatIconPay = Utils.findRequiredViewAsType(source, R.id.wechat_icon_pay, "field 'mWechatIconPay'", ImageView.class);
    target.mWechatPayText = Utils.findRequiredViewAsType(source, R.id.wechat_pay_text, "field 'mWechatPayText'", TextView.class);
    target.mWechatPayChecked = Utils.findRequiredViewAsType(source, R.id.wechat_pay_checked, "field 'mWechatPayChecked'", CheckBox.class);
    target.mAliPay = Utils.findRequiredViewAsType(source, R.id.ali_pay, "field 'mAliPay'", RelativeLayout.class);
    target.mAliIconPay = Utils.findRequiredViewAsType(source, R.id.ali_icon_pay, "field 'mAliIconPay'", ImageView.class);
    target.mAliPayText = Utils.findRequiredViewAsType(source, R.id.ali_pay_text, "field 'mAliPayText'", TextView.class);
    target.mAliPayChceked = Utils.findRequiredViewAsType(source, R.id.ali_pay_checked, "field 'mAliPayChceked'", CheckBox.class);
    // The same view is stored in mVipPayBtn and given a click handler, so it is found once and
    // then cast rather than looked up twice.
    view = Utils.findRequiredView(source, R.id.vip_pay_button, "field 'mVipPayBtn' and method 'onDialogPayClicked'");
    target.mVipPayBtn = Utils.castView(view, R.id.vip_pay_button, "field 'mVipPayBtn'", TextView.class);
    mVipPayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDialogPayClicked();
      }
    });
    target.mUserIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'mUserIcon'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mUserDescription = Utils.findRequiredViewAsType(source, R.id.user_description, "field 'mUserDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    VipActivity target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.asIvBask = null;
    target.mRecyclerView = null;
    target.mWeChatPay = null;
    target.mWechatIconPay = null;
    target.mWechatPayText = null;
    target.mWechatPayChecked = null;
    target.mAliPay = null;
    target.mAliIconPay = null;
    target.mAliPayText = null;
    target.mAliPayChceked = null;
    target.mVipPayBtn = null;
    target.mUserIcon = null;
    target.mUserName = null;
    target.mUserDescription = null;

    // Removing the listeners stops these views from holding anonymous listeners that still refer
    // back to the activity.
    mAsIvBaskView.setOnClickListener(null);
    mAsIvBaskView = null;
    mVipPayButtonView.setOnClickListener(null);
    mVipPayButtonView = null;
  }
}
