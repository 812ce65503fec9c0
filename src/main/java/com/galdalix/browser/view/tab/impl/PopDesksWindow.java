/*
 * Wraps the inflated panel and sends every action through mForward, which passes it to the
 * listener from setSwitchlistener and drops it while none is set. The adapter and list are wired
 * to mForward once in the constructor, so the listener can be set or swapped later. mData is the
 * same list the adapter shows, and titleChanged edits its items in place.
 */
package com.galdalix.browser.view.tab.impl;

import android.view.LayoutInflater;
import android.view.View;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.view.tab.DeskItem;
import com.solverio.search.R;

import java.util.ArrayList;

/**
 * The desk (tab) panel over the main screen: the list of desks, and buttons for a new desk,
 * closing all desks and hiding the panel. A tap on the dimmed area also hides it.
 */
public class PopDesksWindow implements View.OnClickListener {
    private final View mView;
    private final PopDeskListView mListView;
    private final PopDeskItemAdapter mAdapter;
    private IDeskSwitchListener mSwitchListener;
    private ArrayList<DeskItem> mData;

    private final IDeskSwitchListener mForward = new IDeskSwitchListener() {
        @Override
        public void onNewDesk() {
            if (mSwitchListener != null) {
                mSwitchListener.onNewDesk();
            }
        }

        @Override
        public void onDeskSwitched(int deskId) {
            if (mSwitchListener != null) {
                mSwitchListener.onDeskSwitched(deskId);
            }
        }

        @Override
        public void onDeskClose(int deskId) {
            if (mSwitchListener != null) {
                mSwitchListener.onDeskClose(deskId);
            }
        }

        @Override
        public void onCloseAllDesk() {
            if (mSwitchListener != null) {
                mSwitchListener.onCloseAllDesk();
            }
        }

        @Override
        public void onHidePop() {
            if (mSwitchListener != null) {
                mSwitchListener.onHidePop();
            }
        }

        @Override
        public void onDeskSelected(int deskId) {
            if (mSwitchListener != null) {
                mSwitchListener.onDeskSelected(deskId);
            }
        }
    };

    public PopDesksWindow(MainActivity activity) {
        mView = LayoutInflater.from(activity).inflate(R.layout.pop_desks_window, null);
        mListView = (PopDeskListView) mView.findViewById(R.id.pop_desks_list);
        mAdapter = new PopDeskItemAdapter(activity, null, mForward);
        mListView.setAdapter(mAdapter, mForward);
        // The root's listener catches taps on the dimmed area, which onClick treats as hide.
        mView.setOnClickListener(this);
        mView.findViewById(R.id.desk_new).setOnClickListener(this);
        mView.findViewById(R.id.desk_close_all).setOnClickListener(this);
        mView.findViewById(R.id.desk_hide).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.desk_new) {
            mForward.onNewDesk();
        } else if (id == R.id.desk_close_all) {
            mForward.onCloseAllDesk();
        } else {
            // desk_hide and the root both land here, as does any other view given this listener.
            mForward.onHidePop();
        }
    }

    public void setSwitchlistener(IDeskSwitchListener listener) {
        mSwitchListener = listener;
    }

    public View getView() {
        return mView;
    }

    public void setData(ArrayList<DeskItem> data) {
        // The list is kept, not copied, so the caller, the adapter and titleChanged share it.
        mData = data;
        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();
    }

    public void hide(boolean anim) {
        // Only visibility changes; rows and data stay.
        mView.setVisibility(View.GONE);
    }

    public void showEx() {
        mView.setVisibility(View.VISIBLE);
        // bringToFront raises the panel above its siblings in the same parent.
        mView.bringToFront();
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public void setCurrentDesk(int deskId) {
        mAdapter.setCurrentDesk(deskId);
        mAdapter.notifyDataSetChanged();
    }

    /** Drops the rows while hidden; the data list stays the presenter's and is shown again on notify. */
    public void releaseData() {
        // Notifying with null makes the list show zero rows; mData is put back without a notify,
        // so rows stay gone until the next notifyDataSetChanged.
        mAdapter.setData(null);
        mAdapter.notifyDataSetChanged();
        mAdapter.setData(mData);
    }

    public void titleChanged(int id, String title, String url) {
        if (mData == null) {
            return;
        }
        // Every item with the id is updated without a redraw; a notifyDataSetChanged afterwards
        // shows the change.
        for (DeskItem item : mData) {
            if (item.mDeskId == id) {
                item.mTitle = title;
                item.mUrl = url;
            }
        }
    }
}
