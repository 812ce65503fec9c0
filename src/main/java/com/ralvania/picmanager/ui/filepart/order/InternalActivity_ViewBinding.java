/*
 * Binds fifteen views from an InternalActivity's layout into that activity's fields and later
 * clears them again. The constructor looks each view up by resource id with ButterKnife's
 * Utils.findRequiredViewAsType, which throws if a view is missing or has the wrong type. unbind
 * nulls the same fields and drops the activity reference. Call unbind only after construction and
 * at most once.
 */
package com.ralvania.picmanager.ui.filepart.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.solverio.search.R;

public class InternalActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null means the bindings were already cleared.
   */
  private InternalActivity target;

  /**
   * Searches the window's decor view, the root of the activity's whole view tree, so every id
   * below must appear somewhere in the activity layout.
   */
  public InternalActivity_ViewBinding(InternalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The source may be any view whose subtree contains all fifteen ids; binding stops at the first
   * id that is missing.
   */
  public InternalActivity_ViewBinding(InternalActivity target, View source) {
    this.target = target;

    // The quoted text names the field in the exception message if the lookup fails.
    target.mFolderTitle = Utils.findRequiredViewAsType(source, R.id.file_folder_title, "field 'mFolderTitle'", TextView.class);
    target.mFolderBack = Utils.findRequiredViewAsType(source, R.id.file_folder_back, "field 'mFolderBack'", ImageView.class);
    target.mPast = Utils.findRequiredViewAsType(source, R.id.img_paste, "field 'mPast'", ImageView.class);
    target.floatingActionMenu = Utils.findRequiredViewAsType(source, R.id.floating_action_menu, "field 'floatingActionMenu'", FloatingActionMenu.class);
    target.floatingFolder = Utils.findRequiredViewAsType(source, R.id.floating_folder, "field 'floatingFolder'", FloatingActionButton.class);
    target.floatingFile = Utils.findRequiredViewAsType(source, R.id.floating_file, "field 'floatingFile'", FloatingActionButton.class);
    target.mFileCopyItem = Utils.findRequiredViewAsType(source, R.id.file_copy_item, "field 'mFileCopyItem'", RelativeLayout.class);
    target.mFileCutItem = Utils.findRequiredViewAsType(source, R.id.file_cut_item, "field 'mFileCutItem'", RelativeLayout.class);
    target.mFileDeleteItem = Utils.findRequiredViewAsType(source, R.id.file_delete_item, "field 'mFileDeleteItem'", RelativeLayout.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.file_bottom_layout, "field 'mBottomLayout'", LinearLayout.class);
    target.mFileMoreBtn = Utils.findRequiredViewAsType(source, R.id.file_more_btn, "field 'mFileMoreBtn'", ImageView.class);
    target.mCancelFromOther = Utils.findRequiredViewAsType(source, R.id.cancel_from_other, "field 'mCancelFromOther'", ImageView.class);
    target.mOtherBottomLayout = Utils.findRequiredViewAsType(source, R.id.other_bottom_layout, "field 'mOtherBottomLayout'", RelativeLayout.class);
    target.mOtherBottomIcon = Utils.findRequiredViewAsType(source, R.id.other_bottom_icon, "field 'mOtherBottomIcon'", ImageView.class);
    target.mOtherBottomText = Utils.findRequiredViewAsType(source, R.id.other_bottom_text, "field 'mOtherBottomText'", TextView.class);
  }

  @Override
  public void unbind() {
    InternalActivity target = this.target;
    // A second call lands here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binder counts as unbound from here on.
    this.target = null;

    // Nulling each field means the activity no longer refers to these views.
    target.mFolderTitle = null;
    target.mFolderBack = null;
    target.mPast = null;
    target.floatingActionMenu = null;
    target.floatingFolder = null;
    target.floatingFile = null;
    target.mFileCopyItem = null;
    target.mFileCutItem = null;
    target.mFileDeleteItem = null;
    target.mBottomLayout = null;
    target.mFileMoreBtn = null;
    target.mCancelFromOther = null;
    target.mOtherBottomLayout = null;
    target.mOtherBottomIcon = null;
    target.mOtherBottomText = null;
  }
}
