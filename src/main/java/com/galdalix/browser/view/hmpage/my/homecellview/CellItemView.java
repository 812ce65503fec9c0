/*
 * A cell view whose edit look depends on its add flag, which the adapter sets through the
 * package-private setAdd before calling setEdit.
 */
package com.galdalix.browser.view.hmpage.my.homecellview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solverio.search.R;

/**
 * One cell of the home grid: icon, title and, in edit mode, the delete cross. The add cell hides
 * while editing.
 */
public class CellItemView extends RelativeLayout {

    private boolean mIsAdd;

    public CellItemView(Context context) {
        super(context);
    }

    public CellItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAdd() {
        return mIsAdd;
    }

    void setAdd(boolean isAdd) {
        mIsAdd = isAdd;
    }

    public void setEdit(boolean edit) {
        ImageView cross = findViewById(R.id.cell_item_delete);
        cross.setVisibility(edit && !mIsAdd ? View.VISIBLE : View.GONE);
        // Only the add cell changes its own visibility here, so a normal cell hidden as the
        // dragged slot stays hidden.
        if (mIsAdd) {
            setVisibility(edit ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
