/*
 * Lists VIP purchase options from the shared static list GlobalInfo.goodsInfoCliVos with one row
 * marked selected through its price layout's selected state. selectedPosition is shared by
 * binding, taps and setSelectedPosition; a tap or an outside call updates it and rebinds every
 * row. Each tap reports the chosen goods to the listener given in the constructor.
 */
package com.common.tang.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tang.project.bean.response.GoodsInfoCliVo;
import com.tang.project.config.GlobalInfo;
import com.tang.project.listener.IPayClickedListener;
import com.solverio.search.R;

public class VipPayAdapter3 extends RecyclerView.Adapter<VipPayAdapter3.ViewHolder> {

    private IPayClickedListener payClickedListener;
    private Context context;

    /**
     * Defaults to 0, so the first row starts selected unless setSelectedPosition is called.
     */
    int selectedPosition;


    /**
     * Lets the caller pick the selected row from outside, for example to restore a choice, and
     * redraws every row so the old one loses its mark.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public VipPayAdapter3(Context context, IPayClickedListener payClickedListener) {
        this.context = context;
        this.payClickedListener = payClickedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_vip_pay3, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        GoodsInfoCliVo goodsInfoCliVo = GlobalInfo.goodsInfoCliVos.get(position);

        holder.priceTextView.setText("¥" + goodsInfoCliVo.getDisPrice());
        holder.oldPriceTextView.setText("原价" + goodsInfoCliVo.getOrgPrice());
        holder.subTitleTextView.setText(goodsInfoCliVo.getSubTitle());
        goodsInfoCliVo.getRecommend();

        holder.rlPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is redrawn before the listener runs, so the new selection is already
                // marked when the listener receives the goods.
                selectedPosition = position;
                notifyDataSetChanged();
                payClickedListener.onClicked(goodsInfoCliVo);
            }
        });

        if (selectedPosition != position) {
            holder.rlPrice.setSelected(false);
        }
        // Example: with selectedPosition 1, row 1 is marked selected and rows 0 and 2 are not; the
        // selected state on rlPrice is what tells the chosen row apart.
        if (selectedPosition == position) {
            holder.rlPrice.setSelected(true);
        } else {
            holder.rlPrice.setSelected(false);
        }

    }

    @Override
    public int getItemCount() {
        return GlobalInfo.goodsInfoCliVos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView oldPriceTextView, priceTextView, subTitleTextView;

        RelativeLayout rlPrice;

        private ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            oldPriceTextView = itemView.findViewById(R.id.textView_old_price);
            // Strike-through is set once per holder and stays on the paint when the holder is
            // reused.
            oldPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            rlPrice = itemView.findViewById(R.id.rl_price);
            priceTextView = itemView.findViewById(R.id.textView_price);
            subTitleTextView = itemView.findViewById(R.id.textView_sub_title);
        }
    }
}
