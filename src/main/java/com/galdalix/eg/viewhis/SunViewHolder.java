/*
 * Holds one child view that fills the frame, and passes full-screen bar requests on to the shared
 * controller. setContent swaps the child and first detaches it from any earlier parent. The two
 * bar methods do nothing when GlobleParams has no controller.
 */
package com.galdalix.eg.viewhis;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.galdalix.browser.GlobleParams;
import com.galdalix.browser.view.full.FullCtl;

/**
 * The frame of one history item: it holds the item's page view (or its error view).
 */
public class SunViewHolder extends FrameLayout {

    public SunViewHolder(Context context) {
        super(context);
    }

    void setContent(View view) {
        // Setting the view that is already shown returns early, so the view is not removed and
        // added again.
        if (getChildCount() == 1 && getChildAt(0) == view) {
            return;
        }
        // A null view just leaves the frame empty.
        removeAllViews();
        if (view != null) {
            // A view can have only one parent, and addView throws if it still has one, so the view
            // is taken from its old parent first.
            if (view.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * In auto full-screen, a page starting to load shows both bars for a moment.
     */
    public void resetTopAndBottom() {
        FullCtl fullCtl = GlobleParams.getFullCtl();
        if (fullCtl != null) {
            fullCtl.showBothTemp();
        }
    }

    /**
     * In auto full-screen, hides both bars again (animated).
     */
    public void startHideWithAnimation() {
        FullCtl fullCtl = GlobleParams.getFullCtl();
        if (fullCtl != null) {
            fullCtl.commitBar();
        }
    }
}
