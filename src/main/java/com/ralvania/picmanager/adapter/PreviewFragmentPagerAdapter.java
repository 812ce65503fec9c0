/*
 * Pages through a list of items in a ViewPager, one fragment each. It keeps a map from position to
 * the fragment now attached, filled in instantiateItem and cleared in destroyItem, so the screen
 * can reach the current page's fragment by position. Only the current page reaches the resumed
 * state.
 */
package com.ralvania.picmanager.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.ralvania.picmanager.ui.fragment.PreviewFragment;

import java.util.ArrayList;

/**
 * One PreviewFragment a picture or video.
 */
public class PreviewFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The caller's list is used as is; if it changes, notifyDataSetChanged must be called.
     */
    private final ArrayList<ThumbnailBean> mList;
    private final SparseArray<PreviewFragment> mFragments = new SparseArray<>();

    public PreviewFragmentPagerAdapter(FragmentManager fm, ArrayList<ThumbnailBean> list) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mList = list;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A new fragment each time; the state adapter calls this only when no saved fragment
        // exists for the position.
        PreviewFragment fragment = new PreviewFragment();
        fragment.setData(mList.get(position));
        return fragment;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        // Recorded after super, which may return a restored fragment instead of calling getItem.
        mFragments.put(position, (PreviewFragment) fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removed before super so the map never points to a fragment being destroyed.
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /** The page's fragment while it is made, else null. */
    public PreviewFragment instantiateItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list shows no pages.
        return mList == null ? 0 : mList.size();
    }
}
