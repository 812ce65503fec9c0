/*
 * Lists a pop-up menu's names and reports a tapped row's position and name.
 */
package com.galdalix.browser.view.ctmenu;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The list of a pop-up menu: one row per name; a tap hands its position and name to the listener.
 */
public class PopMenuListView extends ListView implements AdapterView.OnItemClickListener {

    public interface PopupPickListener {
        void onPopItemClick(int position, String item);
    }

    private PopupPickListener mPickListener;

    public PopMenuListView(Context context, String[] names) {
        super(context);
        // The rows come from a PopMenuWindowAdapter built over the names.
        setAdapter(new PopMenuWindowAdapter(context, names));
        setOnItemClickListener(this);
    }

    public void setMenuPickListener(PopupPickListener listener) {
        mPickListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a listener taps are ignored.
        if (mPickListener != null) {
            // The cast holds only while the adapter is the PopMenuWindowAdapter set in the
            // constructor.
            PopMenuWindowAdapter.PopMenuItem item = (PopMenuWindowAdapter.PopMenuItem) parent.getItemAtPosition(position);
            mPickListener.onPopItemClick(position, item.getName());
        }
    }
}
