/*
 * Wires MineFragment to its inflated layout by looking up required views in the constructor,
 * assigning eight of them to the fragment's fields and attaching one debounced click listener each
 * to ten views, all forwarding to target.otherOnClicked. Two checkboxes are both stored as fields
 * and given the click handler; the other eight clickable views are held only in private fields.
 * The constructor must run once the layout exists, and unbind() reverses the work: it clears the
 * fragment's fields and detaches every listener, and it may be called only once.
 */
package com.common.tang.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solverio.search.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() reads null here as a sign that the
   * bindings were already cleared.
   */
  private MineFragment target;

  /**
   * The view fields exist only so unbind() can reach each clickable view again and remove its
   * listener.
   */
  private View view18e6;

  private View view18e8;

  private View view18ea;

  private View view18ec;

  private View view18ef;

  private View view18f1;

  private View view18f6;

  private View view18f8;

  private View view18fa;

  private View view18fc;

  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    View view;
    // The description string only appears in the exception thrown when the id is absent from
    // source or the view is not a TextView, so a layout change fails here at bind time.
    target.userNameView = Utils.findRequiredViewAsType(source, R.id.tv_vip_user_name, "field 'userNameView'", TextView.class);
    target.headerImage = Utils.findRequiredViewAsType(source, R.id.iv_header_hit_for_login, "field 'headerImage'", ImageView.class);
    target.vipStateView = Utils.findRequiredViewAsType(source, R.id.tv_vip_state, "field 'vipStateView'", TextView.class);
    target.loginHintTv = Utils.findRequiredViewAsType(source, R.id.text_des, "field 'loginHintTv'", TextView.class);
    target.vipHintView = Utils.findRequiredViewAsType(source, R.id.tv_vip_hint1, "field 'vipHintView'", TextView.class);
    target.vipHintView2 = Utils.findRequiredViewAsType(source, R.id.tv_vip_hint2, "field 'vipHintView2'", TextView.class);
    // One lookup serves both the field and the click binding; castView then checks the type
    // separately for the field.
    view = Utils.findRequiredView(source, R.id.cb_calculator, "field 'mCbCalculator' and method 'otherOnClicked'");
    target.mCbCalculator = Utils.castView(view, R.id.cb_calculator, "field 'mCbCalculator'", CheckBox.class);
    view18e6 = view;
    // Each listener captures target, so the fragment stays reachable from these views until
    // unbind() removes the listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_password, "field 'mCbPassword' and method 'otherOnClicked'");
    target.mCbPassword = Utils.castView(view, R.id.cb_password, "field 'mCbPassword'", CheckBox.class);
    view18e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    // Clickable only: no fragment field is set for this view, and the private field keeps it
    // solely for unbind().
    view = Utils.findRequiredView(source, R.id.rl_vip, "method 'otherOnClicked'");
    view18ea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_suggestion, "method 'otherOnClicked'");
    view18ec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_login, "method 'otherOnClicked'");
    view18ef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_contact_service, "method 'otherOnClicked'");
    view18f1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_setting, "method 'otherOnClicked'");
    view18f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_share_friend, "method 'otherOnClicked'");
    view18f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_about_us, "method 'otherOnClicked'");
    view18fa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_change_password, "method 'otherOnClicked'");
    view18fc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherOnClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // A second call throws rather than silently dereferencing the views that the first call
    // already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the single-use check above holds even if a later step throws.
    this.target = null;

    target.userNameView = null;
    target.headerImage = null;
    target.vipStateView = null;
    target.loginHintTv = null;
    target.vipHintView = null;
    target.vipHintView2 = null;
    target.mCbCalculator = null;
    target.mCbPassword = null;

    // Removing listeners drops their reference to the fragment; setting the field to null releases
    // the view itself.
    view18e6.setOnClickListener(null);
    view18e6 = null;
    view18e8.setOnClickListener(null);
    view18e8 = null;
    view18ea.setOnClickListener(null);
    view18ea = null;
    view18ec.setOnClickListener(null);
    view18ec = null;
    view18ef.setOnClickListener(null);
    view18ef = null;
    view18f1.setOnClickListener(null);
    view18f1 = null;
    view18f6.setOnClickListener(null);
    view18f6 = null;
    view18f8.setOnClickListener(null);
    view18f8 = null;
    view18fa.setOnClickListener(null);
    view18fa = null;
    view18fc.setOnClickListener(null);
    view18fc = null;
  }
}
