/*
 * Attaches SuggestionActivity's back and submit click handlers to views found under a source view,
 * and detaches them on unbind. No fields are assigned, since the activity finds its own views in
 * initView.
 */
package com.ralvania.picmanager.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solverio.search.R;

public class SuggestionActivity_ViewBinding implements Unbinder {
  private SuggestionActivity target;

  private View asIvBaskView;

  private View asBtnLogotView;

  public SuggestionActivity_ViewBinding(SuggestionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SuggestionActivity_ViewBinding(final SuggestionActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.as_iv_bask, "method 'onAsIvBaskClicked'");
    asIvBaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAsIvBaskClicked();
      }
    });
    // Both views are required, so a missing id throws during construction.
    view = Utils.findRequiredView(source, R.id.as_btn_logot, "method 'onAsBtnLogotClicked'");
    asBtnLogotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAsBtnLogotClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SuggestionActivity target = this.target;
    // unbind is single-use, and a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the listeners drops their captured references to the activity.
    asIvBaskView.setOnClickListener(null);
    asIvBaskView = null;
    asBtnLogotView.setOnClickListener(null);
    asBtnLogotView = null;
  }
}
