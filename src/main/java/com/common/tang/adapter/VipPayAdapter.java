/*
 * Lists VIP purchase options as rows, each with a discounted price, a struck-through original
 * price, a subtitle and a buy button. Rows are read straight from the shared static list
 * GlobalInfo.goodsInfoCliVos, so that list must be filled before the adapter is shown, and any
 * change to it needs a notify call. Tapping a row's buy button passes that row's goods object to
 * the listener given in the constructor.
 */
package com.common.tang.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tang.project.bean.response.GoodsInfoCliVo;
import com.tang.project.config.GlobalInfo;
import com.tang.project.listener.IPayClickedListener;
import com.solverio.search.R;

public class VipPayAdapter extends RecyclerView.Adapter<VipPayAdapter.ViewHolder>{

    private IPayClickedListener payClickedListener;

    public VipPayAdapter(IPayClickedListener payClickedListener) {
        this.payClickedListener = payClickedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_vip_pay, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position indexes the shared static list directly, the same list getItemCount sizes.
        GoodsInfoCliVo goodsInfoCliVo = GlobalInfo.goodsInfoCliVos.get(position);

        // A discounted price of 30 shows as "¥30"; the original price gets a label and a yuan
        // sign.
        holder.priceTextView.setText("¥" + goodsInfoCliVo.getDisPrice());
        holder.oldPriceTextView.setText("原价：¥" + goodsInfoCliVo.getOrgPrice());
        holder.subTitleTextView.setText(goodsInfoCliVo.getSubTitle());

        // The listener is reset on each bind so a recycled holder always reports the goods it
        // currently shows.
        holder.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payClickedListener.onClicked(goodsInfoCliVo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return GlobalInfo.goodsInfoCliVos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private TextView oldPriceTextView;
        private TextView priceTextView;
        private TextView subTitleTextView;
        private Button payButton;
        private ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            oldPriceTextView = itemView.findViewById(R.id.textView_old_price);
            // Strike-through is set once when the holder is created, since the flag stays on the
            // view's paint across rebinds.
            oldPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            priceTextView = itemView.findViewById(R.id.textView_price);

            subTitleTextView = itemView.findViewById(R.id.textView_sub_title);
            payButton = itemView.findViewById(R.id.btn_buy);
        }
    }

}
