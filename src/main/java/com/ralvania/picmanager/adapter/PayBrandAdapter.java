/*
 * Binds Brand items into price-plan rows through AbsRecycleAdapter, which supplies the VH helper,
 * uses getLayoutId for the layout and calls convert for each position. Each row shows the title,
 * the sale text and a struck-through price after a fixed label, and the item's checked flag picks
 * the text colors and the background.
 */
package com.ralvania.picmanager.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import com.ralvania.picmanager.widget.recyclerview.adpter.AbsRecycleAdapter;
import com.ralvania.picmanager.widget.recyclerview.model.entity.Brand;
import com.solverio.search.R;

public class PayBrandAdapter extends AbsRecycleAdapter<Brand> {

    private Context mContext;

    public PayBrandAdapter(Context context){
        this.mContext = context;
    }

    @Override
    public void convert(VH helper, Brand item, int position) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_sale, item.getSale());
        helper.setText(R.id.tv_price, "原价: "+ item.getPrice());
        TextView priceText = (TextView) helper.getView(R.id.tv_price);
        // Applies the strike-through to the price text's paint.
        priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Both branches set the same two views, so a recycled row never keeps the other state's
        // colors.
        if(item.isChecked()) {
            helper.setTextColor(R.id.tv_scale_flag, mContext.getResources().getColor(R.color.vip_select_price));
            helper.setTextColor(R.id.tv_sale, mContext.getResources().getColor(R.color.vip_select_price));
        } else {
            helper.setTextColor(R.id.tv_scale_flag, mContext.getResources().getColor(R.color.vip_unselect_price));
            helper.setTextColor(R.id.tv_sale,  mContext.getResources().getColor(R.color.vip_unselect_price));
        }
        // The checked flag picks the selected or plain background shape.
        helper.setBackgroundResource(R.id.it_bg_bar, item.isChecked() ? R.drawable.shape_bg_zhifu_selected : R.drawable.shape_bg_zhifu);
        // The label shows only on the third row, position 2, whatever the item holds.
        helper.setViewShow(R.id.iv_label, position == 2);
        initViews(helper, item.isChecked());
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }

    private void initViews(VH holder,boolean select) {
    }

    @Override
    public int getLayoutId(int viewType) {
        // Every view type uses the same row layout.
        return R.layout.adapter_item_zhifu;
    }
}
