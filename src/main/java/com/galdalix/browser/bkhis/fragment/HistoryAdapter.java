/*
 * Backs a sticky-header history list and groups its rows by the local calendar day of each visit.
 * Whenever a list is supplied, every entry is changed in place. It gets the midnight timestamp of
 * its visit day, which serves as the header id, and a header label: a today string, a yesterday
 * string, or the yyyy-MM-dd date. Each row shows a favicon loaded through UrlImageLoader, the
 * title, the URL and a star. Tapping the star adds or removes a bookmark through DataController
 * and then posts an EvtBookMark event, which the history fragment answers by reloading.
 */
package com.galdalix.browser.bkhis.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdalix.browser.db.DataController;
import com.galdalix.browser.db.entity.BookmarkEntity;
import com.galdalix.browser.db.entity.HistoryEntity;
import com.galdalix.browser.evt.EvtBookMark;
import com.galdalix.browser.utils.UrlImageLoader;
import com.solverio.search.R;
import com.zhy.changeskin.SkinManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class HistoryAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<HistoryEntity> mHistories;

    /**
     * Sets the favicon once it loads. If loading fails, it falls back to the skin drawable named
     * skin_bookmark_icon_web. If the skin lookup throws, the exception is printed and the icon is
     * left as it was.
     */
    UrlImageLoader.OnImageLoadListener imageLoadListener = new UrlImageLoader.OnImageLoadListener() {
        @Override
        public void onImageLoad(ImageView ivIcon, Drawable drawable) {
            if (ivIcon != null) {
                ivIcon.setImageDrawable(drawable);
            }
        }

        @Override
        public void onError(ImageView ivIcon) {
            if (ivIcon != null) {
                try {
                    ivIcon.setImageDrawable(SkinManager.getInstance().getResourceManager().getDrawableByName("skin_bookmark_icon_web"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The grouping runs at once, so header ids and labels are ready before the first bind. A null
     * list is accepted and gives an empty adapter.
     */
    public HistoryAdapter(Context context, ArrayList<HistoryEntity> histories) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mHistories = histories;
        buildGroupAndChildren();
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must do that after swapping the list.
     */
    public void setHistories(ArrayList<HistoryEntity> histories) {
        mHistories = histories;
        buildGroupAndChildren();
    }

    private void buildGroupAndChildren() {
        if (mHistories == null) return;
        // Formatting the timestamp to a day string and parsing it back cuts it down to local
        // midnight. For example, visits at 09:10 and 21:45 on the same day both get that day's
        // 00:00 value, so they share one header id.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        for (HistoryEntity history : mHistories) {
            try {
                String ds = simpleDateFormat.format(new Date(history.mLastVisited));
                Date date = simpleDateFormat.parse(ds);
                history.mDateShow = date.getTime();
                // The boundary is strictly greater than today's midnight, and the yesterday
                // boundary is that midnight minus 86,400,000 ms. A visit exactly at midnight falls
                // into the older bucket. If parsing fails, the entry keeps whatever mDateShow and
                // mDateStr it had before.
                if (history.mLastVisited > getTodayMills()) {
                    history.mDateStr = mContext.getResources().getString(R.string.history_group_today);
                } else if (history.mLastVisited > getTodayMills() - 24 * 60 * 60 * 1000) {
                    history.mDateStr = mContext.getResources().getString(R.string.history_group_yesterday);
                } else {
                    history.mDateStr = ds;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the current local time and zeroes its hour, minute, second and millisecond, which
     * gives the start of today in epoch milliseconds.
     */
    public long getTodayMills() {
        final Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

    private boolean hasBookmarked(String url) {
        // A null or empty URL counts as not bookmarked and skips the database query.
        if (url == null || url.equals("")) return false;
        return DataController.getInstance().checkHistoryHasBookmarked(mContext, url);
    }

    @Override
    public int getCount() {
        if (mHistories == null) {
            return 0;
        }
        return mHistories.size();
    }

    @Override
    public Object getItem(int position) {
        if (mHistories == null) return null;
        return mHistories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position. With hasStableIds true, ids follow positions rather than
        // particular entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // When convertView is not null, we can reuse it directly, there is no need
        // to reinflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.history_item, null);
            // Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            holder = new ViewHolder();
            holder.favicon = (ImageView) convertView.findViewById(R.id.favicon);
            holder.visits = (TextView) convertView.findViewById(R.id.visits);
            View v = convertView.findViewById(R.id.innerWrapper);
            // The title is looked up inside innerWrapper using an id from com.tang.v.R, unlike the
            // other row views.
            holder.title = (TextView) v.findViewById(com.tang.v.R.id.title);
            holder.url = (TextView) v.findViewById(R.id.url);
            holder.addtobookmark = (ImageView) convertView.findViewById(R.id.addtobookmark);
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (ViewHolder) convertView.getTag();
        }

        // The holder is set up before these checks. When the list or the item is null, a recycled
        // view is returned still showing its previous row's content.
        if (mHistories == null) return convertView;
        final HistoryEntity item = mHistories.get(position);
        if (item == null) return convertView;

        if (item.mUrl != null) {
            // The favicon is requested only for a non-null URL. Otherwise the recycled view keeps
            // its old icon.
            UrlImageLoader.getInstance().loadImage(item.mUrl, holder.favicon, imageLoadListener);
        }
        holder.title.setText(item.mTitle);
        holder.url.setText(item.mUrl);
        // The star state is queried from DataController on every bind, passing item.mUrl directly
        // rather than through hasBookmarked.
        if (DataController.getInstance().checkHistoryHasBookmarked(mContext, item.mUrl)) {
            holder.addtobookmark.setImageResource(R.drawable.bookmark_history_star_on);
        } else {
            holder.addtobookmark.setImageResource(R.drawable.bookmark_history_star_normal);
        }
        // A new listener is attached on each bind and captures this row's entity, so a recycled
        // view always acts on the entry it currently shows.
        holder.addtobookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item == null) return;
                // The click re-checks the database rather than trusting the star icon, then flips
                // the icon to match the new state.
                if (hasBookmarked(item.mUrl)) {
                    DataController.getInstance().deleteBookmarkByUrl(mContext, item.mUrl);
                    ((ImageView) v).setImageResource(R.drawable.bookmark_history_star_normal);
                } else {
                    BookmarkEntity bookmark = DataController.getInstance().addBookmark(mContext, item.mUrl,
                            item.mTitle, item.mFavIcon, 1L);
                    ((ImageView) v).setImageResource(R.drawable.bookmark_history_star_on);
                    // Only a newly added bookmark is passed to
                    // FragmentsUtils.syncBookmarkToHomeItem, with true. Removal has no matching
                    // call here.
                    FragmentsUtils.syncBookmarkToHomeItem(mContext, bookmark, true);
                }

                // State 1401 is posted after either change. HistoryFragment reloads on 1401, which
                // rebinds every row.
                EventBus.getDefault().post(new EvtBookMark().setState(1401));
            }
        });

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        RelativeLayout groupLayout;
        // A recycled header is reused only when it is a RelativeLayout. The skin is injected on
        // every call, so reused headers pick up the current skin.
        if (convertView != null && (convertView instanceof RelativeLayout)) {
            groupLayout = (RelativeLayout) convertView;
        } else {
            groupLayout = (RelativeLayout) mInflater.inflate(R.layout.history_header, null);
        }
        SkinManager.getInstance().injectSkin(groupLayout);

        // On a null list or item this returns the original convertView, which may be null, not the
        // prepared groupLayout.
        if (mHistories == null) return convertView;
        final HistoryEntity item = mHistories.get(position);
        if (item == null) return convertView;

        TextView tvGroup = (TextView) groupLayout.findViewById(R.id.history_group_listitem);
        tvGroup.setText(item.mDateStr);
        ImageView ivGroupArrow = (ImageView) groupLayout.findViewById(R.id.history_expandle_list_arrow);
        ivGroupArrow.setVisibility(View.GONE);
        return groupLayout;
    }

    /**
     * Returns the visit day's midnight timestamp. The sticky list gives consecutive rows with
     * equal ids a single header.
     */
    @Override
    public long getHeaderId(int position) {
        if (mHistories == null) return 0;
        final HistoryEntity item = mHistories.get(position);
        if (item == null) return 0;
        return item.mDateShow;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Caches the child views of one row view via setTag, so a rebind skips findViewById.
     */
    private static class ViewHolder {
        ImageView favicon;
        TextView visits;
        TextView title;
        TextView url;
        ImageView addtobookmark;
        long id;
    }
}
