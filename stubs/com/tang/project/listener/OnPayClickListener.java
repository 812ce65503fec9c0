/*
 * Stands in for the maker's unpublished com.tang.project module: a callback interface.
 */
package com.tang.project.listener;

import android.view.View;

public interface OnPayClickListener {

    void onClick(View view);

    void setPayType(int payType);
}
