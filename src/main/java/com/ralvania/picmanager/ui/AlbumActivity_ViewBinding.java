/*
 * Connects AlbumActivity's view fields and click handlers to its layout. The constructor looks up
 * each required id under source, casts the view to the field's type and assigns it on target. For
 * seven clickable views it also keeps the view and installs a listener that calls the matching
 * target method. unbind reverses this exactly once, nulling the target's fields and removing the
 * listeners. Because the lookups start at the window's decor view, the binding must be created
 * after the activity's content is set.
 */
package com.ralvania.picmanager.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solverio.search.R;

/**
 * Binds AlbumActivity's views and click handlers, as butterknife-compiler would.
 */
public class AlbumActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and that null is how a second unbind call is detected.
   */
  private AlbumActivity target;

  /**
   * The view_ fields hold the clickable views only so that unbind can later remove the listeners
   * it installed on them.
   */
  private View view_pic_detail_back;

  private View view_pic_upload_btn;

  private View view_pic_edit_btn;

  private View view_cancel_edit_btn;

  private View view_check_all_btn;

  private View view_picture_delete;

  private View view_picture_export;

  /**
   * Uses the decor view as the lookup root, so the activity's layout must already be inflated into
   * its window.
   */
  public AlbumActivity_ViewBinding(AlbumActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AlbumActivity_ViewBinding(final AlbumActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the layout lacks the id, so a renamed or
    // removed id fails at bind time and not at first use.
    view = Utils.findRequiredView(source, R.id.pic_detail_back, "field 'backIcon' and method 'onAsIvBaskClicked'");
    target.backIcon = Utils.castView(view, R.id.pic_detail_back, "field 'backIcon'", ImageView.class);
    view_pic_detail_back = view;
    // The debouncing listener forwards a click to doClick only when no other debounced click was
    // just handled, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAsIvBaskClicked();
      }
    });
    // Views without a handler are found and cast in one step, with the same failure on a missing
    // id or a wrong type.
    target.picTitle = Utils.findRequiredViewAsType(source, R.id.pic_detail_title, "field 'picTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pic_upload_btn, "field 'uploadBtn' and method 'clickUploadEvent'");
    target.uploadBtn = Utils.castView(view, R.id.pic_upload_btn, "field 'uploadBtn'", Button.class);
    view_pic_upload_btn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUploadEvent();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.pic_detail_list, "field 'recyclerView'", RecyclerView.class);
    target.mBackGroundImg = Utils.findRequiredViewAsType(source, R.id.pic_detail_1, "field 'mBackGroundImg'", ImageView.class);
    target.emptyContentText = Utils.findRequiredViewAsType(source, R.id.empty_content_text, "field 'emptyContentText'", TextView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.pic_detail_empty, "field 'emptyLayout'", RelativeLayout.class);
    // The edit button is cast to TextView, so the layout's view at this id must be a TextView or a
    // subclass of it.
    view = Utils.findRequiredView(source, R.id.pic_edit_btn, "field 'mPicEditBtn' and method 'clickEditEvent'");
    target.mPicEditBtn = Utils.castView(view, R.id.pic_edit_btn, "field 'mPicEditBtn'", TextView.class);
    view_pic_edit_btn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEditEvent();
      }
    });
    target.mEditStatusParent = Utils.findRequiredViewAsType(source, R.id.edit_status_parent, "field 'mEditStatusParent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cancel_edit_btn, "field 'mCancelBtn' and method 'clickCancelChecked'");
    target.mCancelBtn = Utils.castView(view, R.id.cancel_edit_btn, "field 'mCancelBtn'", TextView.class);
    view_cancel_edit_btn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancelChecked();
      }
    });
    view = Utils.findRequiredView(source, R.id.check_all_btn, "field 'mCheckAllBtn' and method 'clickCheckedEvent'");
    // The check-all control is a LinearLayout and is made clickable by the listener below.
    target.mCheckAllBtn = Utils.castView(view, R.id.check_all_btn, "field 'mCheckAllBtn'", LinearLayout.class);
    view_check_all_btn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCheckedEvent();
      }
    });
    target.mCheckedAllIcon = Utils.findRequiredViewAsType(source, R.id.pic_checkedAll_icon, "field 'mCheckedAllIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.picture_delete, "field 'pictureDelete' and method 'onItDeleteLytClicked'");
    target.pictureDelete = Utils.castView(view, R.id.picture_delete, "field 'pictureDelete'", TextView.class);
    view_picture_delete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItDeleteLytClicked();
      }
    });
    // The picture_export view fills the field pictureRestore and calls onItRestoreLytClicked when
    // tapped.
    view = Utils.findRequiredView(source, R.id.picture_export, "field 'pictureRestore' and method 'onItRestoreLytClicked'");
    target.pictureRestore = Utils.castView(view, R.id.picture_export, "field 'pictureRestore'", TextView.class);
    view_picture_export = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItRestoreLytClicked();
      }
    });
    // This lookup comes last; if its id is missing, the listeners set above are already attached
    // when the exception is thrown.
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.album_bottom_layout, "field 'bottomLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AlbumActivity target = this.target;
    // Calling unbind twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to views it may no longer show.
    target.backIcon = null;
    target.picTitle = null;
    target.uploadBtn = null;
    target.recyclerView = null;
    target.mBackGroundImg = null;
    target.emptyContentText = null;
    target.emptyLayout = null;
    target.mPicEditBtn = null;
    target.mEditStatusParent = null;
    target.mCancelBtn = null;
    target.mCheckAllBtn = null;
    target.mCheckedAllIcon = null;
    target.pictureDelete = null;
    target.pictureRestore = null;
    target.bottomLayout = null;

    // Removing each listener ends the link from the view through the listener back to target; each
    // view field is then dropped.
    view_pic_detail_back.setOnClickListener(null);
    view_pic_detail_back = null;
    view_pic_upload_btn.setOnClickListener(null);
    view_pic_upload_btn = null;
    view_pic_edit_btn.setOnClickListener(null);
    view_pic_edit_btn = null;
    view_cancel_edit_btn.setOnClickListener(null);
    view_cancel_edit_btn = null;
    view_check_all_btn.setOnClickListener(null);
    view_check_all_btn = null;
    view_picture_delete.setOnClickListener(null);
    view_picture_delete = null;
    view_picture_export.setOnClickListener(null);
    view_picture_export = null;
  }
}
