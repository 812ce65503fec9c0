/*
 * Wires a ToolBox to the views inside its layout. The constructor looks up six child views by id,
 * stores five of them in the ToolBox's TextView fields, and routes clicks on all six to
 * ToolBox.onClick through debouncing listeners. It keeps its own references so that unbind() can
 * later null the ToolBox fields and detach every listener. unbind() may be called once per
 * binding.
 */
package com.galdalix.browser.view.popmenu;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solverio.search.R;

public class ToolBox_ViewBinding implements Unbinder {
  private ToolBox target;

  /**
   * Each view with a listener is kept here so unbind can detach the listener even after the
   * ToolBox fields are cleared.
   */
  private View view7f0700ca;

  private View view7f0700c7;

  private View view7f0700c9;

  private View view7f0700c8;

  private View view7f0700c6;

  private View view7f0700cb;

  /**
   * A required view missing from source makes the lookup fail with a message built from the
   * description string, so any id change must keep the layout in step.
   */
  public ToolBox_ViewBinding(ToolBox target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.menu_key_page_scroll1, "field 'pageScroll' and method 'onClick'");
    target.pageScroll = Utils.castView(view, R.id.menu_key_page_scroll1, "field 'pageScroll'", TextView.class);
    view7f0700ca = view;
    // The debouncing listener drops a click that arrives too soon after another one, so a double
    // tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_easy_read1, "field 'readMode' and method 'onClick'");
    target.readMode = Utils.castView(view, R.id.menu_easy_read1, "field 'readMode'", TextView.class);
    view7f0700c7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_rotate_screen, "field 'lockScreen' and method 'onClick'");
    target.lockScreen = Utils.castView(view, R.id.menu_rotate_screen, "field 'lockScreen'", TextView.class);
    view7f0700c9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_light_always_setting, "field 'alwaysLight' and method 'onClick'");
    target.alwaysLight = Utils.castView(view, R.id.menu_light_always_setting, "field 'alwaysLight'", TextView.class);
    view7f0700c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_find_inpage, "field 'findInPage' and method 'onClick'");
    target.findInPage = Utils.castView(view, R.id.menu_find_inpage, "field 'findInPage'", TextView.class);
    view7f0700c6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view is bound only for its click handler, so no ToolBox field is set and unbind has no
    // field to null for it.
    view = Utils.findRequiredView(source, R.id.menu_drawpicture1, "method 'onClick'");
    view7f0700cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes a second unbind throw instead of touching stale views.
    ToolBox target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageScroll = null;
    target.readMode = null;
    target.lockScreen = null;
    target.alwaysLight = null;
    target.findInPage = null;

    // Listeners are removed so the anonymous listeners, which hold the ToolBox, no longer keep it
    // reachable through the views.
    view7f0700ca.setOnClickListener(null);
    view7f0700ca = null;
    view7f0700c7.setOnClickListener(null);
    view7f0700c7 = null;
    view7f0700c9.setOnClickListener(null);
    view7f0700c9 = null;
    view7f0700c8.setOnClickListener(null);
    view7f0700c8 = null;
    view7f0700c6.setOnClickListener(null);
    view7f0700c6 = null;
    view7f0700cb.setOnClickListener(null);
    view7f0700cb = null;
  }
}
