/*
 * The base of the app's fragments. Subclasses can use rootView and the bound fields in both
 * initializeView and initData. onDestroyView unbinds, which clears the bound fields, so code that
 * can run after the views are gone must check them. The fragment is its own click listener, which
 * initPubTitleBar uses for the title bar's right text.
 */
package com.common.tang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tang.v.R;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The base of the app's fragments: onCreateView inflates thisLayoutResourceId(), binds the
 * ButterKnife fields, then runs initializeView() and initData().
 */
public abstract class MyBaseFragment extends Fragment implements View.OnClickListener {

    /**
     * The host activity, taken at onCreateView, so it is null until the first view is created; the
     * title bar's back button finishes it.
     */
    protected Activity mContext;
    protected View rootView;
    public Unbinder unbinder;

    public abstract int thisLayoutResourceId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        rootView = inflater.inflate(thisLayoutResourceId(), container, false);
        // Binding must come after the inflate and before the init hooks, which read the bound
        // fields.
        unbinder = ButterKnife.bind(this, rootView);
        initializeView();
        initData();
        return rootView;
    }

    public void initializeView() {
    }

    public void initData() {
    }

    /** Fills the title bar of the layout, if it has one; the right text is handled by onClick. */
    protected void initPubTitleBar(String title, String rightText, boolean isShowBack) {
        // Each title bar view is optional: a layout without one simply skips that part.
        TextView titleView = rootView.findViewById(R.id.titlebar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
        View back = rootView.findViewById(R.id.title_back_layout);
        if (back != null) {
            back.setVisibility(isShowBack ? View.VISIBLE : View.GONE);
            back.setOnClickListener(v -> mContext.finish());
        }
        TextView right = rootView.findViewById(R.id.titlebar_right);
        if (right != null) {
            right.setText(rightText);
            // Empty or null right text hides the view, though its click listener is still set.
            right.setVisibility(TextUtils.isEmpty(rightText) ? View.GONE : View.VISIBLE);
            right.setOnClickListener(this);
        }
    }

    protected void readyGo(Class<?> clazz) {
        startActivity(new Intent(mContext, clazz));
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null only if onCreateView never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
