/*
 * Rebuilds its children on each setCellList call: old rows are removed, then one inflated ItemView
 * per link is added in list order. The listener is read at click time, so it may be set before or
 * after the list.
 */
package com.galdalix.browser.view.hmpage.my.homelinkview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solverio.search.R;

import java.util.List;

/**
 * The links of one group, one ItemView each; a tap goes to the touch listener.
 */
public class GroupDataView extends LinearLayout {

    private LinkTouchListener mTouchListener;

    public GroupDataView(Context context) {
        super(context);
    }

    public GroupDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCellList(int groupId, List<LinkItemInfo> list) {
        removeAllViews();
        if (list == null) {
            return;
        }
        for (final LinkItemInfo info : list) {
            // Inflated without attaching so this layout's params apply; it is added below, after
            // init and its click listener.
            ItemView item = (ItemView) LayoutInflater.from(getContext()).inflate(R.layout.homepage_link_item, this, false);
            item.init(info);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTouchListener != null) {
                        mTouchListener.onLinkTouch(info);
                    }
                }
            });
            addView(item);
        }
    }

    public void setTouchListener(LinkTouchListener listener) {
        mTouchListener = listener;
    }
}
