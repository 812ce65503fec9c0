/*
 * Fragment hosting bookmark and history pages in a ViewPager, with tab icons, a sliding underline
 * and bottom buttons that change per page. BHDataAdapter builds the two child fragments and keeps
 * mBookmarkFragment and mHistoryFragment pointing at the instances the pager really shows, which
 * the bottom-button handlers call into. Page changes redraw the buttons and icons and update the
 * host activity's title. Back presses are offered to the children in order.
 */
package com.galdalix.browser.bkhis;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galdalix.browser.activity.BHActivity;
import com.galdalix.browser.bkhis.fragment.BookmarkFragment;
import com.galdalix.browser.bkhis.fragment.HistoryFragment;
import com.galdalix.browser.view.cusdlg.CustomAlertDialog;
import com.solverio.search.R;
import com.zhy.changeskin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class BHFragment extends Fragment {

    private ViewPager mViewPager;
    private View mUnderLine;
    private Button mManagebookmark;
    private Button mClearTodayHistory;
    private Button mClearHistory;
    private BookmarkFragment mBookmarkFragment;
    private HistoryFragment mHistoryFragment;
    private BHDataAdapter mAdapter;

    private ImageView mBookmarkIcon;
    private ImageView mHistoryIcon;

    private View thisView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout params are not applied.
        thisView = inflater.inflate(R.layout.bookmark_history_fragment, null);

        // The child fragment manager makes the pages owned by this fragment rather than by the
        // activity.
        mAdapter = new BHDataAdapter(getChildFragmentManager());
        mViewPager = ((ViewPager) thisView.findViewById(R.id.pager));
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new PageChangeListener());
        // With only two pages, a limit of 2 keeps both alive, so neither is destroyed when
        // switching tabs.
        mViewPager.setOffscreenPageLimit(2);
        // Selecting the page already shown does not call onPageSelected, so the icons below are
        // set by hand to the bookmark-selected state.
        mViewPager.setCurrentItem(0);

        mBookmarkIcon = (ImageView) thisView.findViewById(R.id.bh_bookmark_icon);
        mBookmarkIcon.setImageResource(R.drawable.skin_tab_bookmark_on);
        mBookmarkIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the bookmark icon acts only from the history page; tapping it on its own
                // page does nothing.
                if (mViewPager.getCurrentItem() == 1) {
                    mViewPager.setCurrentItem(0, true);
                }
            }
        });

        mHistoryIcon = (ImageView) thisView.findViewById(R.id.bh_history_icon);
        mHistoryIcon.setImageResource(R.drawable.skin_tab_history);
        mHistoryIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mViewPager.getCurrentItem() == 0) {
                    mViewPager.setCurrentItem(1, true);
                }
            }
        });

        //底部菜单
        mUnderLine = thisView.findViewById(R.id.underline);
        mManagebookmark = (Button) thisView.findViewById(R.id.managebookmark);
        mClearTodayHistory = (Button) thisView.findViewById(R.id.clearTodayHistory);
        mClearHistory = (Button) thisView.findViewById(R.id.clearHistory);

        setBottomClickLisenter();

        //皮肤
        SkinManager.getInstance().injectSkin(thisView);

        return thisView;
    }

    /**
     * Children are asked in list order, bookmarks first then history. The first one that returns
     * true ends the loop and makes this method return true.
     */
    public boolean processBack() {
        boolean handledBack = false;

        //依次交给子页面处理返回键
        for (BaseFragment m : mAdapter.fragments()) {
            if (m.processBack()) {
                handledBack = true;
                break;
            }
        }
        return handledBack;
    }

    public Fragment getCurrentFragment() {
        // Looks up mFragments, which instantiateItem keeps pointing at the fragments actually
        // attached.
        return mAdapter.getItem(mViewPager.getCurrentItem());
    }

    /**
     * Hides all buttons first so only one is visible afterwards: page 0 shows manage, page 1 shows
     * clear-all history, page 2 shows none, and any other value shows manage.
     */
    private void drawbottom(int position) {
        //清空今天历史
        mClearTodayHistory.setVisibility(View.GONE);
        //清空全部历史
        mClearHistory.setVisibility(View.GONE);

        //管理书签
        mManagebookmark.setVisibility(View.GONE);

        switch( position )
        {
            case 0:
                mManagebookmark.setVisibility(View.VISIBLE);
                break;
            case 1:
                mClearHistory.setVisibility(View.VISIBLE);
                break;
            case 2:
                //不显示底部按钮
                break;

            default:
                mManagebookmark.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setBottomClickLisenter()
    {
        //管理书签
        mManagebookmark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the field updated by instantiateItem, so the call reaches the bookmark
                // fragment on screen.
                mBookmarkFragment.manangeButtonClick();
            }
        });
        //清空当天历史
        mClearTodayHistory.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mHistoryFragment.clearTodayButtonClick();
            }
        });
        //清空历史
        mClearHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing all history needs confirmation. Only the positive button calls
                // clearButtonClick; the negative button has no listener and just closes the
                // dialog.
                CustomAlertDialog.create(getActivity())
                        .setTitle( R.string.history_clear_all )
                        .setMessage(R.string.query_history_clear_all)
                        .setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mHistoryFragment.clearButtonClick();
                            }
                        })
                        .setNegativeButton( R.string.pic_cancel, null )
                        .show();
            }
        });
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // Moves the underline one own-width per page plus half the scrolled pixels. With a
            // 200px underline, page 0 and 300px scrolled, it moves to 0 + 150 = 150. Page 1 with
            // no offset gives 200.
            mUnderLine.setTranslationX(position * mUnderLine.getWidth() + positionOffsetPixels / 2);
        }

        @Override
        public void onPageSelected(int position) {

            drawbottom(position);

            ((BHActivity)getActivity()).setTitleByIndex(position);

            if (position == 0) {
                mBookmarkIcon.setImageResource(R.drawable.skin_tab_bookmark_on);
                mHistoryIcon.setImageResource(R.drawable.skin_tab_history);
            } else {
                mBookmarkIcon.setImageResource(R.drawable.skin_tab_bookmark);
                mHistoryIcon.setImageResource(R.drawable.skin_tab_history_on);
            }

        }

    }

    public class BHDataAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> mFragments = new ArrayList<BaseFragment>();

        private int[] mViewpager_title;

        public BHDataAdapter(FragmentManager fm) {
            super(fm);

            // Creating the fragments here also sets the outer fields the button handlers rely on.
            // The title ids follow the same order: bookmarks, then history.
            mBookmarkFragment = new BookmarkFragment();
            mFragments.add(mBookmarkFragment);

            mHistoryFragment = new HistoryFragment();
            mFragments.add(mHistoryFragment);

            mViewpager_title = new int[]{R.string.tab_bookmarks, R.string.tab_history};
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(mViewpager_title[position]);
        }

        @Override
        public BaseFragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After state is restored, the FragmentManager can return an existing fragment instead
            // of the one built in the constructor. Replacing the list entry and the outer fields
            // keeps processBack and the buttons aimed at the fragments on screen. Position 0 is
            // taken as bookmarks and any other position as history.
            BaseFragment f = (BaseFragment) super.instantiateItem(container, position);
            mFragments.set(position, f);
            if (position == 0) {
                mBookmarkFragment = (BookmarkFragment) f;
            } else {
                mHistoryFragment = (HistoryFragment) f;
            }
            return f;
        }

        @Override
        public int getCount() {
            // Always 2 here, since the constructor adds exactly two fragments.
            return mFragments != null ? mFragments.size() : 0;
        }

        public List<BaseFragment> fragments() {
            return this.mFragments;
        }
    }
}
