/*
 * Binds the fragment's RecyclerView and upload button to views found by id under the given root,
 * and clears both fields on unbind; a second unbind throws IllegalStateException.
 */
package com.ralvania.picmanager.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solverio.search.R;

public class PrivateDocFragment_ViewBinding implements Unbinder {
  private PrivateDocFragment target;

  public PrivateDocFragment_ViewBinding(PrivateDocFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the layout lacks either id or the view has
    // another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.pic_fragment_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mUploadBtn = Utils.findRequiredViewAsType(source, R.id.pic_upload_btn, "field 'mUploadBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    PrivateDocFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mUploadBtn = null;
  }
}
