/*
 * Binds menu entries of one group into a RecyclerView, where tapping a row toggles whether that
 * entry is on the home page. Each view holder draws an item from its added flag and swaps the
 * button image between add and remove. A tap flips the flag, then either adds or deletes a
 * CellItemInfo through the HomePageController data model, tagging it with the adapter's groupSign.
 * The flag is stored on the shared list item, so rebinding after scrolling shows the toggled
 * state.
 */
package com.galdalix.browser.view.hmpage.my.addhomecell;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.galdalix.browser.view.RoundRectImageView;
import com.galdalix.browser.view.hmpage.my.HomePageController;
import com.galdalix.browser.view.hmpage.my.homecellview.CellItemInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solverio.search.R;

import java.util.List;

public class AddCellRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    /**
     * Copied into every CellItemInfo sent to the data model on add and on delete.
     */
    String groupSign;

    static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.default_web_icon).build();

    List<AddCellsItemInfo> mAddList;

    public AddCellRecycleAdapter(Context context, List<AddCellsItemInfo> addList, String groupSign) {
        this.mContext = context;
        this.mAddList = addList;
        this.groupSign = groupSign;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_addcell_recycle_item, null);
        CellViewHolder holder = new CellViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only CellViewHolder instances.
        final CellViewHolder h = (CellViewHolder) holder;
        final AddCellsItemInfo info = mAddList.get(position);
        h.draw(info, groupSign);
    }


    @Override
    public int getItemCount() {
        return mAddList.size();
    }

    /**
     * Declared as an inner class, not a static one, so its click handler can reach the adapter's
     * mContext.
     */
    class CellViewHolder extends RecyclerView.ViewHolder {
        private TextView title, desc;
        private RoundRectImageView icon;
        private ImageView tv;

        public CellViewHolder(View itemView) {
            super(itemView);
            tv = (ImageView) itemView.findViewById(R.id.hp_add_cell_item_commit);
            title = (TextView) itemView.findViewById(R.id.hp_add_cell_item_title);
            desc = (TextView) itemView.findViewById(R.id.hp_add_cell_item_desc);
            icon = (RoundRectImageView) itemView.findViewById(R.id.hp_add_cell_item_icon);
        }

        public void draw(final AddCellsItemInfo info, final String groupSign) {
            title.setText(info.menuName);
            desc.setText(info.describe);
            // The loader is called only when menuIcon is neither null nor empty, so no request is
            // made for entries without an icon.
            if(!TextUtils.isEmpty(info.menuIcon)) {
                ImageLoader.getInstance().displayImage(info.menuIcon, icon, options);
            }

            // The image is set on every bind because holders are reused for different items:
            // remove for added entries, add otherwise.
            if (info.added) {
                tv.setImageResource(R.drawable.btn_remove);
            } else {
                tv.setImageResource(R.drawable.btn_add);
            }

            // The whole row handles taps, not just the button image. The listener is replaced on
            // each draw so that it refers to the info currently bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped before the branch below, so the branch follows the new
                    // state. For example, an item bound with added false becomes true and goes
                    // down the add path.
                    info.added = !info.added;
                    if (info.added) {
                        tv.setImageResource(R.drawable.btn_remove);
                        String added = mContext.getResources().getString(R.string.hp_mock_cell_add_added);

                        // For the add path, the cell is built from the item's id, name, link and
                        // icon, together with the adapter's group sign.
                        CellItemInfo cii = new CellItemInfo();
                        cii.idStr = info.idStr;
                        cii.title = info.menuName;
                        cii.url = info.link;
                        cii.iconPath = info.menuIcon;
                        cii.groupSign = groupSign;
                        HomePageController.getInstance().getDataModel().addCell(cii);

                        Toast.makeText(mContext, "\"" + info.menuName + "\"" + added, Toast.LENGTH_SHORT).show();
                    } else {
                        tv.setImageResource(R.drawable.btn_add);
                        // For the delete path, a new CellItemInfo carrying the same id, title,
                        // url, icon and group is passed to deleteCell, rather than the object
                        // stored at add time.
                        CellItemInfo cii = new CellItemInfo();
                        cii.idStr = info.idStr;
                        cii.title = info.menuName;
                        cii.url = info.link;
                        cii.iconPath = info.menuIcon;
                        cii.groupSign = groupSign;

                        // Uses the cancel string, so the toast reads the quoted name followed by
                        // that text.
                        String added = mContext.getResources().getString(R.string.hp_mock_cell_add_cancel);
                        HomePageController.getInstance().getDataModel().deleteCell(cii);
                        Toast.makeText(mContext, "\"" + info.menuName + "\"" + added, Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }
}
