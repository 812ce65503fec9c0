/*
 * Binds the five views that DocumentActivity declares with @BindView by looking each one up by id
 * under a root view and casting it, and unbind sets them back to null. No click handlers are
 * attached here, because DocumentActivity sets its own listeners.
 */
package com.ralvania.picmanager.ui.filepart;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.ralvania.picmanager.bean.MyViewPager;
import com.solverio.search.R;

public class DocumentActivity_ViewBinding implements Unbinder {
  private DocumentActivity target;

  /**
   * Searches from the window's decor view, so it must run after the activity's content view is
   * set.
   */
  public DocumentActivity_ViewBinding(DocumentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DocumentActivity_ViewBinding(DocumentActivity target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", MyViewPager.class);
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.doc_iv_back, "field 'mIvBack'", ImageView.class);
    target.mDocEditBtn = Utils.findRequiredViewAsType(source, R.id.doc_status_btn, "field 'mDocEditBtn'", TextView.class);
    target.mDocCancelEditBtn = Utils.findRequiredViewAsType(source, R.id.doc_status_cancel_btn, "field 'mDocCancelEditBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    DocumentActivity target = this.target;
    // A second unbind throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mIvBack = null;
    target.mDocEditBtn = null;
    target.mDocCancelEditBtn = null;
  }
}
