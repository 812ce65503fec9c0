/*
 * Stands in for the maker's unpublished kluas_base library: its fragment base. onCreateView inflates
 * getLayoutId(), then runs onBindButterKnife, initView, initData and initListener in that order.
 */
package apache.rio.kluas_base.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    protected Activity mContext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        mContext = getActivity();
        onBindButterKnife(view);
        initView(view);
        initData();
        initListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onUnBindButterKnife();
    }

    protected abstract int getLayoutId();

    protected void onBindButterKnife(View view) {
    }

    protected void onUnBindButterKnife() {
    }

    protected void initView(View view) {
    }

    protected void initData() {
    }

    protected void initListener() {
    }
}
