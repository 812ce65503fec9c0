/*
 * Binds SettingActivity's row fields and attaches a debounced click listener to each of six
 * entries, each calling the matching activity method. All lookups are required, so a missing id in
 * the layout makes the constructor fail with the quoted field or method description. unbind clears
 * the fields and detaches every listener, and a second call throws.
 */
package com.galdalix.browser.activity.setting;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solverio.search.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View view2131298848;

  private View view2131296330;

  private View view2131298462;

  private View view2131296630;

  private View view2131296763;

  private View view2131296320;

  /**
   * Uses the decor view as the root, so the activity's content must already be in place.
   */
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.items = Utils.findRequiredViewAsType(source, R.id.setting_items, "field 'items'", LinearLayout.class);
    target.fontSize = Utils.findRequiredViewAsType(source, R.id.font_size_settings, "field 'fontSize'", SettingItemView.class);
    target.backForward = Utils.findRequiredViewAsType(source, R.id.back_forward_settings, "field 'backForward'", SettingItemView.class);
    // update_settings is both a field and a click target. It is found once as a plain View for the
    // listener and then cast to SettingItemView for the field; a view of any other type fails the
    // cast.
    view = Utils.findRequiredView(source, R.id.update_settings, "field 'updateView' and method 'onUpdate'");
    target.updateView = Utils.castView(view, R.id.update_settings, "field 'updateView'", SettingItemView.class);
    view2131298848 = view;
    // This replaces the listener the row set on itself in its init, so a tap runs onUpdate rather
    // than SettingItemView.onClick. DebouncingOnClickListener drops further clicks that arrive
    // before the first has been handled, so a double tap opens a dialog or activity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdate(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_data_settings, "method 'onClearData'");
    view2131296330 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearData(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_settings, "method 'onReset'");
    view2131298462 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReset(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.def_bro_settings, "method 'onSetDef'");
    view2131296630 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetDef(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_settings, "method 'onFb'");
    view2131296763 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFb(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_settings, "method 'onAbout'");
    view2131296320 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAbout(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // Nulling target first makes a repeated unbind fail here rather than on view fields that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.items = null;
    target.fontSize = null;
    target.backForward = null;
    target.updateView = null;

    // Listeners are detached before the references are dropped, so the views no longer call into
    // the released activity.
    view2131298848.setOnClickListener(null);
    view2131298848 = null;
    view2131296330.setOnClickListener(null);
    view2131296330 = null;
    view2131298462.setOnClickListener(null);
    view2131298462 = null;
    view2131296630.setOnClickListener(null);
    view2131296630 = null;
    view2131296763.setOnClickListener(null);
    view2131296763 = null;
    view2131296320.setOnClickListener(null);
    view2131296320 = null;
  }
}
