/*
 * A link tile that shows a title from a LinkItemInfo and switches between a normal mode and an
 * edit mode with a delete cross. In normal mode, a red-dot badge appears only on the tile whose
 * title matches the app-center string and only when Util reports the dot should show, and showing
 * it records that it has been shown. A tile flagged as the "add" tile is hidden while editing and
 * shown again afterwards. setOnDeleteListener tags the tile with its position so a shared click
 * listener can tell tiles apart.
 */
package com.galdalix.browser.view.hmpage.my.homelinkview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdalix.browser.utils.Util;
import com.solverio.search.R;

public class ItemView extends RelativeLayout {
    /**
     * Marks the placeholder add tile; init resets it to false, so setAdd(true) must come after
     * init.
     */
    private boolean mIsAdd;
    private boolean mIsEdit;
    private String mTitle;
    private String mUrl;

    public ItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemView(Context context) {
        super(context);
    }

    public boolean isAdd() {
        return mIsAdd;
    }

    public void setAdd(boolean isAdd) {
        mIsAdd = isAdd;
    }

    public void setEdit(boolean isEdit) {

        // The child views are looked up on every call, so the tile must already contain children
        // with these ids.
        ImageView crossIcon = (ImageView) this.findViewById(R.id.cross_icon);
        ImageView newIcon = (ImageView) this.findViewById(R.id.new_icon);
        TextView updateNum = (TextView) this.findViewById(R.id.update_appnum);
        updateNum.setVisibility(4);
        //添加小圆点
        newIcon.setImageResource(R.drawable.home_red_dot_middle);
        updateNum.setBackgroundResource(R.drawable.home_red_dot_big);
        updateNum.setTextColor(getContext().getResources().getColor(com.tang.v.R.color.white));
        mIsEdit = isEdit;
        if (isEdit) {
            crossIcon.setVisibility(View.VISIBLE);
            if (newIcon.getVisibility() == View.VISIBLE) {
                newIcon.setVisibility(View.INVISIBLE);
            }
            if (updateNum.getVisibility() == View.VISIBLE) {
                updateNum.setVisibility(View.INVISIBLE);
            }
            if (mIsAdd) {
                // GONE rather than INVISIBLE, so the add tile also gives up its space in the
                // layout while editing.
                this.setVisibility(View.GONE);
            }
        } else {
            crossIcon.setVisibility(View.INVISIBLE);
            String string = this.getContext().getString(R.string.homepage_appcenter_title);
            // A null title, or any title other than the app-center string, takes the else branch
            // and hides both badges.
            if (mTitle != null && mTitle.equals(string)) {
                if (Util.shouShowRedIcon(this.getContext())) {
                    newIcon.setVisibility(View.VISIBLE);
                    // Recording the dot as shown lets Util's check decide whether later calls show
                    // it again.
                    Util.setRedHasShow(getContext(), true);
                    updateNum.setVisibility(View.INVISIBLE);
                } else {
                    newIcon.setVisibility(View.INVISIBLE);
                    updateNum.setVisibility(View.INVISIBLE);
                }
            } else {
                newIcon.setVisibility(View.INVISIBLE);
                updateNum.setVisibility(View.INVISIBLE);
            }

            if (mIsAdd) {
                this.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the title unchanged; init displays the result, so an override could change the
     * displayed text without changing the stored title.
     */
    public String filterTitle(String itemTitle) {
        return itemTitle;
    }

    public void init(LinkItemInfo info) {

        TextView titleView = (TextView) findViewById(R.id.item_title);
        ImageView imgView = (ImageView) findViewById(R.id.item_img);
        if(info.itemIcon != null) {
            imgView.setBackgroundResource(R.drawable.logo_default_website);
        }

        String title = filterTitle(info.itemTitle);

        // The raw title is stored, not the filtered one, so the app-center comparison in setEdit
        // uses the unfiltered text.
        mTitle = info.itemTitle;
        mUrl = info.itemUrl;

        titleView.setText(title);
        mIsAdd = false;
    }

    public void setOnDeleteListener(int pos, OnClickListener listener) {
        ImageView delView = (ImageView) findViewById(R.id.cross_icon);
        // The position is boxed into the view tag so the listener can read it back with getTag;
        // the listener is attached to the whole tile, not only the cross icon.
        setTag(Integer.valueOf(pos));
        this.setOnClickListener(listener);
    }

}
