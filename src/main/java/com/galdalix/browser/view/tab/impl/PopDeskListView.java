/*
 * Scrollable list of desk rows, capped at 70% of the screen height, built from a
 * `PopDeskItemAdapter` into the child `LinearLayout` `linear_layout`. `setAdapter` registers an
 * observer, so any adapter change rebuilds every row through `update`. Touches go first to
 * `SwipeScreenHelper`, which calls back through the `Callback` methods. The hit test stores the
 * touched row index in `currentId`. The dismiss paths use that index to find the adapter item and
 * report its desk id to `IDeskSwitchListener`.
 */
package com.galdalix.browser.view.tab.impl;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.galdalix.browser.view.tab.DeskItem;
import com.solverio.search.R;

public class PopDeskListView extends ScrollView implements SwipeScreenHelper.Callback {
    private PopDeskItemAdapter mAdapter;
    private LinearLayout mLinearLayout;

	/** 分屏服务响应接口 */
	private IDeskSwitchListener mDeskSwitchlistener = null;
	/**
	 * Index of the row last hit by `getChildAtPosition`, used as an adapter position; -1 until a
	 * touch hits a row.
	 */
	private int currentId = -1;
	private SwipeScreenHelper mSwipeScreenHelper;

	/**
	 * Must come after inflation, because `update` uses `mLinearLayout`, which is assigned in
	 * `onFinishInflate`.
	 */
	public void setAdapter(PopDeskItemAdapter adapter,IDeskSwitchListener listener) {
        mAdapter = adapter;
		mDeskSwitchlistener = listener;
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            public void onChanged() {
                update();
            }

            public void onInvalidated() {
                update();
            }
        });
        update();
    }
	  private int getScreenHeight(Context context) {

	        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

	        return windowManager.getDefaultDisplay().getHeight();

	    }

	/** 列表高度不超过屏幕高度的 70% */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		 // For example, on a 2000 px screen the cap is 1400.0. A requested 1800 becomes 1400,
		 // while 1200 is kept.
		 double dimensionPixelOffset = getScreenHeight(getContext()) * 0.7;

	        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

	        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

	      if (heightMode == MeasureSpec.EXACTLY) {

	            if (!(heightSize <= dimensionPixelOffset)) heightSize=(int) dimensionPixelOffset;

	        } else {
	            if (heightMode == MeasureSpec.UNSPECIFIED) {

		            if (!(heightSize <= dimensionPixelOffset)) heightSize=(int) dimensionPixelOffset;
	            } else if (heightMode == MeasureSpec.AT_MOST) {

		            if (!(heightSize <= dimensionPixelOffset)) heightSize=(int) dimensionPixelOffset;
	            }
	        }
	        // The original mode is kept and only the size is capped.
	        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);

	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	public void removeViewInLayout(View view) {
		// Uses the row index from the last hit test to close that desk, refreshes the adapter,
		// then runs the dismiss animation on the view.
		DeskItem current =   (DeskItem) mAdapter.getItem(currentId);
		mDeskSwitchlistener.onDeskClose(current.mDeskId);
		mAdapter.notifyDataSetChanged();
		dismissChild(view);
	}
	/** 分屏特性的手势拦截操作 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The swipe helper gets the first chance; when it claims the gesture, the scroll view's
		// own intercept is skipped.
		return mSwipeScreenHelper.onInterceptTouchEvent(ev)
				|| super.onInterceptTouchEvent(ev);
	}

	/** 分屏特性的手势响应处理操作 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mSwipeScreenHelper.onTouchEvent(ev) || super.onTouchEvent(ev);
	}
	
	/** 滑动消失 */
	private void dismissChild(final View child) {
		// Dismisses with a velocity of 0.
		mSwipeScreenHelper.dismissChild(child, 0);
	}
	 public PopDeskListView(Context context, AttributeSet attrs) {
	        super(context, attrs,0);
	        // The helper is given the density and the paging touch slop so that drag thresholds
	        // scale with the screen.
	        float densityScale = getResources().getDisplayMetrics().density;
	        float pagingTouchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
	        mSwipeScreenHelper = new SwipeScreenHelper(0, this, densityScale, pagingTouchSlop);
    }
	 /** 分屏特性的手势响应接口 */
		public View getChildAtPosition(final MotionEvent ev) {
			// Find the child view that was touched (perform a hit test)
			final float x = ev.getX() + getScrollX();
			// Scroll offsets turn viewport coordinates into content coordinates. Rows that are not
			// `VISIBLE` are skipped.
			final float y = ev.getY() + getScrollY();
			for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
				final View child = mLinearLayout.getChildAt(i);
				if (child.getVisibility() == View.VISIBLE
						&& x >= child.getLeft() && x < child.getRight()
						&& y >= child.getTop() && y < child.getBottom()) {
					currentId = i;
					return child;
				}
			}
			return null;
		}

    	// 分屏手势飞走操作接口
		public View getChildContentView(final View v) {
			// The helper moves the row's inner content area rather than the whole row.
			return v.findViewById(R.id.content_item);
		}
		// 所有子项都可以滑动关闭
		@Override
		public boolean canChildBeDismissed(View v) {
			return true;
		}
		// 分屏手势操作接口
		@Override
		public void onBeginDrag(View v) {
			// Keeps ancestors from taking the gesture while a row is being dragged.
			requestDisallowInterceptTouchEvent(true);
			v.setActivated(true);
		}
		// 分屏手势关闭接口
		@Override
		public void onChildDismissed(View v) {
			// The row is read before `removeView`, which shifts the indices. Removing the adapter
			// item and notifying triggers a full `update` through the observer.
			View tempView = mLinearLayout.getChildAt(currentId);
			mLinearLayout.removeView(v);
			mAdapter.removeItem(mAdapter.getItem(currentId));
			mAdapter.notifyDataSetChanged();
			if (tempView instanceof PopDeskItemView) {
					int deskId = ((PopDeskItemView) tempView).mThumbnail.mDeskId;
					mDeskSwitchlistener.onDeskClose(deskId);
			}

			
		}
		// 分屏手势组件状态切换接口
		@Override
		public void onDragCancelled(View v) {
			v.setActivated(false);
		}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// `linear_layout` must exist in the inflated children, since every other method uses it.
		setScrollbarFadingEnabled(true);
        mLinearLayout = (LinearLayout)findViewById(R.id.linear_layout);
    }

    public void update() {
        // Every row is removed first and one is added per pass, so the child count equals `i` at
        // each step and `getView` receives null.
        mLinearLayout.removeAllViews();
        if(mAdapter==null) return;
        for(int i=0;i<mAdapter.getCount();i++) {
            View old = null;
            if(i < mLinearLayout.getChildCount()) {
                old = mLinearLayout.getChildAt(i);
                old.setVisibility(View.VISIBLE);
            }

            View item = mAdapter.getView(i, old, mLinearLayout);
            if( old==null ) {
                // The listener does nothing but makes the row clickable, and sound effects are
                // turned off for it.
                item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });

                item.setSoundEffectsEnabled(false);

                mLinearLayout.addView(item);
            }
        }

        for(int i=mAdapter.getCount();i<mLinearLayout.getChildCount();i++) {
            mLinearLayout.getChildAt(i).setVisibility(View.GONE);
        }
    }
}
