/*
 * Caches findViewById results in a SparseArray keyed by id, so repeated lookups in one dialog
 * layout search the view tree only once. setText and setImage go through the same cache.
 */
package com.common.tang.dialog;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a BaseNiceDialog's layout, looked up once by id.
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public ViewHolder(View convertView) {
        this.convertView = convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A null result is cached too, and reads back as null, so an id missing from the layout is
        // searched again on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // An unchecked cast: the caller's target type must match the view, or a ClassCastException
        // is thrown at the assignment.
        return (T) view;
    }

    public void setText(int viewId, CharSequence text) {
        // An id missing from the layout makes getView return null, and the next line then throws.
        TextView textView = getView(viewId);
        textView.setText(text);
    }

    public void setImage(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
    }
}
