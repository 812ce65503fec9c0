/*
 * Wraps one home page, a HomeBase and its content view, that is held in static fields and so
 * shared by every instance. The instance that resumes detaches the shared view from its old
 * parent, adds it to itself and becomes HomeBase's active view and page listener. Navigation,
 * fling and context-menu calls go to HomeBase when one exists and otherwise fall back to the
 * superclass. The current page index lives in each instance and is written to and read from the
 * state Bundle.
 */
package com.galdalix.browser.view.hmpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebBackForwardList;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.LogUtils;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.eg.impl.ExtSunView;
import com.galdalix.eg.interfc.ISunViewCb;
import com.solverio.search.R;
import com.zhy.changeskin.SkinManager;

public class HomePageView extends ExtSunView implements HomeBase.IPageListener {

    private static final String TAG = "HomePageView";
    /**
     * Static, so all instances share one content view, which can have only one parent at a time.
     */
    private static View mMainView;
    private static HomeBase sHomePage;
    private FrameLayout.LayoutParams mLp = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);
    /**
     * Stays -1 until it is set or restored.
     */
    private int mCurrentPage = -1;
    /**
     * Static, so a margin set before the home page exists is applied when it is created.
     */
    private static int mMarginTop;

    public HomePageView(Context context) {
        super(context);
        setLayoutParams(mLp);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Creation depends on mMainView being null, so after release the next call builds a new
     * HomeBase. Skin injection runs once, at creation.
     */
    public void makeSureViewIsCreated() {
        if (mMainView == null) {
            sHomePage = HomeBase.create(getContext());
            sHomePage.setContentViewMarginTop(mMarginTop);
            final View mainView = sHomePage.getView();

            SkinManager.getInstance().injectSkin(mainView);

            mMainView = mainView;
        }
    }

    /**
     * Drops both static references and destroys the HomeBase; it does not detach the view from its
     * current parent.
     */
    public static void release() {
        if (mMainView != null) {
            mMainView = null;
        }
        if (sHomePage != null) {
            sHomePage.destroy();
            sHomePage = null;
        }
    }

    @Override
    public int getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {

        LogUtils.i(TAG, "mContextMenued true");
        if (sHomePage == null) {
            return null;
        }
        return sHomePage.getContextMenuInfo();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The context-menu flag is cleared at the start of each gesture; interception itself is
        // left to the superclass.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (sHomePage != null) {
                sHomePage.clearContextMenuFlag();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onResume() {
        preResume(false);
    }

    public void preResume(boolean force) {
        makeSureViewIsCreated();

        if (sHomePage == null) {
            return;
        }
        // A view can have only one parent, and addView throws if it still has one, so the shared
        // view is detached from the previous instance before it is added here.
        if (sHomePage.getActiveWebView() != this) {

            if (mMainView != null) {
                ViewGroup vp = (ViewGroup) mMainView.getParent();
                if (vp != null) {
                    vp.removeView(mMainView);
                }
            }

            addView(mMainView, mLp);
            sHomePage.setActiveWebView(this);
            sHomePage.setPageListener(this);
        }
        // The view is already attached at this point; only HomeBase.onResume is skipped while
        // MainActivity has no instance.
        if (MainActivity.getInstance() == null) {
            return;
        }

        sHomePage.onResume(force);
    }

    @Override
    public void onPause() {
        prePause(false);
    }

    public void prePause(boolean force) {
        // Ensures the home page exists before pausing it.
        makeSureViewIsCreated();
        sHomePage.onPause(force);
    }

    @Override
    public void destroy() {
        super.destroy();

        // Only the owning instance clears the active view and listener, so destroying an inactive
        // instance does not unhook the one in use.
        if (sHomePage != null && sHomePage.getActiveWebView() == this) {
            sHomePage.setActiveWebView(null);
            sHomePage.setPageListener(null);
        }
        if (mMainView != null) {
            // Removes the shared view without requesting a layout pass.
            removeViewInLayout(mMainView);
        }
    }

    @Override
    public Bitmap getBitmap(int width, int height) {
        // Crops the top-left width x height of the drawing cache of the nearest ancestor with id
        // contentlayout. Returns null if the size is not positive, no such ancestor exists or the
        // cache is empty; a size larger than the cache makes createBitmap throw.
        Bitmap bitmap = null;
        if (width > 0 && height > 0) {
            ViewParent parentVp = getParent();
            for (; parentVp != null; parentVp = parentVp.getParent()) {
                if (((View) parentVp).getId() == R.id.contentlayout) {
                    break;
                }
            }
            View contentView = (View) parentVp;
            if (contentView == null) {
                return null;
            }
            contentView.setDrawingCacheEnabled(true);
            contentView.buildDrawingCache();
            Bitmap content = contentView.getDrawingCache();
            if (content == null) {
                return null;
            }
            bitmap = Bitmap.createBitmap(content, 0, 0, width, height - 0);
            // The drawing cache is freed and disabled once the crop is made, so it is not kept
            // between calls.
            contentView.destroyDrawingCache();
            contentView.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void loadUrl(String url) {
        // javascript: URLs are dropped entirely: neither the client nor the superclass sees them.
        if (url.startsWith("javascript:")) {
            return;
        }

        final String fUrl = url;

        // Posted, so the client's shouldOverrideUrlLoading runs after this call returns, after
        // super.loadUrl has already been called.
        post(new Runnable() {
            @Override
            public void run() {
                ISunViewCb sunViewClient = getSunViewClient();
                if (sunViewClient != null) {
                    sunViewClient.shouldOverrideUrlLoading(HomePageView.this, fUrl);
                }
            }
        });

        super.loadUrl(url);
    }

    @Override
    public boolean canGoBack() {
        if (sHomePage != null) {
            return sHomePage.canGoBack();
        }
        return super.canGoBack();
    }

    @Override
    public void goBack() {
        if (sHomePage != null) {
            sHomePage.goBack();
        } else {
            super.goBack();
        }
    }

    @Override
    public boolean canFlingPage(int action) {
        if (sHomePage != null) {
            return sHomePage.canFlingPage(action);
        }
        return super.canFlingPage(action);
    }

    @Override
    public boolean flingPage(int action) {
        if (sHomePage != null) {
            return sHomePage.flingPage(action);
        }
        return super.flingPage(action);
    }

    @Override
    public WebBackForwardList saveState(Bundle outState) {
        if (outState != null) {
            // Saved under the key "mCurrentPage", which restoreState reads back.
            outState.putInt("mCurrentPage", mCurrentPage);
        }
        return super.saveState(outState);
    }

    @Override
    public WebBackForwardList restoreState(Bundle inState) {
        if (inState != null) {
            // Falls back to 0, not -1, when the Bundle lacks the key.
            mCurrentPage = inState.getInt("mCurrentPage", 0);
        }
        return super.restoreState(inState);
    }

    public static void setEdit(boolean is) {
        if (sHomePage != null) {
            sHomePage.setEdit(is);
        }
    }

    /**
     * Stored statically as well, so a home page created later gets the same margin.
     */
    public static void setContentViewMarginTop(int margin) {
        mMarginTop = margin;
        if (sHomePage != null) {
            sHomePage.setContentViewMarginTop(margin);
        }
    }

    @Override
    public int getSunViewType() {
        return 2;
    }

    @Override
    public boolean isHomePage() {
        return true;
    }
}
