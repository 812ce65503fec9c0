/*
 * Binds SetThumbActivity's view fields to views found under a source view, and routes the back
 * image's click to the activity's onViewClicked. The constructor does every lookup at once, so
 * each listed id must exist in the layout with the expected type. unbind reverses this by clearing
 * the fields and detaching the click listener, and it may run only once per binding.
 */
package com.ralvania.picmanager.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tang.project.R;

public class SetThumbActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value afterwards marks the binding as cleared.
   */
  private SetThumbActivity target;

  /**
   * Kept so unbind can remove the listener from the same view it was set on.
   */
  private View asIvBaskClickView;

  public SetThumbActivity_ViewBinding(SetThumbActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // in place.
    this(target, target.getWindow().getDecorView());
  }

  public SetThumbActivity_ViewBinding(final SetThumbActivity target, View source) {
    this.target = target;

    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", FrameLayout.class);
    View view;
    // Fetched as a plain View first because it serves both the field cast below and the click
    // listener.
    view = Utils.findRequiredView(source, com.solverio.search.R.id.as_iv_bask, "field 'asIvBask' and method 'onViewClicked'");
    target.asIvBask = Utils.castView(view, com.solverio.search.R.id.as_iv_bask, "field 'asIvBask'", ImageView.class);
    asIvBaskClickView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap calls
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.itTvDir = Utils.findRequiredViewAsType(source, com.solverio.search.R.id.it_tv_dir, "field 'itTvDir'", TextView.class);
    target.itRvAlbum = Utils.findRequiredViewAsType(source, com.solverio.search.R.id.it_rv_album, "field 'itRvAlbum'", RecyclerView.class);
    target.emptyRoot = Utils.findRequiredViewAsType(source, com.solverio.search.R.id.empty_root, "field 'emptyRoot'", LinearLayout.class);
    target.topBar = Utils.findRequiredViewAsType(source, com.solverio.search.R.id.top_bar, "field 'topBar'", LinearLayout.class);
    target.rlBottomBar = Utils.findRequiredViewAsType(source, com.solverio.search.R.id.rl_bottom_bar, "field 'rlBottomBar'", RelativeLayout.class);
    target.tvNotify = Utils.findRequiredViewAsType(source, com.solverio.search.R.id.tv_notify, "field 'tvNotify'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, com.solverio.search.R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, com.solverio.search.R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    SetThumbActivity target = this.target;
    // A second unbind call fails here rather than silently touching the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.asIvBask = null;
    target.itTvDir = null;
    target.itRvAlbum = null;
    target.emptyRoot = null;
    target.topBar = null;
    target.rlBottomBar = null;
    target.tvNotify = null;
    target.ivIcon = null;
    target.tvName = null;

    // Detaching the listener drops its captured reference to the activity.
    asIvBaskClickView.setOnClickListener(null);
    asIvBaskClickView = null;
  }
}
