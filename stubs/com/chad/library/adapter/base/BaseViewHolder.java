/*
 * Stands in for BaseRecyclerViewAdapterHelper 2.x's view holder (com.chad.library.adapter.base). The
 * served 3.0.14 holds it as viewholder.BaseViewHolder; this name hands on to it. The adapter makes
 * holders of this class through its public (View) constructor.
 */
package com.chad.library.adapter.base;

import android.view.View;

public class BaseViewHolder extends com.chad.library.adapter.base.viewholder.BaseViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
