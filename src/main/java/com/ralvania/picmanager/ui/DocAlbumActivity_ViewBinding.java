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
 * Binds DocAlbumActivity's views by id and attaches its click handlers; unbind() undoes both. Only
 * the seven clickable views are also kept in fields here, so their listeners can be detached
 * later.
 */
public class DocAlbumActivity_ViewBinding implements Unbinder {
  private DocAlbumActivity target;

  private View view7f090854;

  private View view7f090859;

  private View view7f09012f;

  private View view7f09010e;

  private View view7f090863;

  private View view7f090866;

  private View view7f090865;

  public DocAlbumActivity_ViewBinding(DocAlbumActivity target) {
    // Uses the window's decor view as the search root, so it must run after the content view is
    // set. Otherwise every required lookup below throws.
    this(target, target.getWindow().getDecorView());
  }

  public DocAlbumActivity_ViewBinding(final DocAlbumActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the description string only
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.pic_detail_back, "field 'backIcon' and method 'onAsIvBaskClicked'");
    target.backIcon = Utils.castView(view, R.id.pic_detail_back, "field 'backIcon'", ImageView.class);
    view7f090854 = view;
    // ButterKnife's debouncing listener ignores a second click that arrives before the next
    // main-loop pass, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAsIvBaskClicked();
      }
    });
    // Views with no click handler are looked up and cast in one step and are not kept in a field
    // here.
    target.picTitle = Utils.findRequiredViewAsType(source, R.id.pic_detail_title, "field 'picTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pic_edit_btn, "field 'mPicEditBtn' and method 'clickEditEvent'");
    target.mPicEditBtn = Utils.castView(view, R.id.pic_edit_btn, "field 'mPicEditBtn'", TextView.class);
    view7f090859 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEditEvent();
      }
    });
    target.mEditStatusParent = Utils.findRequiredViewAsType(source, R.id.edit_status_parent, "field 'mEditStatusParent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.check_all_btn, "field 'mCheckAllBtn' and method 'clickCheckedEvent'");
    target.mCheckAllBtn = Utils.castView(view, R.id.check_all_btn, "field 'mCheckAllBtn'", LinearLayout.class);
    view7f09012f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCheckedEvent();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_edit_btn, "field 'mCancelBtn' and method 'clickCancelChecked'");
    target.mCancelBtn = Utils.castView(view, R.id.cancel_edit_btn, "field 'mCancelBtn'", TextView.class);
    view7f09010e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancelChecked();
      }
    });
    target.mCheckedAllIcon = Utils.findRequiredViewAsType(source, R.id.pic_checkedAll_icon, "field 'mCheckedAllIcon'", ImageView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.pic_detail_empty, "field 'emptyLayout'", RelativeLayout.class);
    target.emptyContentText = Utils.findRequiredViewAsType(source, R.id.empty_content_text, "field 'emptyContentText'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.pic_detail_list, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.pic_upload_btn, "field 'uploadBtn' and method 'clickUploadEvent'");
    target.uploadBtn = Utils.castView(view, R.id.pic_upload_btn, "field 'uploadBtn'", Button.class);
    view7f090863 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUploadEvent();
      }
    });
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.album_bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.picture_export, "field 'pictureRestore' and method 'onItRestoreLytClicked'");
    target.pictureRestore = Utils.castView(view, R.id.picture_export, "field 'pictureRestore'", TextView.class);
    view7f090866 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItRestoreLytClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.picture_delete, "field 'pictureDelete' and method 'onItDeleteLytClicked'");
    target.pictureDelete = Utils.castView(view, R.id.picture_delete, "field 'pictureDelete'", TextView.class);
    view7f090865 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItDeleteLytClicked();
      }
    });
    target.mBackGroundImg = Utils.findRequiredViewAsType(source, R.id.pic_detail_1, "field 'mBackGroundImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    // target is cleared before anything else, so a second unbind() fails fast with
    // IllegalStateException instead of nulling fields twice.
    DocAlbumActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIcon = null;
    target.picTitle = null;
    target.mPicEditBtn = null;
    target.mEditStatusParent = null;
    target.mCheckAllBtn = null;
    target.mCancelBtn = null;
    target.mCheckedAllIcon = null;
    target.emptyLayout = null;
    target.emptyContentText = null;
    target.recyclerView = null;
    target.uploadBtn = null;
    target.bottomLayout = null;
    target.pictureRestore = null;
    target.pictureDelete = null;
    target.mBackGroundImg = null;

    // Removing each listener drops the anonymous handler's reference to the activity before the
    // view field itself is cleared.
    view7f090854.setOnClickListener(null);
    view7f090854 = null;
    view7f090859.setOnClickListener(null);
    view7f090859 = null;
    view7f09012f.setOnClickListener(null);
    view7f09012f = null;
    view7f09010e.setOnClickListener(null);
    view7f09010e = null;
    view7f090863.setOnClickListener(null);
    view7f090863 = null;
    view7f090866.setOnClickListener(null);
    view7f090866 = null;
    view7f090865.setOnClickListener(null);
    view7f090865 = null;
  }
}
