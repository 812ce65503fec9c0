/*
 * Binds DeskItem rows to PopDeskItemView rows and routes each row's select and close to one
 * IDeskSwitchListener. A null list gives no rows; setData and removeItem change the list without
 * redrawing, so a notifyDataSetChanged must follow.
 */
package com.galdalix.browser.view.tab.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galdalix.browser.view.tab.DeskItem;

import java.util.List;

/**
 * Rows of the desk list, one PopDeskItemView per desk; the current desk's row is highlighted.
 */
public class PopDeskItemAdapter extends BaseAdapter {
    private final Context mContext;
    private List<DeskItem> mItems;
    private final IDeskSwitchListener mListener;
    private int mCurrentDeskId = -1;

    public PopDeskItemAdapter(Context context, List<DeskItem> items, IDeskSwitchListener listener) {
        mContext = context;
        mItems = items;
        mListener = listener;
    }

    public void setData(List<DeskItem> items) {
        mItems = items;
    }

    public void setCurrentDesk(int deskId) {
        mCurrentDeskId = deskId;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < getCount() ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void removeItem(Object item) {
        if (mItems != null) {
            // DeskItem has no equals of its own, so only the same object is removed.
            mItems.remove(item);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView of any other type is replaced by a new row.
        PopDeskItemView view = convertView instanceof PopDeskItemView
                ? (PopDeskItemView) convertView : new PopDeskItemView(mContext);
        DeskItem item = mItems.get(position);
        view.setItemData(item);
        view.setPosition(position);
        if (item.mDeskId == mCurrentDeskId) {
            view.SetCurrentDesk();
        }
        view.setItemOperateListener(new PopDeskItemView.IItemOperateListener() {
            @Override
            public void onDeskSelect(int id) {
                mListener.onDeskSelected(id);
            }

            @Override
            public void onDeskClose(int deskId, int position) {
                // The row's position is dropped; the listener gets only the desk id.
                mListener.onDeskClose(deskId);
            }
        });
        return view;
    }
}
