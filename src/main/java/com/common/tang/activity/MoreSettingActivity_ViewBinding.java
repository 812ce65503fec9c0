/*
 * Binds MoreSettingActivity's views for ButterKnife. The constructor looks up ten required views
 * under the given root, writes four of them into the activity's fields, and gives all ten a
 * debouncing click listener that forwards to target.onClick. Each view is also kept in a private
 * field so unbind can detach its listener. target is cleared first in unbind, so unbinding twice
 * throws.
 */
package com.common.tang.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperTextView;
import com.solverio.search.R;

public class MoreSettingActivity_ViewBinding implements Unbinder {
  private MoreSettingActivity target;

  private View menuCancelAccountView;
  private View menuClearCacheView;
  private View tvLogoutView;
  private View cbRecommendView;
  private View menuUpdateView;
  private View menuShareFriendView;
  private View menuAboutUsView;
  private View menuContactServiceView;
  private View menuDeskDisappearHelpView;
  private View menuInterestView;

  /**
   * Uses the window's decor view as the root, so it only works after the activity's content view
   * is set; otherwise the required lookups fail.
   */
  public MoreSettingActivity_ViewBinding(MoreSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each id is looked up, cast where a field exists, stored for unbind, and given a listener, in
   * that order.
   */
  public MoreSettingActivity_ViewBinding(final MoreSettingActivity target, View source) {
    this.target = target;

    View view;
    // The description string only appears in the exception that findRequiredView throws when the
    // id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.menu_cancel_account, "field 'cancelAccountView' and method 'onClick'");
    target.cancelAccountView = Utils.castView(view, R.id.menu_cancel_account, "field 'cancelAccountView'", SuperTextView.class);
    menuCancelAccountView = view;
    // ButterKnife's debouncing listeners share one enabled flag that resets on the next main-loop
    // pass, so a second tap on any bound view before then is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_clear_cache, "field 'clearCacheView' and method 'onClick'");
    target.clearCacheView = Utils.castView(view, R.id.menu_clear_cache, "field 'clearCacheView'", SuperTextView.class);
    menuClearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'logOutView' and method 'onClick'");
    target.logOutView = Utils.castView(view, R.id.tv_logout, "field 'logOutView'", Button.class);
    tvLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_recommend, "field 'recommendCheckBox' and method 'onClick'");
    target.recommendCheckBox = Utils.castView(view, R.id.cb_recommend, "field 'recommendCheckBox'", CheckBox.class);
    cbRecommendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without an activity field only get a listener, so the activity's onClick must tell
    // them apart by id.
    view = Utils.findRequiredView(source, R.id.menu_update, "method 'onClick'");
    menuUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_share_friend, "method 'onClick'");
    menuShareFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_about_us, "method 'onClick'");
    menuAboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_contact_service, "method 'onClick'");
    menuContactServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_desk_disappear_help, "method 'onClick'");
    menuDeskDisappearHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_interest, "method 'onClick'");
    menuInterestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulling target before anything else makes a repeated call fail fast instead of clearing fields
   * twice.
   */
  @Override
  public void unbind() {
    MoreSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields drops its references to the destroyed views.
    target.cancelAccountView = null;
    target.clearCacheView = null;
    target.logOutView = null;
    target.recommendCheckBox = null;

    // Removing each listener breaks the link from a view back to the activity.
    menuCancelAccountView.setOnClickListener(null);
    menuCancelAccountView = null;
    menuClearCacheView.setOnClickListener(null);
    menuClearCacheView = null;
    tvLogoutView.setOnClickListener(null);
    tvLogoutView = null;
    cbRecommendView.setOnClickListener(null);
    cbRecommendView = null;
    menuUpdateView.setOnClickListener(null);
    menuUpdateView = null;
    menuShareFriendView.setOnClickListener(null);
    menuShareFriendView = null;
    menuAboutUsView.setOnClickListener(null);
    menuAboutUsView = null;
    menuContactServiceView.setOnClickListener(null);
    menuContactServiceView = null;
    menuDeskDisappearHelpView.setOnClickListener(null);
    menuDeskDisappearHelpView = null;
    menuInterestView.setOnClickListener(null);
    menuInterestView = null;
  }
}
