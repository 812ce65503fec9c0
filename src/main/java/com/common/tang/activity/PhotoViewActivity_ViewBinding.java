/*
 * Butterknife binding that finds the required PhotoView in the layout, assigns it to the
 * activity's mPhotoView, and clears it again on unbind.
 */
package com.common.tang.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.solverio.search.R;

public class PhotoViewActivity_ViewBinding implements Unbinder {
  private PhotoViewActivity target;

  public PhotoViewActivity_ViewBinding(PhotoViewActivity target) {
    // Without an explicit view, the window's decor view is used as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  public PhotoViewActivity_ViewBinding(PhotoViewActivity target, View source) {
    this.target = target;

    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'mPhotoView'", PhotoView.class);
  }

  @Override
  public void unbind() {
    PhotoViewActivity target = this.target;
    // Because target is nulled on the first call, a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhotoView = null;
  }
}
