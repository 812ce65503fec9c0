/*
 * ButterKnife view binding for PicFragment. The constructor finds the list and the upload button
 * by id in the inflated root and assigns them to the fragment's fields. unbind clears both fields.
 */
package com.ralvania.picmanager.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solverio.search.R;

public class PicFragment_ViewBinding implements Unbinder {
    private PicFragment target;

    public PicFragment_ViewBinding(PicFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.pic_fragment_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mUploadBtn = Utils.findRequiredViewAsType(source, R.id.pic_upload_btn, "field 'mUploadBtn'", ImageView.class);
    }

    @Override
    public void unbind() {
        PicFragment target = this.target;
        // A second unbind throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mUploadBtn = null;
    }
}
