/*
 * Wraps the shared HomePageController's view in a frame for one tab and passes tab calls to the
 * controller. The constructor registers this instance with the controller and moves its single
 * content view into a new frame; destroy takes the view out and unregisters. Back only leaves edit
 * mode, and url loads go to whichever HomePageView was set active.
 */
package com.galdalix.browser.view.hmpage;

import android.content.Context;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galdalix.browser.view.hmpage.my.HomePageController;

/**
 * The home page shown in a HomePageView tab: it hosts HomePageController's view and hands the
 * links opened there to the tab that is active.
 */
public class HomeBase {

    /**
     * Implemented by the tab hosting the home page, which keeps the page it shows.
     */
    public interface IPageListener {
        int getCurrentPage();

        void setCurrentPage(int currentPage);
    }

    private final HomePageController mController;
    private final FrameLayout mView;
    private final View mContentView;
    private HomePageView mActiveWebView;
    private IPageListener mPageListener;
    private boolean mContextMenued;

    private HomeBase(Context context) {
        // Registers this instance with the shared controller; destroy clears it with null.
        mController = HomePageController.getInstance();
        mController.setHomeBase(this);
        mContentView = mController.getHomePageView();
        // The controller's one view may still sit in an earlier frame; addView would throw while
        // it has a parent.
        if (mContentView.getParent() != null) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        mView = new FrameLayout(context);
        mView.addView(mContentView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public static HomeBase create(Context context) {
        return new HomeBase(context);
    }

    public void setContentViewMarginTop(int margin) {
        // The cast relies on the FrameLayout params set in the constructor.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
        lp.topMargin = margin;
        mContentView.setLayoutParams(lp);
    }

    public View getView() {
        return mView;
    }

    public void destroy() {
        // Frees the content view so another HomeBase can take it.
        mView.removeView(mContentView);
        mController.setHomeBase(null);
        mActiveWebView = null;
        mPageListener = null;
    }

    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return null;
    }

    public void clearContextMenuFlag() {
        mContextMenued = false;
    }

    public HomePageView getActiveWebView() {
        return mActiveWebView;
    }

    public void setActiveWebView(HomePageView view) {
        mActiveWebView = view;
    }

    public void setPageListener(IPageListener listener) {
        mPageListener = listener;
    }

    public void onResume(boolean force) {
        mController.onResume();
        if (mPageListener != null) {
            // Passes the controller's current page to the tab so it can remember it.
            mPageListener.setCurrentPage(mController.getCurPage());
        }
    }

    public void onPause(boolean force) {
        mController.onPause();
    }

    /**
     * Back first leaves the cells' edit mode.
     */
    public boolean canGoBack() {
        // True only in edit mode, so back leaves edit mode first instead of leaving the home page.
        return mController.isEdit();
    }

    public void goBack() {
        setEdit(false);
    }

    public boolean canFlingPage(int action) {
        // The home page never flings between pages.
        return false;
    }

    public boolean flingPage(int action) {
        return false;
    }

    public void setEdit(boolean edit) {
        if (edit) {
            mController.setEdit(true);
        } else if (mController.isEdit()) {
            mController.resumeEdit();
        }
    }

    /**
     * Opens url in the tab showing the home page.
     */
    public void loadUrl(String referer, String title, String url) {
        // With no active HomePageView set, the url is dropped.
        if (mActiveWebView != null) {
            mActiveWebView.loadUrl(url);
        }
    }
}
