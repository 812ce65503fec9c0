/*
 * Shows the current desk's view as the only child, and rebuilds that whenever its SunViewAdapter
 * reports a change. A desk's view is moved out of any other parent before it is added. It also
 * hides the keyboard before running a follow-up action.
 */
package com.galdalix.browser.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.galdalix.browser.core.SunViewAdapter;
import com.galdalix.browser.core.Tab;
import com.galdalix.browser.view.full.FullCtl;

/**
 * The page area of the browser screen: it shows the view of the model's current desk, and
 * follows the model when the desk changes.
 */
public class SunViewShower extends FrameLayout {

    private SunViewAdapter mAdapter;
    private FullCtl mFullCtl;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            showCurrent();
        }
    };

    public SunViewShower(Context context) {
        super(context);
    }

    public SunViewShower(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(SunViewAdapter adapter) {
        if (mAdapter != null) {
            // The old adapter is unregistered so its changes stop moving views in here.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        // Shows the current desk at once rather than waiting for the first change.
        showCurrent();
    }

    public SunViewAdapter getModel() {
        return mAdapter;
    }

    public void setFullscreenHandler(FullCtl fullCtl) {
        mFullCtl = fullCtl;
    }

    private void showCurrent() {
        // With no adapter, no desk or no view, the area is left empty.
        Tab desk = mAdapter != null ? mAdapter.getCurrentDesk() : null;
        View view = desk != null ? desk.getView() : null;
        // When the desk's view is already the only child, nothing is removed or re-added, so an
        // unrelated change does not re-attach it.
        if (view != null && getChildCount() == 1 && getChildAt(0) == view) {
            return;
        }
        removeAllViews();
        if (view != null) {
            // A view may have only one parent; adding it while it is still attached elsewhere
            // throws.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Hides the soft keyboard, then runs after once it is gone.
     */
    public void hideKeyboard(final Runnable after) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean wasShown = imm != null && imm.hideSoftInputFromWindow(getWindowToken(), 0);
        if (after != null) {
            if (wasShown) {
                // After 200 ms, giving the keyboard time to close when the hide call reported
                // true.
                postDelayed(after, 200);
            } else {
                // Otherwise it runs on the next pass of the message loop.
                post(after);
            }
        }
    }
}
