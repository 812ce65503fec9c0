/*
 * Shows a list popup built from the visible items of an Android Menu, anchored to a view, and
 * passes taps on enabled items back to MainActivity.onContextItemSelected2. createPopup must run
 * before show, dismiss or isShowing, because they all use the popup it creates. Each show rebuilds
 * the adapter from the menu's current state and registers this object as the click listener.
 * onItemClick then reads that adapter. While the popup is up, an ImageButton anchor is marked
 * selected, and the dismiss listener clears that mark.
 */
package com.galdalix.browser.view.ctmenu;

import android.content.Context;
import android.graphics.Rect;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.utils.BrowserHelper;
import com.solverio.search.R;
import com.zhy.changeskin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class MenuPopupContext implements AdapterView.OnItemClickListener {

	private final Menu mMenu;
	private final MainActivity mActivity;
	/**
	 * Null until createPopup runs, so isShowing and dismiss throw a NullPointerException if called
	 * before it.
	 */
	private ListPopupWindow mPopupWinodws;

	/**
	 * Replaced on every show, so the position passed to onItemClick indexes the list that was
	 * shown last.
	 */
	private PopMenuWindowAdapter mAdapter;
	private final int mVerticalFadeDistance;

	public MenuPopupContext(MainActivity activity, Menu menu) {
		mActivity = activity;
		mMenu = menu;
		mVerticalFadeDistance = activity.getResources().getDimensionPixelSize(R.dimen.menu_vertical_fade_distance);
	}

	public void createPopup(Context context, View anchorView) {
		mPopupWinodws = new ListPopupWindow(context, null, 0);
		BrowserHelper.setViewOverScrollNever(mPopupWinodws.getListView());
		mPopupWinodws.setModal(true);
		mPopupWinodws.setAnchorView(anchorView);
		mPopupWinodws.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
		mPopupWinodws.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Undoes the selected state that show sets on an ImageButton anchor.
				if (mPopupWinodws.getAnchorView() instanceof ImageButton) {
					mPopupWinodws.getAnchorView().setSelected(false);
				}
			}
		});
		mPopupWinodws.setWidth(context.getResources().getDimensionPixelSize(R.dimen.ct_menu_width));
	}

	public void dismiss() {
		if (isShowing()) {
			mPopupWinodws.dismiss();
		}
	}

	public boolean isShowing() {
		return mPopupWinodws.isShowing();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PopMenuWindowAdapter.PopMenuItem item = mAdapter.getItem(position);
		// Taps on disabled items do nothing, and the popup stays open.
		if (item.isEnable()) {
			dismiss();
			mActivity.onContextItemSelected2(item);
		}
	}

	public void show() {
		List<PopMenuWindowAdapter.PopMenuItem> its = new ArrayList<>();
		for (int i = 0; i < mMenu.size(); i++) {
			MenuItem menuItem = mMenu.getItem(i);
			// Hidden items are skipped, so adapter positions can differ from menu indices; the
			// menu's item id is copied so the activity can still identify the choice.
			if (menuItem.isVisible()) {
				PopMenuWindowAdapter.PopMenuItem popItem = new PopMenuWindowAdapter.PopMenuItem(menuItem.getTitle().toString());
				popItem.setEnable(menuItem.isEnabled());
				popItem.setItemId(menuItem.getItemId());
				its.add(popItem);
			}
		}
		mAdapter = new PopMenuWindowAdapter(mActivity, its);
		mPopupWinodws.setAdapter(mAdapter);

		Rect screenRect = new Rect();
		View dv = mActivity.getWindow().getDecorView();
		dv.getWindowVisibleDisplayFrame(screenRect);
		mPopupWinodws.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The plain drawable is set first so a background exists even if the skin lookup throws;
		// getBackground below needs one to read its padding.
		mPopupWinodws.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.skin_ct_menu_pop_bg));
		try {
			mPopupWinodws.setBackgroundDrawable(SkinManager.getInstance().getResourceManager().getDrawableByName("skin_ct_menu_pop_bg"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Rect bgPadding = new Rect();
		mPopupWinodws.getBackground().getPadding(bgPadding);
		int[] pos = new int[2];
		mPopupWinodws.getAnchorView().getLocationInWindow(pos);
		// getHeight returns the WRAP_CONTENT value (-2) set above, so the test is in effect
		// whether the anchor's top is at or past the visible frame's height. If so, the popup is
		// raised by the background's bottom padding, otherwise by its top padding. Example: top
		// padding 8, anchor at y 100 in a 1800-tall frame gives an offset of -8.
		int off = -(pos[1] + mPopupWinodws.getHeight() >= screenRect.height() ? bgPadding.bottom : bgPadding.top);
		mPopupWinodws.setVerticalOffset(off);
		mPopupWinodws.setOnItemClickListener(this);
		mPopupWinodws.show();
		ListView lv = mPopupWinodws.getListView();
		// The fading edge is set on the list view that exists after show.
		lv.setFadingEdgeLength(mVerticalFadeDistance);
		if (mPopupWinodws.getAnchorView() instanceof ImageButton)
			mPopupWinodws.getAnchorView().setSelected(true);
	}

}
