/*
 * Binds CollectActivity's view fields by id and routes clicks on the delete label, the select-all
 * checkbox and the back button to the activity's onClick. The binding holds those clicked views so
 * that unbind can detach their listeners and null the activity's fields. Each listener is
 * ButterKnife's DebouncingOnClickListener, so rapid repeated clicks are filtered before they reach
 * onClick. A missing required id makes the lookup fail with an exception that names the field or
 * method.
 */
package com.galdalix.browser.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sellevio.ui.EmptySelectRecycleView;
import com.tang.project.R;

public class CollectActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private CollectActivity target;

    /**
     * These three views are kept only so their click listeners can be removed in unbind.
     */
    private View view7f0909c6;

    private View view7f090118;

    private View view7f0909c5;

    public CollectActivity_ViewBinding(CollectActivity target) {
        // With no explicit root, the views are looked up from the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public CollectActivity_ViewBinding(final CollectActivity target, View source) {
        this.target = target;

        View view;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", EmptySelectRecycleView.class);
        // recyclerView resolves through com.tang.project.R and the rest through
        // com.solverio.search.R, matching the activity's @BindView ids.
        target.emptyView = Utils.findRequiredView(source, com.solverio.search.R.id.id_empty_view, "field 'emptyView'");
        target.bottomHandle = Utils.findRequiredViewAsType(source, com.solverio.search.R.id.ll_bottom_handle, "field 'bottomHandle'", LinearLayout.class);
        // The delete view is looked up once and used both for the field and for the click
        // listener.
        view = Utils.findRequiredView(source, com.solverio.search.R.id.tv_bottom_delete, "field 'bottomDelete' and method 'onClick'");
        target.bottomDelete = Utils.castView(view, com.solverio.search.R.id.tv_bottom_delete, "field 'bottomDelete'", TextView.class);
        view7f0909c6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.solverio.search.R.id.cb_bottom_check_all, "field 'bottomCheckAll' and method 'onClick'");
        target.bottomCheckAll = Utils.castView(view, com.solverio.search.R.id.cb_bottom_check_all, "field 'bottomCheckAll'", CheckBox.class);
        view7f090118 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The back view gets only a click listener. The activity has no field for it.
        view = Utils.findRequiredView(source, com.solverio.search.R.id.tv_back, "method 'onClick'");
        view7f0909c5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CollectActivity target = this.target;
        // A second call fails here instead of calling methods on the already-nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.emptyView = null;
        target.bottomHandle = null;
        target.bottomDelete = null;
        target.bottomCheckAll = null;

        // Removing the listeners drops their references to the activity, so the views no longer
        // keep it reachable.
        view7f0909c6.setOnClickListener(null);
        view7f0909c6 = null;
        view7f090118.setOnClickListener(null);
        view7f090118 = null;
        view7f0909c5.setOnClickListener(null);
        view7f0909c5 = null;
    }
}
