/*
 * Shows an error page as a sun view: the constructor inflates the eg_error_view layout, adds it
 * full-size, applies the current skin and makes this view the reload target. Clicking the error
 * layout calls loadUrl("reload") on this view, which posts the URL to the client callback and then
 * passes it to the superclass.
 */
package com.galdalix.eg.erpage;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.galdalix.eg.impl.ExtSunView;
import com.galdalix.eg.interfc.ISunView;
import com.galdalix.eg.interfc.ISunViewCb;
import com.solverio.search.R;
import com.zhy.changeskin.SkinManager;

/**
 * 错误页面
 *
 */
public class ErrView extends ExtSunView {
	private View mainView = null;
	private String title = null;
	/**
	 * -1 is MATCH_PARENT, so the error page fills this view in both directions.
	 */
	private FrameLayout.LayoutParams mLp = new FrameLayout.LayoutParams(-1, -1);
	/**
	 * Reload target for the click handler; it is cleared on destroy, so later clicks do nothing.
	 */
	private ISunView curSunView = null;

	public ErrView(Context context) {
		super(context);
		setLayoutParams(mLp);
		setFocusable(true);
		setFocusableInTouchMode(true);
		title = context.getString(R.string.net_error_title);

		addViewToMe();
	}
	
	private View makeSecondView(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mainView = mInflater.inflate(R.layout.eg_error_view, null);
		View iconView = mainView.findViewById(R.id.error_layout);
		iconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (curSunView != null) {
					curSunView.loadUrl("reload");
				}
			}
		});
		return mainView;
	}
	
	private void makeSureViewIsCreated(Context context) {
		if (mainView == null) {
			mainView = makeSecondView(context);
		}
	}
	
	private void addViewToMe() {
		Context context = getContext();
		makeSureViewIsCreated(context);
		if (mainView != null) {
			// Detach from any earlier parent first, because addView throws if the child already
			// has one.
			ViewGroup vg = (ViewGroup) mainView.getParent();
			if (vg != null) {
				vg.removeView(mainView);
			}
		}
		addView(mainView, mLp);
		SkinManager.getInstance().injectSkin(mainView);
		
		curSunView = this;
	}
	
	private void deleteMe() {
		if (mainView != null) {
			mainView = null;
			curSunView = null;
		}
	}
	
	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {

	}

	@Override
	public void destroy() {
		super.destroy();
		if (mainView != null) {
			removeViewInLayout(mainView);
		}
		
		curSunView = null;
		deleteMe();
	}

	public static void release() {

	}

	@Override
	public Bitmap getBitmap(int maxWidth, int maxHeight) {
		Bitmap b = null;
		// A width or height of zero or less skips the capture and returns null.
		if (maxWidth > 0 && maxHeight > 0) {
			// walk up to the content layout and capture its drawing cache
			ViewParent p = getParent();
			// Climbs ancestors until the first one whose id is contentlayout.
			while(p != null) {
				if (((View)p).getId() == R.id.contentlayout) {
					break;
				}
				p = p.getParent();
			}
			int top = 0;
			View v = (View) p;
			v.setDrawingCacheEnabled(true);
			v.buildDrawingCache();
			// With top 0, a maxWidth 480 and maxHeight 800 request copies a 480x800 region from
			// the cache's top-left corner.
			b = Bitmap.createBitmap(v.getDrawingCache(), 0, top, maxWidth, maxHeight-top);
			v.destroyDrawingCache();
			v.setDrawingCacheEnabled(false);
		}

		return b;
	}

	@Override
	public int getSunViewType() {
		return 4;
	}

	@Override
	public void loadUrl(final String url) {
		if (url != null && !url.isEmpty()) {
			// javascript: URLs are dropped here and reach neither the client nor the superclass.
			if (url.startsWith("javascript:")) {
				return;
			}

			// The client callback runs later on the UI thread, after super.loadUrl has returned.
			post(new Runnable() {

				@Override
				public void run() {
					ISunViewCb cb = getSunViewClient();
					if (cb != null) {
						cb.shouldOverrideUrlLoading(ErrView.this, url);
					}
				}
			});

			super.loadUrl(url);
		}
	}

	@Override
	public String getTitle() {
		return title;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Clearing mainView makes addViewToMe inflate a fresh layout for the new configuration.
		removeViewInLayout(mainView);
		mainView = null;
		addViewToMe();
	}

}
