/*
 * Attaches sixteen views of FileImagePickActivity's layout to the activity's fields and detaches
 * them again in unbind. The constructor resolves each id under a root view and checks its type. A
 * missing id or a view of another class stops construction with an IllegalStateException that
 * names the field. No listeners are set, so unbind only has to clear the fields, and it may run
 * only once.
 */
package com.ralvania.picmanager.ui.filepart;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solverio.search.R;

public class FileImagePickActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a repeat call.
   */
  private FileImagePickActivity target;

  /**
   * Takes the decor view as the search root, so the activity must have set its content view before
   * this runs.
   */
  public FileImagePickActivity_ViewBinding(FileImagePickActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FileImagePickActivity_ViewBinding(FileImagePickActivity target, View source) {
    this.target = target;

    target.mIvBask = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBask'", ImageView.class);
    target.mFoldersParent = Utils.findRequiredViewAsType(source, R.id.btn_folder, "field 'mFoldersParent'", FrameLayout.class);
    target.mEditBtn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'mEditBtn'", TextView.class);
    target.mFolderRecyclerView = Utils.findRequiredViewAsType(source, R.id.folder_list, "field 'mFolderRecyclerView'", RecyclerView.class);
    target.mImageRecyclerView = Utils.findRequiredViewAsType(source, R.id.image_list, "field 'mImageRecyclerView'", RecyclerView.class);
    // The id and the field type must agree with the layout: this field expects the tv_confirm_btn
    // view to be a LinearLayout, and any other class makes the lookup throw.
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.tv_confirm_btn, "field 'mBottomLayout'", LinearLayout.class);
    target.mWatchBtn = Utils.findRequiredViewAsType(source, R.id.picture_watch, "field 'mWatchBtn'", RelativeLayout.class);
    target.mJiaMiBtn = Utils.findRequiredViewAsType(source, R.id.picture_jiami, "field 'mJiaMiBtn'", RelativeLayout.class);
    target.mFolderTitle = Utils.findRequiredViewAsType(source, R.id.folder_title, "field 'mFolderTitle'", TextView.class);
    // Bound as a plain View with no type check, so any view class under this id is accepted.
    target.mMaskBg = Utils.findRequiredView(source, R.id.masking, "field 'mMaskBg'");
    target.mEditParent = Utils.findRequiredViewAsType(source, R.id.edit_status_parent, "field 'mEditParent'", LinearLayout.class);
    target.mCheckAllBtn = Utils.findRequiredViewAsType(source, R.id.check_all_btn, "field 'mCheckAllBtn'", LinearLayout.class);
    target.mCancelEditBtn = Utils.findRequiredViewAsType(source, R.id.cancel_edit_btn, "field 'mCancelEditBtn'", TextView.class);
    target.mCheckAllIcon = Utils.findRequiredViewAsType(source, R.id.pic_checkedAll_icon, "field 'mCheckAllIcon'", ImageView.class);
    target.mDeleteBtn = Utils.findRequiredViewAsType(source, R.id.picture_shanchu, "field 'mDeleteBtn'", RelativeLayout.class);
    target.mPictureMenu = Utils.findRequiredViewAsType(source, R.id.picture_menu, "field 'mPictureMenu'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FileImagePickActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this every bound field is null, so the activity cannot use these views again without a
    // new binding.
    target.mIvBask = null;
    target.mFoldersParent = null;
    target.mEditBtn = null;
    target.mFolderRecyclerView = null;
    target.mImageRecyclerView = null;
    target.mBottomLayout = null;
    target.mWatchBtn = null;
    target.mJiaMiBtn = null;
    target.mFolderTitle = null;
    target.mMaskBg = null;
    target.mEditParent = null;
    target.mCheckAllBtn = null;
    target.mCancelEditBtn = null;
    target.mCheckAllIcon = null;
    target.mDeleteBtn = null;
    target.mPictureMenu = null;
  }
}
