/*
 * Adapts a list of Brand items to one row layout chosen per view type. A subclass fills rows in
 * convert, and VH caches each looked-up view by id. In single choice mode a tap first clears every
 * item's check, then checks the tapped one before telling the listener. In any other mode a tap
 * changes no check state and only reaches the listener.
 */
package com.ralvania.picmanager.widget.recyclerview.adpter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvania.picmanager.widget.recyclerview.model.entity.Brand;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one row layout. In single choice mode (1) a tap checks the tapped row and
 * unchecks the others.
 */
public abstract class AbsRecycleAdapter<T extends Brand> extends RecyclerView.Adapter<AbsRecycleAdapter.VH> {

    public static final int CHOICE_MODE_SINGLE = 1;

    /**
     * Never null; setData turns a null list into an empty one.
     */
    private List<T> mData = new ArrayList<>();
    /**
     * Starts at 0, which is not single choice, so check state changes only through setItemChecked.
     */
    private int mChoiceMode;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int pos, View v);
    }

    public abstract void convert(VH helper, T item, int position);

    public abstract int getLayoutId(int viewType);

    public void setChoiceMode(int choiceMode) {
        mChoiceMode = choiceMode;
    }

    public void setData(List<T> data) {
        // The given list is kept rather than copied, so changes made to it later show after the
        // next notify.
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void setItemChecked(int position, boolean checked) {
        // An index out of range is ignored rather than thrown.
        if (position < 0 || position >= mData.size()) {
            return;
        }
        // Checking in single mode clears all items first: with row 1 checked, checking row 3
        // leaves only row 3 checked. Unchecking touches only the given row.
        if (checked && mChoiceMode == CHOICE_MODE_SINGLE) {
            for (T item : mData) {
                item.setChecked(false);
            }
        }
        mData.get(position).setChecked(checked);
        // The whole list is redrawn, since in single mode any row may have changed.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        convert(holder, mData.get(position), position);
        // A new listener is set on every bind so that it captures this holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so a row that moved since binding reports its
                // current index, and a row already removed is ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (mChoiceMode == CHOICE_MODE_SINGLE) {
                    setItemChecked(pos, true);
                }
                if (mListener != null) {
                    mListener.onItemClick(pos, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class VH extends RecyclerView.ViewHolder {

        private final SparseArray<View> mViews = new SparseArray<>();

        public VH(@NonNull View itemView) {
            super(itemView);
        }

        public View getView(int id) {
            // A view looked up once is reused; an id that finds nothing is stored as null and
            // looked up again on the next call.
            View view = mViews.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                mViews.put(id, view);
            }
            return view;
        }

        /**
         * The view at id must be a TextView, otherwise the cast throws.
         */
        public void setText(int id, CharSequence text) {
            ((TextView) getView(id)).setText(text);
        }

        public void setTextColor(int id, int color) {
            ((TextView) getView(id)).setTextColor(color);
        }

        public void setBackgroundResource(int id, int resId) {
            getView(id).setBackgroundResource(resId);
        }

        public void setViewShow(int id, boolean show) {
            getView(id).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
