/*
 * One row of the desk popup, inflated from `pop_desks_window_item`, showing a numbered title, the
 * URL, a favicon and a close button. `setItemData` binds a `DeskItem`, and `setPosition` renumbers
 * the title. Taps on the close button or on the content area report the bound item's desk id
 * through `IItemOperateListener`. Only the `Context`-only constructor inflates the layout and
 * looks up the child views.
 */
package com.galdalix.browser.view.tab.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalix.browser.view.tab.DeskItem;
import com.solverio.search.R;

public class PopDeskItemView extends FrameLayout implements View.OnClickListener {

    private TextView mTitleView = null;
    private TextView mUrlView = null;
    private ImageView mFaviconView = null;
    private ImageView mCloseView = null;

    private View mItemView = null;
    /**
     * Set by `setItemData`; `onClick` and the list's dismiss code read `mDeskId` from it, so it
     * must be bound before taps.
     */
    public DeskItem mThumbnail = null;

    private IItemOperateListener mItemOperateListener;

    public interface IItemOperateListener {
        void onDeskSelect(int id);

        void onDeskClose(int deskId, int position);
    }

    /**
     * Zero-based; `setPosition` and `setTitle` show it plus one.
     */
    private int mPosition = 0;

    public PopDeskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PopDeskItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopDeskItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this view as the attached parent, so the layout's views become its
        // children.
        inflater.inflate(R.layout.pop_desks_window_item, this, true);

        mItemView = findViewById(R.id.content_item);
        mTitleView = (TextView) findViewById(com.tang.v.R.id.title);
        mUrlView = (TextView) findViewById(R.id.url);
        mFaviconView = (ImageView) findViewById(R.id.favicon);
        mCloseView = (ImageView) findViewById(R.id.close);

        mCloseView.setOnClickListener(this);
        mItemView.setOnClickListener(this);
    }

    public void setItemData(DeskItem item) {
        if (null != item) {
            // Uses `mPosition` as it stands; a later `setPosition` call rewrites this text with a
            // one-based number.
            mTitleView.setText(String.valueOf(mPosition) + ". " + item.mTitle);
            mUrlView.setText(item.mUrl);
            Bitmap fav = item.mThumb;
            // `setFavIcon` ignores null, so an item without an icon keeps whatever icon was shown
            // before.
            setFavIcon(fav);
        } else {
            mTitleView.setText("");
            mUrlView.setText("");
            mFaviconView.setImageBitmap(null);
        }
        mThumbnail = item;
    }

    public void onClick(View targetView) {
        // Close reports both desk id and position; a tap on the content area reports only the id.
        if (targetView.getId() == R.id.close) {
            if (mItemOperateListener != null) {
                mItemOperateListener.onDeskClose(mThumbnail.mDeskId, mPosition);

            }
        } else if (targetView.getId() == R.id.content_item) {
            if (mItemOperateListener != null) {
                mItemOperateListener.onDeskSelect(mThumbnail.mDeskId);
            }
        }
    }

    public void setItemOperateListener(IItemOperateListener listener) {
        mItemOperateListener = listener;
    }
    
    public void setPosition(int position) {
        mPosition = position;
        if (mThumbnail != null) {
			String strHome = getContext()
					.getString(R.string.home);
			String strTitle = mThumbnail.mTitle;
			// For example, position 0 with a title equal to the home string shows "1. " plus the
			// default desk name.
			if (strTitle.equals(strHome)) {
				mTitleView.setText((mPosition + 1) + ". "
						+ getContext().getString(R.string.desk_item_default_name));
			} else {
				mTitleView.setText((mPosition + 1) + ". " 
						+ mThumbnail.mTitle);
			}
			// "Homepage" is the URL `DeskPresenter` gives home page desks, so their URL line is
			// hidden.
			if (mUrlView.getText().equals("Homepage")) {
				mUrlView.setVisibility(View.GONE);
			}
		}
    }

    /**
     * Marks the content area as hovered; nothing in this class clears that state.
     */
    public void SetCurrentDesk() {
        mItemView.setHovered(true);
    }


    public void setTitle(String title, String sUrl) {
        mTitleView.setText(String.valueOf(mPosition + 1) + ". " + title);
        mUrlView.setText(sUrl);
    }

    public void setFavIcon(Bitmap icon) {
        if (icon != null) {
            mFaviconView.setImageBitmap( icon);
        }
    }
}
