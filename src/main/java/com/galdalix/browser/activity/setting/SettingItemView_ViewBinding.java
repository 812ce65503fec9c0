/*
 * Finds the row's six child views in the view's own inflated layout and assigns them to
 * SettingItemView's fields. A missing id or a wrong type fails with the quoted field description.
 * No click listeners are set here; the row sets itself as its own listener in init. unbind nulls
 * the fields once and throws on a second call.
 */
package com.galdalix.browser.activity.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solverio.search.R;

public class SettingItemView_ViewBinding implements Unbinder {
  private SettingItemView target;

  /**
   * The view itself is the lookup root, because init inflates setting_item_layout into it.
   */
  public SettingItemView_ViewBinding(SettingItemView target) {
    this(target, target);
  }

  public SettingItemView_ViewBinding(SettingItemView target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'titleView'", TextView.class);
    target.descView = Utils.findRequiredViewAsType(source, R.id.header_summary, "field 'descView'", TextView.class);
    target.moreView = Utils.findRequiredViewAsType(source, R.id.setting_more_icon, "field 'moreView'", ImageView.class);
    target.checkView = Utils.findRequiredViewAsType(source, R.id.header_switch, "field 'checkView'", CheckBox.class);
    target.spinnerTextView = Utils.findRequiredViewAsType(source, R.id.setting_more_text, "field 'spinnerTextView'", TextView.class);
    // The divider is kept as a plain View, so any view type is accepted for it.
    target.splitView = Utils.findRequiredView(source, R.id.set_item_split, "field 'splitView'");
  }

  @Override
  public void unbind() {
    SettingItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.descView = null;
    target.moreView = null;
    target.checkView = null;
    target.spinnerTextView = null;
    target.splitView = null;
  }
}
