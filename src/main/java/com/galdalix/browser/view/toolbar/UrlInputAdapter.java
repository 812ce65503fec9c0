/*
 * Adapts a list of UrlInputPopupItem owned by the caller to a ListView. Each row is built in code,
 * with two text lines and a refine arrow, and later reuses of a row find its child views again
 * through a Holder kept in the row's tag. Taps on a row and on its arrow go to the handler set
 * with setSuggestionSelectionHandler, and do nothing while no handler is set. The caller changes
 * the list itself and then calls notifySuggestionsChanged to redraw it.
 */
package com.galdalix.browser.view.toolbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdalix.browser.db.UrlInputSuggestion;
import com.galdalix.browser.utils.DisplayTool;

import java.util.List;

/**
 * Rows of the url bar's suggestion list: the suggestion's text and url, and an arrow that puts
 * the suggestion into the bar for editing.
 */
public class UrlInputAdapter extends BaseAdapter {

    /**
     * Pairs a suggestion with the query text it was found for; the adapter reads only the
     * suggestion.
     */
    public static class UrlInputPopupItem {
        private final UrlInputSuggestion mSuggestion;
        private final String mMatchedQuery;

        public UrlInputPopupItem(UrlInputSuggestion suggestion, String query) {
            mSuggestion = suggestion;
            mMatchedQuery = query;
        }

        public UrlInputSuggestion getSuggestion() {
            return mSuggestion;
        }

        public String getMatchedQuery() {
            return mMatchedQuery;
        }
    }

    public interface UrlInputSuggestionSelectionHandler {
        void onSelection(UrlInputSuggestion suggestion);

        void onRefineSuggestion(UrlInputSuggestion suggestion);

        void onSetUrlToSuggestion(UrlInputSuggestion suggestion);
    }

    private final Context mContext;
    private final UrlInputView mLocationBar;
    /**
     * Shared with the caller, not copied: getCount and getView read it live, so after a change the
     * ListView must be told through notifySuggestionsChanged before it asks again.
     */
    private final List<UrlInputPopupItem> mItems;
    private UrlInputSuggestionSelectionHandler mHandler;

    public UrlInputAdapter(Context context, UrlInputView locationBar, List<UrlInputPopupItem> items) {
        mContext = context;
        mLocationBar = locationBar;
        mItems = items;
    }

    public void setSuggestionSelectionHandler(UrlInputSuggestionSelectionHandler handler) {
        mHandler = handler;
    }

    public void notifySuggestionsChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    /**
     * Child views of a built row, stored in the row's tag so a recycled row needs no view lookup.
     */
    private static class Holder {
        TextView title;
        TextView url;
        ImageView refine;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A row is built only when the ListView has none to recycle; a recycled convertView
        // already carries its Holder.
        if (convertView == null) {
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumHeight(DisplayTool.dipToPixel(48));
            int pad = DisplayTool.dipToPixel(12);
            row.setPadding(pad, 0, 0, 0);
            LinearLayout texts = new LinearLayout(mContext);
            texts.setOrientation(LinearLayout.VERTICAL);
            holder = new Holder();
            holder.title = line(15, 0xFF333333);
            holder.url = line(12, 0xFF999999);
            texts.addView(holder.title);
            texts.addView(holder.url);
            // Width 0 with weight 1 gives the text column all the space left beside the
            // fixed-width arrow.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            holder.refine = new ImageView(mContext);
            holder.refine.setImageResource(android.R.drawable.arrow_up_float);
            holder.refine.setScaleType(ImageView.ScaleType.CENTER);
            // The arrow cell is 44dp wide and as tall as the row, so the tap area is larger than
            // the icon.
            row.addView(holder.refine, new LinearLayout.LayoutParams(DisplayTool.dipToPixel(44),
                    ViewGroup.LayoutParams.MATCH_PARENT));
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (Holder) convertView.getTag();
        }
        final UrlInputSuggestion suggestion = mItems.get(position).getSuggestion();
        holder.title.setText(suggestion.getDisplayText());
        String url = suggestion.getUrl();
        // The url line is hidden, not just left empty, when it would repeat the title, for example
        // a search suggestion whose url equals its display text, so the title stands alone in the
        // centre of the row.
        boolean showUrl = !TextUtils.isEmpty(url) && !url.equals(suggestion.getDisplayText());
        holder.url.setText(showUrl ? url : "");
        holder.url.setVisibility(showUrl ? View.VISIBLE : View.GONE);
        // Listeners are set again on every bind; a recycled row would otherwise still act on the
        // suggestion it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler != null) {
                    mHandler.onSelection(suggestion);
                }
            }
        });
        holder.refine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler != null) {
                    mHandler.onRefineSuggestion(suggestion);
                }
            }
        });
        return convertView;
    }

    /**
     * A single line cut with an ellipsis at the end, sized in sp so it follows the user's font
     * scale.
     */
    private TextView line(int sp, int color) {
        TextView view = new TextView(mContext);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        return view;
    }
}
