/*
 * Shows a plain list of menu entries, each with a title, description, icon and a commit button
 * that adds the entry to the home page. Rows are built by recycling views in getView, and the
 * button state is read from each item's added flag. A button click sets that flag on the shared
 * list item and sends a new CellItemInfo to the HomePageController data model. Because the flag
 * lives on the list item, later rebinds of the same position show the added state.
 */
package com.galdalix.browser.view.hmpage.my.addhomecell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdalix.browser.view.hmpage.my.HomePageController;
import com.galdalix.browser.view.hmpage.my.homecellview.CellItemInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solverio.search.R;
import com.zhy.changeskin.SkinManager;

import java.util.List;

public class AddCellAdapter extends BaseAdapter {
    Context mContext;
    List<AddCellsItemInfo> mAddList;

    /**
     * Every adapter instance shares one set of options: images are cached in memory and on disk,
     * and the default web icon is shown if loading fails.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.default_web_icon).build();

    public AddCellAdapter(Context context, List<AddCellsItemInfo> items) {
        this.mContext = context;
        this.mAddList = items;
    }

    @Override
    public int getCount() {
        return mAddList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAddList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns false for every row, so taps on the row itself do nothing and only the commit button
     * inside it reacts.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when nothing can be recycled, so the skin is injected once
        // for each inflated view and reused views keep it.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.homepage_addcell_item, null);
            SkinManager.getInstance().injectSkin(convertView);
        }

        final AddCellsItemInfo info = mAddList.get(position);
        // The cast requires the root of homepage_addcell_item to be a FrameLayout, or it throws
        // ClassCastException.
        FrameLayout item = (FrameLayout) convertView;
        final TextView tv = (TextView) item.findViewById(R.id.hp_add_cell_item_commit);
        TextView title = (TextView) item.findViewById(R.id.hp_add_cell_item_title);
        TextView desc = (TextView) item.findViewById(R.id.hp_add_cell_item_desc);
        ImageView icon = (ImageView) item.findViewById(R.id.hp_add_cell_item_icon);

        title.setText(info.menuName);
        desc.setText(info.describe);

        ImageLoader.getInstance().displayImage(info.menuIcon, icon, options);
        // Both the enabled state and the text are set on every bind, because a recycled view may
        // still show another row's state.
        if (info.added) {
            tv.setEnabled(false);
            tv.setText(R.string.hp_mock_cell_add_added);

        } else {
            tv.setEnabled(true);
            tv.setText(R.string.hp_mock_cell_add_add);

        }
        // A new listener is attached on every bind, so a recycled view acts on its current
        // position and info and not on the row it showed before.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView me = (TextView) v;
                me.setText(R.string.hp_mock_cell_add_added);
                mAddList.get(position).added = true;
                String added = mContext.getResources().getString(R.string.hp_mock_cell_add_added);

                // Copies idStr, menuName as title, link as url and menuIcon as iconPath into the
                // cell that is stored.
                CellItemInfo cii = new CellItemInfo();
                cii.idStr = info.idStr;
                cii.title = info.menuName;
                cii.url = info.link;
                cii.iconPath = info.menuIcon;
                HomePageController.getInstance().getDataModel().addCell(cii);

                // The toast shows the quoted menu name with the added string appended directly
                // after it, with no separator.
                Toast.makeText(mContext, "\"" + info.menuName + "\"" + added, Toast.LENGTH_SHORT).show();
            }
        });

        return convertView;
    }
}
