/*
 * Connects MineActivity's annotated fields and its click handler to views in a layout. The
 * constructor looks up each required view under the given root, which is the window's decor view
 * by default, and stores it in the activity field. For the twelve clickable views it installs a
 * debouncing listener that forwards to otherOnClicked, and keeps each of those views in its own
 * field. unbind reverses this by clearing the activity fields and removing every listener, and it
 * works only once.
 */
package com.solverio.search;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MineActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private MineActivity target;

  /**
   * Each view field below holds one clicked view so unbind can remove its listener.
   */
  private View view2131296537;

  private View view2131298233;

  private View view2131298192;

  private View view2131298196;

  private View view2131298199;

  private View view2131298226;

  private View view2131298231;

  private View view2131298216;

  private View view2131298229;

  private View view2131296542;

  private View view2131298490;

  private View view2131298121;

  public MineActivity_ViewBinding(MineActivity target) {
    // Uses the whole window as the search root, so the content view must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public MineActivity_ViewBinding(final MineActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field description if the id is missing or the
    // view has another type.
    target.userNameView = Utils.findRequiredViewAsType(source, R.id.tv_vip_user_name, "field 'userNameView'", TextView.class);
    target.headerImage = Utils.findRequiredViewAsType(source, R.id.iv_header_hit_for_login, "field 'headerImage'", ImageView.class);
    target.vipStateView = Utils.findRequiredViewAsType(source, R.id.tv_vip_state, "field 'vipStateView'", TextView.class);
    target.loginHintTv = Utils.findRequiredViewAsType(source, R.id.text_des, "field 'loginHintTv'", TextView.class);
    target.vipHintView = Utils.findRequiredViewAsType(source, R.id.tv_vip_hint1, "field 'vipHintView'", TextView.class);
    target.vipHintView2 = Utils.findRequiredViewAsType(source, R.id.tv_vip_hint2, "field 'vipHintView2'", TextView.class);
    // A view that is both a field and a click target is found once, cast for the field, then given
    // the listener.
    view = Utils.findRequiredView(source, R.id.cb_calculator, "field 'mCbCalculator' and method 'otherOnClicked'");
    target.mCbCalculator = Utils.castView(view, R.id.cb_calculator, "field 'mCbCalculator'", CheckBox.class);
    view2131296537 = view;
    // DebouncingOnClickListener drops clicks that repeat in quick succession, so otherOnClicked
    // runs once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_password, "field 'mCbPassword' and method 'otherOnClicked'");
    target.mCbPassword = Utils.castView(view, R.id.cb_password, "field 'mCbPassword'", CheckBox.class);
    view2131296542 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    // Click-only views get no activity field; only the local view field keeps them for unbind.
    view = Utils.findRequiredView(source, R.id.rl_vip, "method 'otherOnClicked'");
    view2131298490 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_suggestion, "method 'otherOnClicked'");
    view2131298231 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_login, "method 'otherOnClicked'");
    view2131298121 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_contact_service, "method 'otherOnClicked'");
    view2131298199 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_setting, "method 'otherOnClicked'");
    view2131298226 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_list, "method 'otherOnClicked'");
    view2131298216 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_third, "method 'otherOnClicked'");
    view2131298233 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_share_friend, "method 'otherOnClicked'");
    view2131298229 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_about_us, "method 'otherOnClicked'");
    view2131298192 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_change_password, "method 'otherOnClicked'");
    view2131298196 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MineActivity target = this.target;
    // A second call throws rather than run on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to views that may already be gone.
    target.userNameView = null;
    target.headerImage = null;
    target.vipStateView = null;
    target.loginHintTv = null;
    target.vipHintView = null;
    target.vipHintView2 = null;
    target.mCbCalculator = null;
    target.mCbPassword = null;

    // Removing listeners breaks the link from each view to the activity that every anonymous
    // listener holds through target.
    view2131296537.setOnClickListener(null);
    view2131296537 = null;
    view2131296542.setOnClickListener(null);
    view2131296542 = null;
    view2131298490.setOnClickListener(null);
    view2131298490 = null;
    view2131298231.setOnClickListener(null);
    view2131298231 = null;
    view2131298121.setOnClickListener(null);
    view2131298121 = null;
    view2131298199.setOnClickListener(null);
    view2131298199 = null;
    view2131298226.setOnClickListener(null);
    view2131298226 = null;
    view2131298216.setOnClickListener(null);
    view2131298216 = null;
    view2131298233.setOnClickListener(null);
    view2131298233 = null;
    view2131298229.setOnClickListener(null);
    view2131298229 = null;
    view2131298192.setOnClickListener(null);
    view2131298192 = null;
    view2131298196.setOnClickListener(null);
    view2131298196 = null;
  }
}
