/*
 * Binds PrivateSpaceFragment's tab layout, pager and confirm button to views found in source,
 * failing at once if any is missing or of the wrong type, and unbind() clears those fields exactly
 * once.
 */
package com.common.tang.fragment;

import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.solverio.search.R;

public class PrivateSpaceFragment_ViewBinding implements Unbinder {
  private PrivateSpaceFragment target;

  public PrivateSpaceFragment_ViewBinding(PrivateSpaceFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tb_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.confirmBtn = Utils.findRequiredViewAsType(source, com.tang.project.R.id.bt_confirm, "field 'confirmBtn'", Button.class);
  }

  @Override
  public void unbind() {
    PrivateSpaceFragment target = this.target;
    // After the first unbind the target is null, so a repeat call fails fast instead of acting on
    // a cleared fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.confirmBtn = null;
  }
}
