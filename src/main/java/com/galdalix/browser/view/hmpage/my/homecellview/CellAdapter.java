/*
 * Adapts a list of CellItemInfo to the grid with one extra last position for the add cell, so
 * getCount is the list size plus one. Drag and delete state is kept as flags: mHoldPosition marks
 * the dragged slot, mShowDrop decides whether that slot is drawn, and exchange and delete change
 * the list and redraw. The list passed in is kept and changed in place, not copied.
 */
package com.galdalix.browser.view.hmpage.my.homecellview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solverio.search.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of one home grid, followed by the add cell (index -1). In edit mode each cell shows a
 * cross that deletes it through the CellLayer; the dragged cell stays hidden until the drop.
 */
public class CellAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<CellItemInfo> mList;
    private final CellLayer mCellLayer;
    private boolean mEdit;
    private boolean mMove;
    private boolean mDelete;
    private boolean mShowDrop = true;
    private int mHoldPosition = -1;

    public CellAdapter(Context context, List<CellItemInfo> list, CellLayer cellLayer) {
        mContext = context;
        mList = list != null ? list : new ArrayList<CellItemInfo>();
        mCellLayer = cellLayer;
    }

    @Override
    public int getCount() {
        return mList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return getCellItem(getIndex(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getIndex(int position) {
        // With 3 cells, positions 0 to 2 map to themselves and position 3, the add cell, maps to
        // -1.
        return position < mList.size() ? position : -1;
    }

    public CellItemInfo getCellItem(int index) {
        return index >= 0 && index < mList.size() ? mList.get(index) : null;
    }

    public void addCell(CellItemInfo info) {
        mList.add(info);
        notifyDataSetChanged();
    }

    public void deleteCell(CellItemInfo info) {
        for (int i = 0; i < mList.size(); i++) {
            // Cells match by url; only the first match is removed, and no match changes nothing.
            if (TextUtils.equals(mList.get(i).url, info.url)) {
                mList.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Ids 4, 9, 2 give "4,9,2"; an empty list gives an empty string.
     */
    public String getCellIdsList() {
        StringBuilder ids = new StringBuilder();
        for (CellItemInfo info : mList) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(info.idStr);
        }
        return ids.toString();
    }

    public List<CellItemInfo> saveCellListOrder() {
        // A shallow copy: later moves do not reorder it, but the cell objects are shared.
        return new ArrayList<>(mList);
    }

    public void setHoldPosition(int position) {
        mHoldPosition = position;
    }

    public void showDropItem(boolean show) {
        mShowDrop = show;
    }

    public boolean getMove() {
        return mMove;
    }

    public void setMove(boolean move) {
        mMove = move;
    }

    public boolean getDelete() {
        return mDelete;
    }

    public void setDelete(boolean delete) {
        mDelete = delete;
    }

    /**
     * Moves the cell at from to the slot to; the add cell keeps the last slot.
     */
    public void exchange(int from, int to) {
        // Clamping to the last real cell keeps the add cell last. With 4 cells, moving 1 to the
        // add cell at 4 clamps to 3: the cell is removed and appended, so [a,b,c,d] becomes
        // [a,c,d,b]. An empty list gives last -1 and moves nothing.
        int last = mList.size() - 1;
        from = Math.min(from, last);
        to = Math.min(to, last);
        if (from >= 0 && to >= 0 && from != to) {
            mList.add(to, mList.remove(from));
        }
        // The hidden slot follows the moved cell, and mMove is cleared as the move is done.
        mHoldPosition = to;
        mMove = false;
        notifyDataSetChanged();
    }

    public CellItemInfo delete(int position) {
        // An out-of-range position removes nothing and returns null, yet still clears the flag and
        // redraws.
        mDelete = false;
        CellItemInfo info = null;
        if (position >= 0 && position < mList.size()) {
            info = mList.remove(position);
        }
        notifyDataSetChanged();
        return info;
    }

    public void setEdit(boolean edit) {
        mEdit = edit;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CellItemView view = (CellItemView) convertView;
        if (view == null) {
            view = (CellItemView) LayoutInflater.from(mContext).inflate(R.layout.homepage_cell_item, parent, false);
        }
        view.clearAnimation();
        TextView title = view.findViewById(R.id.cell_item_title);
        final ImageView icon = view.findViewById(R.id.cell_item_icon);
        CellItemInfo info = getCellItem(getIndex(position));
        // setAdd must run before setEdit below, which reads the flag to place the cross and hide
        // the add cell.
        view.setAdd(info == null);
        if (info == null) {
            title.setText(R.string.hp_cell_add);
            icon.setImageResource(R.drawable.btn_add);
        } else {
            title.setText(info.title);
            if (TextUtils.isEmpty(info.iconPath)) {
                icon.setImageResource(R.drawable.default_web_icon);
            } else {
                // The placeholder replaces a recycled view's old icon while the new one loads.
                Glide.with(icon).load(info.iconPath).placeholder(R.drawable.default_web_icon)
                        .error(R.drawable.default_web_icon).into(icon);
            }
        }
        view.findViewById(R.id.cell_item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCellLayer.onDelete(position);
            }
        });
        // A recycled view may have been hidden as the held slot or as the add cell, so it is shown
        // first and hidden again below where needed.
        view.setVisibility(View.VISIBLE);
        view.setEdit(mEdit);
        if (!mShowDrop && position == mHoldPosition) {
            view.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
