/*
 * Shows a fixed-width PopupWindow that lists menu names through PopMenuListView, placed at screen
 * coordinates worked out from a view and a point relative to it. popMenuPickwindow places it
 * beside a point in a view; popMenuPickUrlBar places it below a URL-bar point. Each pop call
 * replaces mMenuView and window. isPopWindowShowing needs a pop call first, since window starts
 * null. releasePopWindow detaches and dismisses everything and nulls mContext, so later pop calls
 * on the same instance fail when they read resources.
 */
package com.galdalix.browser.view.ctmenu;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galdalix.browser.utils.DisplayTool;
import com.solverio.search.R;
import com.zhy.changeskin.SkinManager;

public class PopMenuMgr {
    /**
     * Null before the first pop call and after releasePopWindow.
     */
    public PopupWindow window;
    public Context mContext;
    private PopMenuListView mMenuView;

    public PopMenuMgr(Context context) {
        mContext = context;
    }

    /**
     * 返回PopMenu 的 view
     *
     * @return PopMenuView
     */
    public PopMenuListView getPopMenuView() {
        return mMenuView;
    }

    public boolean isPopWindowShowing() {
        return window.isShowing();
    }

    public void releasePopWindow() {
        if (mMenuView != null) {
            // Unhooks the pick listener and detaches the view from its parent before the reference
            // is dropped.
            mMenuView.setMenuPickListener(null);
            ViewGroup vg = (ViewGroup) mMenuView.getParent();
            if (vg != null) {
                vg.removeView(mMenuView);
            }
            mMenuView = null;
        }
        if (window != null) {
            window.dismiss();
        }
        window = null;
        mContext = null;
    }

    public void disMissPopWindow() {
        if (window != null) {
            window.dismiss();
        }
    }

    public void popMenuPickwindow(View anchorView, int sliderEdgeRight, int sliderEdgeBottom, String[] menuNames) {
        Resources resource = mContext.getResources();
        //选项的宽度
        int width = (int) resource.getDimension(R.dimen.ct_menu_width);
        mMenuView = new PopMenuListView(mContext, menuNames);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int anchorScreenX = location[0];
        // sliderEdgeBottom is an offset from the anchor's top on screen; e.g. anchor top 200 and
        // offset 300 give 500.
        int menuTopY = sliderEdgeBottom + location[1];
        int count = mMenuView.getAdapter().getCount();
        // popMenu 的总高度
        int menuHeight = ((int) resource.getDimension(R.dimen.ct_menu_item_height) + DisplayTool.dipToPixel(2)) * count;
        window = new PopupWindow(mMenuView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);

        int anchorViewHeight = anchorView.getHeight();
        int anchorViewWidth = anchorView.getWidth();

        int rightMargin;
        //判断右边够不够
        if (sliderEdgeRight + width > anchorViewWidth) {
            sliderEdgeRight = sliderEdgeRight - width;
            rightMargin = DisplayTool.dipToPixel(6);
        } else {
            rightMargin = DisplayTool.dipToPixel(6);
        }
        int right = sliderEdgeRight + rightMargin;
        int bottomLimit = anchorViewHeight + menuTopY;
        // bottomLimit is computed from menuTopY itself, so the test reduces to menuHeight >
        // anchorViewHeight. In that case the menu is raised by the difference; e.g. anchor 1500
        // and menu 1600 move it up 100px.
        if (menuTopY + menuHeight > bottomLimit) { // 显示超过底部
            menuTopY = bottomLimit - menuHeight;
        }
        window.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.skin_ct_menu_pop_bg));
        try {
            window.setBackgroundDrawable(SkinManager.getInstance().getResourceManager().getDrawableByName("skin_ct_menu_pop_bg"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With NO_GRAVITY, right and menuTopY are used as offsets from the top-left.
        window.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                right, menuTopY);
    }

    public void popMenuPickUrlBar(View anchorView, int sliderEdgeRight, int sliderEdgeBottom, String[] menuNames) {
        Resources resource = mContext.getResources();
        DisplayMetrics metric = mContext.getResources().getDisplayMetrics();
        //选项的宽度
        int width = (int) resource.getDimension(R.dimen.ct_menu_width);
        // Used only as the threshold in the y calculation below.
        int height = metric.heightPixels / 2; //高为屏幕一半
        mMenuView = new PopMenuListView(mContext, menuNames);
        window = new PopupWindow(mMenuView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        int anchorViewHeight = anchorView.getHeight();
        int anchorViewWidth = anchorView.getWidth();

        int rightMargin;
        //判断右边够不够
        if (sliderEdgeRight + width > anchorViewWidth) {
            sliderEdgeRight = sliderEdgeRight - width;
            rightMargin = DisplayTool.dipToPixel(6);
        } else {
            rightMargin = DisplayTool.dipToPixel(6);
        }
        int right = sliderEdgeRight + rightMargin;
        // Both branches yield sliderEdgeBottom + anchorViewHeight, so the menu's top sits one
        // anchor height below the given y; e.g. 120 + 56 = 176.
        int yas = sliderEdgeBottom > height ? sliderEdgeBottom + anchorViewHeight - 0 : sliderEdgeBottom + anchorViewHeight;

        window.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.skin_ct_menu_pop_bg));
        try {
            window.setBackgroundDrawable(SkinManager.getInstance().getResourceManager().getDrawableByName("skin_ct_menu_pop_bg"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        window.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                right, yas);
    }
}
