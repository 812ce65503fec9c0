/*
 * Looks up the views of a MineActivity layout by id and assigns them to the activity's fields,
 * then clears those fields again on unbind. Each lookup is required and typed, so a missing id or
 * a view of the wrong class fails during construction. The quoted field name passed with each
 * lookup is used only in that failure message. The binder keeps the activity reference until
 * unbind, which clears it first so that a second call can be detected.
 */
package com.ralvania.picmanager.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solverio.search.R;

public class MineActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks the bindings as already
   * cleared.
   */
  private MineActivity target;

  /**
   * Searches the activity's window decor view, so the activity's content view must already be set
   * or every required lookup fails.
   */
  public MineActivity_ViewBinding(MineActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes any root view to search, and all sixteen ids must be present beneath it. Several field
   * names do not match their ids: mLoginBtn is bound to the header image layout and login_name to
   * mine_login_btn. Match by id, not by field name, when editing the layout.
   */
  public MineActivity_ViewBinding(MineActivity target, View source) {
    this.target = target;

    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.as_iv_bask, "field 'mIvBack'", ImageView.class);
    target.mDestroyAccountItem = Utils.findRequiredViewAsType(source, R.id.destroy_account_item, "field 'mDestroyAccountItem'", TextView.class);
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.mine_head_img, "field 'ivHeader'", ImageView.class);
    target.login_name = Utils.findRequiredViewAsType(source, R.id.mine_login_btn, "field 'login_name'", TextView.class);
    target.vipDescription = Utils.findRequiredViewAsType(source, R.id.mine_vip_description, "field 'vipDescription'", TextView.class);
    target.vipOpenView = Utils.findRequiredViewAsType(source, R.id.open_vip_btn, "field 'vipOpenView'", TextView.class);
    target.mChangePasswordBtn = Utils.findRequiredViewAsType(source, R.id.change_password_btn, "field 'mChangePasswordBtn'", ImageView.class);
    target.mWeiZhuangBtn = Utils.findRequiredViewAsType(source, R.id.weizhuang_btn, "field 'mWeiZhuangBtn'", ImageView.class);
    target.mAdvertItem = Utils.findRequiredViewAsType(source, R.id.mine_advise_item, "field 'mAdvertItem'", RelativeLayout.class);
    target.mAboutUsItem = Utils.findRequiredViewAsType(source, R.id.mine_about_item, "field 'mAboutUsItem'", RelativeLayout.class);
    target.mConnectGirlItem = Utils.findRequiredViewAsType(source, R.id.connect_girl_item, "field 'mConnectGirlItem'", RelativeLayout.class);
    target.mSharedItem = Utils.findRequiredViewAsType(source, R.id.share_friends_item, "field 'mSharedItem'", RelativeLayout.class);
    target.mCheckUpdate = Utils.findRequiredViewAsType(source, R.id.check_update_item, "field 'mCheckUpdate'", RelativeLayout.class);
    target.mLoginBtn = Utils.findRequiredViewAsType(source, R.id.mine_head_img_layout, "field 'mLoginBtn'", RelativeLayout.class);
    target.mMineVipIcon = Utils.findRequiredViewAsType(source, R.id.mine_vip_icon, "field 'mMineVipIcon'", ImageView.class);
    target.mLogoutBtn = Utils.findRequiredViewAsType(source, R.id.logout_btn, "field 'mLogoutBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    MineActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mDestroyAccountItem = null;
    target.ivHeader = null;
    target.login_name = null;
    target.vipDescription = null;
    target.vipOpenView = null;
    target.mChangePasswordBtn = null;
    target.mWeiZhuangBtn = null;
    target.mAdvertItem = null;
    target.mAboutUsItem = null;
    target.mConnectGirlItem = null;
    target.mSharedItem = null;
    target.mCheckUpdate = null;
    target.mLoginBtn = null;
    target.mMineVipIcon = null;
    target.mLogoutBtn = null;
  }
}
