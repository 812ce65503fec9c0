/*
 * Adapter that shows one text row per PopMenuItem. It is built either from plain names or from a
 * prepared item list; MenuPopupContext uses the list form. getView inflates ct_menu_item only when
 * no view is recycled and caches its TextView in a ViewHolder tag. Skin resources are reapplied on
 * every bind.
 */
package com.galdalix.browser.view.ctmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solverio.search.R;
import com.zhy.changeskin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class PopMenuWindowAdapter extends BaseAdapter {
    /**
     * The list constructor stores the caller's list itself, not a copy.
     */
    private List<PopMenuItem> mData;
    private LayoutInflater mInflater;

    public PopMenuWindowAdapter(Context context, String[] mData2) {
        mInflater = LayoutInflater.from(context);
        init(context, mData2);
    }

    private void init(Context context, String[] mData2) {
        mData = new ArrayList<>();
        for (int i = 0; i < mData2.length; ++i) {
            String ss = mData2[i];
            // Items built from names keep the field defaults: enable false and itemId 0.
            PopMenuItem item = new PopMenuItem(ss);
            item.setName(ss);
            mData.add(item);
        }
    }

    public PopMenuWindowAdapter(Context context, List<PopMenuItem> list) {
        mInflater = LayoutInflater.from(context);
        mData = list;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public PopMenuItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position, not PopMenuItem.itemId; callers needing the menu id read it from
        // getItem.
        return position;
    }

    final class ViewHolder {
        public TextView title;
    }

    /**
     * 具体的PopMenuItem内容，你可以在其中自己增加新的成员变量，而后在getView方法中来具体控制自己的布局以及对应的逻辑
     */
    public static class PopMenuItem {
        private String mName;
        private int itemId;

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }

        public PopMenuItem(String name) {
            mName = name;
        }

        public void setEnable(boolean b) {
            enable = b;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setItemId(int id) {
            itemId = id;
        }

        public int getItemId() {
            return itemId;
        }

        private boolean enable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View targetView;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the XML root's layout params are not applied.
            targetView = mInflater.inflate(R.layout.ct_menu_item, null);
            holder.title = (TextView) targetView.findViewById(R.id.ct_menu_item_text);
            targetView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            targetView = convertView;
        }
        PopMenuItem itemData = mData.get(position);
        holder.title.setText(itemData.getName());
        // Runs for recycled views too, so every row shown uses the current skin.
        SkinManager.getInstance().injectSkin(targetView);
        return targetView;
    }
}
