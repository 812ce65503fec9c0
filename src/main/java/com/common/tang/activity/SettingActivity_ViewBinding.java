/*
 * Binds SettingActivity's views: each required view is looked up in a source view, the four the
 * activity keeps as fields are cast and assigned, and each of the twelve clickable views gets a
 * DebouncingOnClickListener that forwards to target.onClick. Every clickable view is also held in
 * its own field so unbind can detach its listener. unbind clears those fields, nulls the
 * activity's four fields, and throws if called a second time.
 */
package com.common.tang.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperTextView;
import com.solverio.search.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; null marks the bindings as cleared.
   */
  private SettingActivity target;

  /**
   * Each of these fields keeps a clicked view only so unbind can remove its listener and drop the
   * reference.
   */
  private View view7f090793;

  private View view7f0909e4;

  private View view7f090795;

  private View view7f0907b5;

  private View view7f0907bc;

  private View view7f0907af;

  private View view7f0907be;

  private View view7f0907bd;

  private View view7f0907ba;

  private View view7f0907bb;

  private View view7f09078f;

  private View view7f0907bf;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set, or
    // the lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source; the description string names the
    // field and method for that error.
    view = Utils.findRequiredView(source, R.id.menu_cancel_account, "field 'cancelAccountView' and method 'onClick'");
    // castView throws if the found view is not a LinearLayout.
    target.cancelAccountView = Utils.castView(view, R.id.menu_cancel_account, "field 'cancelAccountView'", LinearLayout.class);
    view7f090793 = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // double tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'logOutView' and method 'onClick'");
    target.logOutView = Utils.castView(view, R.id.tv_logout, "field 'logOutView'", Button.class);
    view7f0909e4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The divider is assigned uncast and gets no click listener.
    target.lineCancelAccount = Utils.findRequiredView(source, R.id.line_cancel_account, "field 'lineCancelAccount'");
    view = Utils.findRequiredView(source, R.id.menu_clear_cache, "field 'clearCacheView' and method 'onClick'");
    target.clearCacheView = Utils.castView(view, R.id.menu_clear_cache, "field 'clearCacheView'", SuperTextView.class);
    view7f090795 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views bound only for "method 'onClick'" are not stored on the activity; only this class
    // keeps them.
    view = Utils.findRequiredView(source, R.id.menu_share_friend, "method 'onClick'");
    view7f0907b5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_user_policy, "method 'onClick'");
    view7f0907bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_private_policy, "method 'onClick'");
    view7f0907af = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_vip_policy, "method 'onClick'");
    view7f0907be = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_user_share, "method 'onClick'");
    view7f0907bd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_third_share, "method 'onClick'");
    view7f0907ba = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_update, "method 'onClick'");
    view7f0907bb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_about_me, "method 'onClick'");
    view7f09078f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_withdraw_privacy, "method 'onClick'");
    view7f0907bf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind, or one after clearing, fails fast instead of touching null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelAccountView = null;
    target.logOutView = null;
    target.lineCancelAccount = null;
    target.clearCacheView = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the unbound activity.
    view7f090793.setOnClickListener(null);
    view7f090793 = null;
    view7f0909e4.setOnClickListener(null);
    view7f0909e4 = null;
    view7f090795.setOnClickListener(null);
    view7f090795 = null;
    view7f0907b5.setOnClickListener(null);
    view7f0907b5 = null;
    view7f0907bc.setOnClickListener(null);
    view7f0907bc = null;
    view7f0907af.setOnClickListener(null);
    view7f0907af = null;
    view7f0907be.setOnClickListener(null);
    view7f0907be = null;
    view7f0907bd.setOnClickListener(null);
    view7f0907bd = null;
    view7f0907ba.setOnClickListener(null);
    view7f0907ba = null;
    view7f0907bb.setOnClickListener(null);
    view7f0907bb = null;
    view7f09078f.setOnClickListener(null);
    view7f09078f = null;
    view7f0907bf.setOnClickListener(null);
    view7f0907bf = null;
  }
}
