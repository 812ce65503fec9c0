/*
 * Binds hot-search keywords into ranked rows whose rank starts at 1, not the 0-based position. The
 * top three rows get the highlight colour and a visible tag; the others get the plain colour and
 * no tag.
 */
package com.galdalix.browser.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solverio.search.R;
import com.solverio.search.bean.HotWordsBean;

public class HotSearchAdapter extends BaseQuickAdapter<HotWordsBean, BaseViewHolder> {

    public HotSearchAdapter() {
        super(R.layout.item_hot_search);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotWordsBean item) {
        // Layout position 0 is shown as "1", position 1 as "2", and so on.
        helper.setText(R.id.tv_index, "" + (helper.getLayoutPosition() + 1));
        TextView tvIndex = (TextView) helper.getView(R.id.tv_index);
        TextView tvTag = (TextView) helper.getView(R.id.tv_hot_search_tag);
        // Positions 0 to 2 are ranks 1 to 3. Both branches set colour and visibility because
        // recycled views keep the previous row's values.
        if (helper.getLayoutPosition() == 0 ||
                helper.getLayoutPosition() == 1 ||
                helper.getLayoutPosition() == 2) {
            tvIndex.setTextColor(0xFFFF3636);
            tvTag.setVisibility(View.VISIBLE);
        } else {
            tvIndex.setTextColor(0xFF6E6E6E);
            tvTag.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_keyword, item.getKeyword());
    }
}
