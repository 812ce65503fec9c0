/*
 * RecyclerView adapter that shows collected entries as rows of title and URL and supports a
 * selection mode. Selection state lives on each CollectionBean: showCheck decides whether the
 * row's checkbox is shown, and check records whether it is ticked. Callers change the backing list
 * through the add, clear, update and delete methods, and each of these then triggers a refresh.
 * Clicks flip a bean's check flag and pass the whole list to OnItemClickListener.
 * deleteCollectBean(TextView) removes every checked bean, calls its delete() and posts a
 * DataOperatMessage on EventBus.
 */
package com.galdalix.browser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.dragselectrecyclerview.IDragSelectAdapter;
import com.blankj.utilcode.util.LogUtils;
import com.galdalix.browser.db.orm.entity.CollectionBean;
import com.tang.project.message.DataOperatMessage;
import com.solverio.search.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CollectItemAdapter  extends RecyclerView.Adapter<CollectItemAdapter.ViewHolder> implements IDragSelectAdapter {

    /**
     * Receives the full list after every checkbox or row toggle, so the listener can count or act
     * on the selection.
     */
    OnItemClickListener itemOnClickedListener;
    IItemOnClickedListener itemOnClickedListener1;


    private Context context;
    /**
     * The two-argument constructor stores the caller's list as is. The methods below then change
     * that same list in place.
     */
    private List<CollectionBean> collectionBeans; // 收藏列表

    String searchKey = "";
    boolean isCalendar = false;
    boolean isRecycle = false;

    /**
     * Both overloads also set isRecycle to true, whichever listener type is given.
     */
    public void setRecycleListener(OnItemClickListener li) {
        isRecycle = true;
        itemOnClickedListener = li;
    }

    public void setRecycleListener(IItemOnClickedListener li) {
        isRecycle = true;
        itemOnClickedListener1 = li;
    }

    public List<CollectionBean> getCollectionNeans() {
        return collectionBeans;
    }

    public void setSearchKey(String key) {
        this.searchKey = key;
    }

    /**
     * 清空并替换收藏列表
     *
     * @param collectBeans
     */
    public void clearAndAddCollectBeans(List<CollectionBean> collectBeans) {
        // Clears in place before copying. Passing the adapter's own list (for example, the one
        // returned by getCollectionNeans) leaves it empty.
        collectionBeans.clear();
        collectionBeans.addAll(collectBeans);
        notifyDataSetChanged();
    }

    /**
     * 向收藏列表中添加收藏
     *
     * @param collectBeans
     */
    public void addCollectBeans(List<CollectionBean> collectBeans) {
        collectionBeans.addAll(collectBeans);
        notifyDataSetChanged();
    }

    /**
     * 向收藏列表头部添加一个收藏
     *
     * @param collectBean
     */
    public void addCollectBean(CollectionBean collectBean) {
        // Inserting at index 0 puts the newest entry on top but shifts every existing position by
        // one, which is why the whole list is refreshed.
        collectionBeans.add(0, collectBean);
        notifyDataSetChanged();
    }

    /**
     * 删除记录
     *
     * @param position
     */
    public void deleteCollectBean(int position) {
        // Only a null list is guarded; a position outside 0..size-1 throws
        // IndexOutOfBoundsException from remove.
        if (collectionBeans == null) return;
        collectionBeans.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Walks the list with an explicit iterator so checked beans can be removed during the loop
     * without a ConcurrentModificationException.
     */
    public void deleteCollectBean(TextView tvCount) {
        if (collectionBeans == null) return;
        Iterator iterator = collectionBeans.iterator();
        DataOperatMessage dataOperatEvent = null;
        while (iterator.hasNext()) {
            CollectionBean bean = (CollectionBean) iterator.next();
            if (bean.isCheck()) {
                iterator.remove();
                bean.delete();
                // Reassigned for each removed bean, so the single message posted carries the last
                // checked bean removed; nothing is posted if no bean was checked.
                dataOperatEvent = new DataOperatMessage(1, 0, bean);
            }
        }
        //发送eventbus通知数据已修改
        if (dataOperatEvent != null) {
            EventBus.getDefault().post(dataOperatEvent);
        }
        notifyDataSetChanged();
        // Every checked bean was removed above, so the count shown here works out to 0, giving
        // "（0）".
        tvCount.setText("（" + getCheckNum(collectionBeans) + "）");
    }

    /**
     * 获取collect中被选择的数目
     *
     * @param beans
     * @return
     */
    private int getCheckNum(List<CollectionBean> beans) {
        int count = 0;
        for (CollectionBean bean : beans) {
            if (bean.isCheck()) count++;
        }
        return count;
    }


    /**
     * Each checked bean has its selection mode and check cleared, is saved through update with its
     * own id, and is dropped from this list.
     */
    public void updateCollectBean(final long id) {
        if (collectionBeans == null) return;
        if (collectionBeans.size() == 0) return;
        Iterator iterator = collectionBeans.iterator();
        while (iterator.hasNext()) {
            CollectionBean b = (CollectionBean) iterator.next();
            if (b.isCheck()) {
                b.setShowCheck(false);
                b.setCheck(false);
                b.update(b.getId());
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 更新记录
     *
     * @param position
     */
    public void updateCollectBean(CollectionBean collectionBean, int position) {
        LogUtils.d("thl ddd " + "[updateDiaryBean]  position:" + position);
        // Rebinds only this row. An out-of-range position throws from set.
        collectionBeans.set(position, collectionBean);
        notifyItemChanged(position);
    }

    /**
     * 更新collctionBeans
     *
     * @param bean
     */
    public void updateCollectBean(CollectionBean bean) {
        // Linear search by id that replaces the first match and stops. If no bean matches, nothing
        // changes and no refresh happens.
        for (int i = 0; i < collectionBeans.size(); i++) {
            if (collectionBeans.get(i).getId() == bean.getId()) {
                collectionBeans.set(i, bean);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Sets the check flag on every bean; onBindViewHolder shows it only on rows whose showCheck is
     * on.
     */
    public void checkAll(boolean isCheck) {
        for (CollectionBean bean : collectionBeans) {
            bean.setCheck(isCheck);
        }
        notifyDataSetChanged();
    }

    /**
     * Turns selection mode on or off for all rows, because onBindViewHolder shows the checkbox
     * only when showCheck is true.
     */
    public void showBottomHandle(boolean isShow) {
        for (CollectionBean bean : collectionBeans) {
            bean.setShowCheck(isShow);
        }
        notifyDataSetChanged();
    }

    public CollectionBean getCollectBean(int position) {
        return collectionBeans.get(position);
    }

    public void setCalendar(boolean calendar) {
        isCalendar = calendar;
    }


    /**
     * Customize ViewHolder for item
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView url;
        public RelativeLayout rightItem;
        public CheckBox cbCollect;

        private ViewHolder(View view) {
            super(view);
            initView(view);
        }

        private void initView(View view) {
            // View ids must exist in R.layout.collect_items, the layout inflated in
            // onCreateViewHolder.
            title = (TextView) view.findViewById(R.id.tv_title);
            url = (TextView) view.findViewById(R.id.tv_url);
            rightItem = (RelativeLayout) view.findViewById(R.id.rl_right_item);
            cbCollect = (CheckBox) view.findViewById(R.id.cb_collect);
        }
    }

    public CollectItemAdapter(Context context) {
        this.context = context;
        this.collectionBeans = new ArrayList();
    }

    public CollectItemAdapter(Context context, List<CollectionBean> collectionBeans) {
        this.context = context;
        this.collectionBeans = collectionBeans;
    }

    @Override
    public CollectItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collect_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The checkbox's checked state is set only while it is visible; when hidden it keeps
        // whatever state the recycled view had.
        final CollectionBean collectionBean = collectionBeans.get(position);
        holder.title.setText(collectionBean.getTitle());
        holder.url.setText(collectionBean.getCollectUrl());
        if (collectionBean.isShowCheck()){
            holder.cbCollect.setVisibility(View.VISIBLE);
            holder.cbCollect.setChecked(collectionBean.isCheck());
        }else{
            holder.cbCollect.setVisibility(View.GONE);
        }
        handlItemOnClick(holder, position, collectionBean);
    }

    /**
     * Listeners are set again on every bind, so each lambda captures the bean currently shown by
     * this recycled holder rather than an earlier one.
     */
    private void handlItemOnClick(final ViewHolder holder, final int position, CollectionBean collectionBean) {
        holder.cbCollect.setOnClickListener(view->{
            // Copies the checkbox's new state into the bean, so the bean and the view stay in
            // agreement without a refresh.
            collectionBean.setCheck(holder.cbCollect.isChecked());
            if (itemOnClickedListener != null) {
                itemOnClickedListener.onCheckClick(collectionBeans);
            }
        });
        holder.rightItem.setOnClickListener(view -> {
            // Row taps outside selection mode do nothing. Inside it, they flip the flag and
            // refresh so the checkbox shows the new state.
            if (collectionBean.isShowCheck()) {
                collectionBean.setCheck(!collectionBean.isCheck());
                if (itemOnClickedListener != null) {
                    itemOnClickedListener.onCheckClick(collectionBeans);
                }
                //刷新数据，更改checkbox状态
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return collectionBeans.size();
    }

    @Override
    public boolean isIndexSelectable(int i) {
        // Every row can take part in drag selection.
        return true;
    }

    @Override
    public void setSelected(int index, boolean selected) {

    }

    public interface OnItemClickListener {
        void onCheckClick(List<CollectionBean> beans);
    }
    public interface IItemOnClickedListener {
        public void onClick(int clickCode, Object param);
    }


}
