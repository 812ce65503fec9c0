/*
 * A collapsible group of links made of a header label (icon, title, description, fold arrow) above
 * a GroupDataView. Once inflation finishes, tapping the label toggles the data view between
 * visible and gone, and mFold tracks which state is current. loadData, which must run after
 * inflation, fills the header text and passes the group id, its items and a touch listener to the
 * data view.
 */
package com.galdalix.browser.view.hmpage.my.homelinkview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solverio.search.R;

public class LinkGroupView extends LinearLayout {

    private ImageView mIconView;
    private TextView mTitleView;
    private TextView mDescView;
    private ImageView mFolderView;
    private GroupDataView mDataView;

    /**
     * false means expanded; groups start expanded.
     */
    private boolean mFold = false;

    private FrameLayout mLabelView;

    public LinkGroupView(Context context) {
        this(context, null);
    }

    public LinkGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mIconView = (ImageView) findViewById(R.id.group_label_icon);
        mTitleView = (TextView) findViewById(R.id.group_label_title);
        mDescView = (TextView) findViewById(R.id.group_label_desc);
        mFolderView = (ImageView) findViewById(R.id.group_label_folder);

        mLabelView = (FrameLayout) findViewById(R.id.group_label);
        // The handler uses mDataView, which is assigned a few lines below; this works because a
        // click can only arrive after onFinishInflate has returned.
        mLabelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFold) {
                    mFold = false;
                    mDataView.setVisibility(VISIBLE);
                } else {
                    mFold = true;
                    mDataView.setVisibility(GONE);
                }
            }
        });

        mDataView = (GroupDataView) findViewById(R.id.group_data);
    }

    public void loadData(LinkGroupInfo info, LinkTouchListener tlistener) {

        // The header is hidden for group id 1 even when it has items, and for any group with null
        // or empty data; the data view still receives the group either way.
        if(info.groupId == 1 ||
           info.groupData == null || info.groupData.size() == 0) {
            mLabelView.setVisibility(GONE);
        }
        mTitleView.setText(info.groupName);
        mDescView.setText(info.groupDesc);

        mDataView.setCellList(info.groupId, info.groupData);
        mDataView.setTouchListener(tlistener);
    }
}
