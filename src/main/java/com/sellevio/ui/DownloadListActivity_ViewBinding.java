/*
 * Connects DownloadListActivity's annotated view fields and its back-arrow click to views found by
 * id under a root view. The constructor looks up each required view, failing if one is missing or
 * of the wrong type, and sends title_back_layout clicks to onBack through ButterKnife's debouncing
 * listener, which ignores rapid repeat clicks. unbind sets the fields to null, removes the click
 * listener, and may run only once.
 */
package com.sellevio.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solverio.search.R;

public class DownloadListActivity_ViewBinding implements Unbinder {
  private DownloadListActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View titleBackLayoutView;

  public DownloadListActivity_ViewBinding(DownloadListActivity target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public DownloadListActivity_ViewBinding(final DownloadListActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'title'", TextView.class);
    target.mTitleBarRightCb = Utils.findRequiredViewAsType(source, R.id.topbar_right_cb, "field 'mTitleBarRightCb'", CheckBox.class);
    target.mActionBarRightRl1 = Utils.findRequiredViewAsType(source, R.id.action_bar_right_rl1, "field 'mActionBarRightRl1'", RelativeLayout.class);
    target.download_list = Utils.findRequiredViewAsType(source, R.id.downloading_list, "field 'download_list'", FrameLayout.class);
    target.top_shadow = Utils.findRequiredView(source, R.id.top_shadow, "field 'top_shadow'");
    target.bottom_shadow = Utils.findRequiredView(source, R.id.bottom_shadow, "field 'bottom_shadow'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.downloading_view, "field 'recyclerView'", EmptySelectRecycleView.class);
    target.downloadBottombar = Utils.findRequiredViewAsType(source, R.id.download_bottom, "field 'downloadBottombar'", LinearLayout.class);
    target.downloadDelete = Utils.findRequiredViewAsType(source, R.id.delete_download_lt, "field 'downloadDelete'", LinearLayout.class);
    target.downloadRestart = Utils.findRequiredViewAsType(source, R.id.restart_download_lt, "field 'downloadRestart'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.title_back_layout, "method 'onBack'");
    titleBackLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DownloadListActivity target = this.target;
    // A second unbind throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.mTitleBarRightCb = null;
    target.mActionBarRightRl1 = null;
    target.download_list = null;
    target.top_shadow = null;
    target.bottom_shadow = null;
    target.recyclerView = null;
    target.downloadBottombar = null;
    target.downloadDelete = null;
    target.downloadRestart = null;

    titleBackLayoutView.setOnClickListener(null);
    titleBackLayoutView = null;
  }
}
