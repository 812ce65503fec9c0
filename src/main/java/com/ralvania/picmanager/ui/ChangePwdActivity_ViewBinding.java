/*
 * Finds the views marked with @BindView in ChangePwdActivity under a root view, casts them and
 * stores them in the activity's package-private fields. It also routes clicks on the back icon to
 * onViewClicked. unbind undoes this once, clearing the fields and the listener.
 */
package com.ralvania.picmanager.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solverio.search.R;

public class ChangePwdActivity_ViewBinding implements Unbinder {
  private ChangePwdActivity target;

  private View asIvBaskView;

  public ChangePwdActivity_ViewBinding(ChangePwdActivity target) {
    // Searches the window's decor view, so this form only works after the content view has been
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePwdActivity_ViewBinding(final ChangePwdActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout; the quoted description names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.as_iv_bask, "field 'asIvBask' and method 'onViewClicked'");
    target.asIvBask = Utils.castView(view, R.id.as_iv_bask, "field 'asIvBask'", ImageView.class);
    asIvBaskView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one burst of taps calls
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.llBubbles = Utils.findRequiredViewAsType(source, R.id.ll_bubbles, "field 'llBubbles'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // This id comes from a different R class than the others, so the layout must contain a view
    // with that id.
    target.statusBar = Utils.findRequiredViewAsType(source, com.tang.project.R.id.status_bar, "field 'statusBar'", FrameLayout.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", LinearLayout.class);
    target.llUnderline = Utils.findRequiredViewAsType(source, R.id.ll_underline, "field 'llUnderline'", LinearLayout.class);
    target.settingRoot = Utils.findRequiredViewAsType(source, R.id.setting_root, "field 'settingRoot'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChangePwdActivity target = this.target;
    // A second unbind throws instead of silently passing, since target is nulled on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.asIvBask = null;
    target.llBubbles = null;
    target.tvTitle = null;
    target.statusBar = null;
    target.toolBar = null;
    target.llUnderline = null;
    target.settingRoot = null;

    // Removing the listener drops the view's reference back to the activity held by the anonymous
    // click listener.
    asIvBaskView.setOnClickListener(null);
    asIvBaskView = null;
  }
}
