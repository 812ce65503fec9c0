/*
 * Wires FacebackActivity's title and two text fields to views found under a root view, and routes
 * clicks on the back area and on a button to the activity's onClickView. The constructor performs
 * all lookups and listener setup at once; unbind reverses it and may run only once.
 */
package com.galdalix.browser.activity.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solverio.search.R;

public class FacebackActivity_ViewBinding implements Unbinder {
  private FacebackActivity target;

  private View view2131296317;

  private View view2131296629;

  /**
   * Uses the window's decor view as the root, so the activity's content must already be in place
   * before this runs.
   */
  public FacebackActivity_ViewBinding(FacebackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FacebackActivity_ViewBinding(final FacebackActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'title'", TextView.class);
    target.asEtSuggestion = Utils.findRequiredViewAsType(source, R.id.as_et_suggestion, "field 'asEtSuggestion'", TextView.class);
    target.asEtContact = Utils.findRequiredViewAsType(source, R.id.as_et_contact, "field 'asEtContact'", TextView.class);
    // Both clickable views share onClickView, and the clicked view is passed through as its
    // argument.
    view = Utils.findRequiredView(source, R.id.title_back_layout, "method 'onClickView'");
    view2131296317 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.as_btn_logot, "method 'onClickView'");
    view2131296629 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FacebackActivity target = this.target;
    // target is cleared before anything else, so a second unbind hits this guard instead of
    // touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.asEtSuggestion = null;
    target.asEtContact = null;

    view2131296317.setOnClickListener(null);
    view2131296317 = null;
    view2131296629.setOnClickListener(null);
    view2131296629 = null;
  }
}
