/*
 * Lists VIP purchase options from the shared static list GlobalInfo.goodsInfoCliVos as a
 * single-choice set of cards. playPosition marks the highlighted row and playPositionLast the
 * previously chosen one. Binding paints the highlighted row gold and the rest white. A tap reports
 * the goods to the listener and then refreshes only the new and old rows.
 */
package com.common.tang.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tang.project.bean.response.GoodsInfoCliVo;
import com.tang.project.config.GlobalInfo;
import com.tang.project.listener.IPayClickedListener;
import com.solverio.search.R;

public class VipPayAdapter2 extends RecyclerView.Adapter<VipPayAdapter2.ViewHolder> {

    private IPayClickedListener payClickedListener;
    private Context context;

    /**
     * Both start at 0, so the first row is drawn highlighted before any tap.
     */
    private int playPosition = 0, playPositionLast = 0;

    public VipPayAdapter2(Context context, IPayClickedListener payClickedListener) {
        this.context = context;
        this.payClickedListener = payClickedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_vip_pay4, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        GoodsInfoCliVo goodsInfoCliVo = GlobalInfo.goodsInfoCliVos.get(position);
        holder.subTitleTextView.setText(goodsInfoCliVo.getSubTitle());
        // String concatenation turns the price into text, with no currency sign here.
        holder.priceTextView.setText("" + goodsInfoCliVo.getDisPrice());
        holder.oldPriceTextView.setText("原价¥" + goodsInfoCliVo.getOrgPrice());

        // Both branches strike through the old price; only the background differs, gold for the
        // highlighted row and white for the others.
        if (playPosition >= 0 && position != playPosition) {
            holder.oldPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.mainLinearLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_edging_10_white));
        } else {
            holder.oldPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.mainLinearLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_edging_10_gold));
        }

        // The click captures the position from this bind, which is the row's index in the shared
        // list.
        holder.mainLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with row 0 highlighted and row 2 tapped, playPosition becomes 2, rows 2
                // and 0 are rebound (row 0 turns white, row 2 gold), and playPositionLast becomes
                // 2.
                playPosition = position;
                payClickedListener.onClicked(goodsInfoCliVo);
                // Rebinding just the two affected rows avoids redrawing the whole list.
                notifyItemChanged(position);
                if (playPositionLast >= 0) {
                    notifyItemChanged(playPositionLast);
                }
                playPositionLast = position;
            }
        });
    }

    @Override
    public int getItemCount() {
        return GlobalInfo.goodsInfoCliVos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView oldPriceTextView, priceTextView, subTitleTextView;
        LinearLayout mainLinearLayout;
        TextView reductionTv;
        ImageView adImageView;

        private ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            oldPriceTextView = itemView.findViewById(R.id.textView_old_price);
            priceTextView = itemView.findViewById(R.id.textView_price);
            subTitleTextView = itemView.findViewById(R.id.textView_sub_title);
            mainLinearLayout = itemView.findViewById(R.id.ll_price_pay);
            reductionTv = (TextView) itemView.findViewById(R.id.iv_ad_reduction);
            adImageView = itemView.findViewById(R.id.iv_ad);
        }
    }
}
