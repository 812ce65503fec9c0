/*
 * Supplies rows to an AdapterView for a list of BookmarkEntity objects, in three display modes
 * that decide the row layout and which icons show. getView inflates or reuses a row, applies the
 * skin and sets the leading icon. It then calls setSubItemState for texts and visibility and
 * setSubItemClickListener for the edit button. A per-position selection map and a folder count are
 * rebuilt whenever a whole list is assigned, and remove and insert change that same list in place.
 * mViewMode starts null, and a null mode takes the non-normal layout and the select-mode branch.
 */
package com.galdalix.browser.bkhis.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalix.browser.bkhis.activity.EditBookmarkActivity;
import com.galdalix.browser.db.entity.BookmarkEntity;
import com.galdalix.browser.utils.UrlImageLoader;
import com.solverio.search.R;
import com.zhy.changeskin.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;

public class BookmarkAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Each BookmarkAdapter keeps its own map. Keys are list positions, not bookmarks.
     */
    private HashMap<Integer, Boolean> mSelectedMap;
    /**
     * Number of entries with mIsFolder set. It is recomputed only when a whole list is assigned,
     * so remove and insert leave it as it was.
     */
    private int mFolderCnts;
    /**
     * Held by reference, not copied, so edits made through remove and insert are visible to
     * whoever passed the list in.
     */
    private ArrayList<BookmarkEntity> mBookmarks;
    private LayoutInflater mInflater;
    private BookmarkViewMode mViewMode;

    /**
     * Caches the child views of one row so a recycled row skips findViewById; getView stores it as
     * the row's tag.
     */
    private static class ViewHolder {

        private ImageView favIcon;
        private ImageView dragIcon;
        private TextView title;
        private TextView url;
        private ImageView edit;
        private ImageView select;
    }

    public enum BookmarkViewMode {
        MANAGE, SELECT, NORMAL;
    }

    public BookmarkAdapter(Context context, ArrayList<BookmarkEntity> bookmarks){
        mContext = context;
        mInflater= LayoutInflater.from(context);
        mBookmarks = bookmarks;

        mSelectedMap = new HashMap<Integer, Boolean>();

        // A null list leaves the map empty and the folder count at zero.
        if(mBookmarks != null){
            setAllItemsSelected(false);
            mFolderCnts = countFolders();
        }
    }

    public HashMap<Integer, Boolean> getSelectedMap(){
        return mSelectedMap;
    }

    /**
     * Gives every current position the same value; for example, three bookmarks produce keys 0, 1
     * and 2.
     */
    public void setAllItemsSelected(boolean isSelected){
        if(mBookmarks != null && mSelectedMap != null) {
            try {
                for (int i = 0; i < mBookmarks.size(); i++) {
                    mSelectedMap.put(i, isSelected);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Walks the list's size rather than the map and counts positions whose value is true; for
     * example, {0:true, 1:false, 2:true} gives 2.
     */
    public int getSelectedCnts(){
        if(mSelectedMap == null){
            return 0;
        }

        int nSelectedCnts = 0;

        for(int i=0; i < mBookmarks.size(); i++){
            if(mSelectedMap.get(i)){
                nSelectedCnts++;
            }
        }

        return nSelectedCnts;

    }

    public int getFolderCnts(){
        return mFolderCnts;
    }

    /**
     * Makes one linear pass over the list; for example, folder, page, folder returns 2.
     */
    private int countFolders(){
        if(mBookmarks == null){
            return 0;
        }

        int nFolderCnts = 0;

        for(int i=0; i<mBookmarks.size(); i++){
            if(mBookmarks.get(i).mIsFolder){
                nFolderCnts++;
            }
        }

        return nFolderCnts;
    }

    /**
     * Replaces the list and resets every position to unselected, so a selection never carries over
     * to the new list. It does not call notifyDataSetChanged itself.
     */
    public void setBookmarkLists(ArrayList<BookmarkEntity> bookmarks){
        mBookmarks = bookmarks;
        if(mBookmarks != null) {
            mFolderCnts = countFolders();
            setAllItemsSelected(false);
        }
    }
    
    /**
     * Sets the texts, tags the buttons with the position, then sets visibility by mode. Later
     * steps override earlier ones, so the url ends up visible exactly when mUrl is non-empty, and
     * the drag icon ends up hidden in every mode.
     */
    private void setSubItemState(ViewHolder holder, int position){
        BookmarkEntity entity = mBookmarks.get(position);
        boolean isPreset = entity.mIsDeleted;

        holder.title.setText(entity.mTitle);
        holder.url.setText(entity.mUrl);

        // The click listener reads this tag back to find the bookmark, so the tag is refreshed on
        // every bind of a recycled row.
        holder.edit.setTag(position);
        holder.select.setTag(position);

        if(mViewMode == BookmarkViewMode.NORMAL){
            holder.favIcon.setVisibility(View.VISIBLE);
            holder.dragIcon.setVisibility(View.GONE);
            holder.select.setVisibility(View.GONE);
            holder.edit.setVisibility(View.GONE);

            if(entity.mIsFolder){
                holder.edit.setVisibility(View.GONE);
            }

        } else if(mViewMode == BookmarkViewMode.MANAGE){

            holder.dragIcon.setVisibility(View.VISIBLE);
            holder.favIcon.setVisibility(View.GONE);
            holder.select.setVisibility(View.GONE);

            // In manage mode, entries whose mSync1 equals "system" (ignoring case) get no edit
            // button.
            if( !TextUtils.isEmpty(entity.mSync1) && entity.mSync1.equalsIgnoreCase("system") ){
                holder.edit.setVisibility(View.GONE);
            }else{
                holder.edit.setVisibility(View.VISIBLE);
            }

            if(entity.mIsFolder){
                holder.url.setVisibility(View.GONE);
                holder.dragIcon.setVisibility(View.GONE);

            }
        }else{
            //当前模式为选择模式
            holder.dragIcon.setVisibility(View.GONE);
            holder.favIcon.setVisibility(View.GONE);
            holder.edit.setVisibility(View.GONE);

            // Picks the check-on or check-off skin drawable from the stored flag; the select icon
            // is visible either way.
            if(mSelectedMap.get(position)){
                holder.select.setVisibility(View.VISIBLE);
                try {
                    holder.select.setImageDrawable(SkinManager.getInstance().getResourceManager().getDrawableByName("skin_alert_dialog_bt_check_on"));
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            } else {
                holder.select.setVisibility(View.VISIBLE);
                try {
                    holder.select.setImageDrawable(SkinManager.getInstance().getResourceManager().getDrawableByName("skin_alert_dialog_bt_check_off"));
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            if(entity.mIsFolder){
                holder.url.setVisibility(View.GONE);
            }
            
            holder.dragIcon.setVisibility(View.GONE);
        }

        // Folders show the leading icon in every mode, which undoes the GONE set by the manage and
        // select branches.
        if(entity.mIsFolder){
            holder.favIcon.setBackgroundDrawable(null);
            holder.favIcon.setVisibility(View.VISIBLE);
        }

        // Runs after the mode branches and overrides their url choices; for example, a folder with
        // a non-empty mUrl still shows its url.
        if(entity.mUrl != null && !entity.mUrl.isEmpty()){
            holder.url.setVisibility(View.VISIBLE);
        }else{
            holder.url.setVisibility(View.GONE);
        }

        holder.dragIcon.setVisibility(View.GONE);

    }

    /**
     * Attaches a fresh listener on each bind. It resolves the bookmark from the button's tag at
     * click time, so a recycled row acts on the entry it currently shows.
     */
    private void setSubItemClickListener(ViewHolder holder){
        holder.edit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if(v == null){
                    return;
                }

                try{
                    int position = Integer.parseInt(v.getTag().toString());
                    BookmarkEntity entity = mBookmarks.get(position);
                    if(entity != null){
                        // Folders go to FragmentsUtils.addFolder with the folder and its parent.
                        // Other bookmarks open EditBookmarkActivity, with the id inside a Bundle
                        // under "bookmark" and an "edit_bookmark" flag set to true.
                        if(entity.mIsFolder){
                            FragmentsUtils.addFolder(mContext, entity, false, entity.mParent);
                        }else{
                            Intent intent = new Intent(mContext, EditBookmarkActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putLong("id", entity.mId);
                            intent.putExtra("bookmark", bundle);
                            intent.putExtra("edit_bookmark", true);
                            mContext.startActivity(intent);
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // The layout is picked only when a new row is inflated, so a recycled row keeps the layout
        // of the mode it was first made in.
        if(convertView == null){
            
            if(mViewMode == BookmarkViewMode.NORMAL){
                convertView = mInflater.inflate(R.layout.bookmarks_listitem, null);
            }else{
                convertView = mInflater.inflate(R.layout.bookmarks_manage_listitem, null);
            }
            
            holder = new ViewHolder();

            holder.favIcon = (ImageView)convertView.findViewById(R.id.favicon);
            holder.dragIcon = (ImageView)convertView.findViewById(R.id.item_drag);

            final View innerWrapper = convertView.findViewById(R.id.innerWrapper);
            holder.title = (TextView)innerWrapper.findViewById(com.tang.v.R.id.title);
            holder.url = (TextView)innerWrapper.findViewById(R.id.url);
            holder.edit = (ImageView)convertView.findViewById(R.id.edit);

            holder.select = (ImageView)convertView.findViewById(R.id.select);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }


        // Reapplies the current skin to every row, new or recycled, before icons are taken from
        // the skin's resources.
        SkinManager.getInstance().injectSkin(convertView);

        final BookmarkEntity entity = mBookmarks.get(position);
        
        // In normal mode, folders get the folder drawable and pages ask UrlImageLoader for an
        // image for their URL, delivered through imageLoadListener. In the other modes, every row
        // gets the folder drawable here.
        if(mViewMode == BookmarkViewMode.NORMAL){
            //Fragment is for bookmarks
            if(entity.mIsFolder){
                try {
                    holder.favIcon.setImageDrawable(SkinManager.getInstance().getResourceManager().getDrawableByName("skin_bookmark_icon_folder"));
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }else{
                //set the favicon 
                UrlImageLoader.getInstance().loadImage(entity.mUrl, holder.favIcon, imageLoadListener);
            }
        }else{
            //The fragment is for managing bookmarks
            try {
                holder.favIcon.setImageDrawable(SkinManager.getInstance().getResourceManager().getDrawableByName("skin_bookmark_icon_folder"));
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        
        //set sub item's state
        setSubItemState(holder, position);

        //set edit button's click listener 
        setSubItemClickListener(holder);

        return convertView;
    }

    /**
     * One listener is shared by every row. On error the icon falls back to the skin's web
     * drawable; on load it shows the loaded image.
     */
    UrlImageLoader.OnImageLoadListener imageLoadListener = new UrlImageLoader.OnImageLoadListener() {
        @Override
        public void onError(ImageView view) {
            if (view != null) {
                try{
                    view.setImageDrawable(SkinManager.getInstance().getResourceManager().getDrawableByName("skin_bookmark_icon_web"));
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onImageLoad(ImageView view, Drawable image) {
            if (view != null) {
                view.setImageDrawable(image);
            }
        }
    };

    @Override
    public int getCount() {

        // A null list yields zero rows.
        return mBookmarks != null ? mBookmarks.size() : 0;
    }
    
    /**
     * Counts entries whose mIsDeleted flag is set; the list must be non-null.
     */
    public int getPresetCount(){
        int nPresetCnts = 0;
        
        for(int i=0; i<mBookmarks.size(); i++ ){
            if(mBookmarks.get(i).mIsDeleted){
                nPresetCnts++;
            }
        }
        
        return nPresetCnts;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when the list is null or the position is at or past its
        // end.
        return mBookmarks != null && mBookmarks.size() > position ? mBookmarks.get(position) : null;
    }


    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
    
    /**
     * Removes the first entry equal to the argument and redraws. The selection map and folder
     * count stay as they were.
     */
    public void remove(BookmarkEntity bookmarks){
        mBookmarks.remove(bookmarks);
        notifyDataSetChanged();
    }
    
    /**
     * A null argument inserts an empty BookmarkEntity. The index must lie within 0 to size, or
     * ArrayList.add throws IndexOutOfBoundsException.
     */
    public void insert(BookmarkEntity bookmarks, int index){
        BookmarkEntity bkEntity = bookmarks != null ? bookmarks : new BookmarkEntity();
        mBookmarks.add(index, bkEntity);
        notifyDataSetChanged();
    }

    /**
     * Only stores the mode; rows pick it up the next time getView runs.
     */
    public void setViewMode(BookmarkViewMode viewMode){
        mViewMode = viewMode;
    }

    public BookmarkViewMode getViewMode(){
        return  mViewMode;
    }


}
