/*
 * Shows three guide pages, GuideOne, GuideTwo and GuideThree, in a swipeable ViewPager and records
 * which page is selected. onCreate sets the layout first, then finds the pager, gives it an
 * adapter over a fixed fragment list, and finally attaches the page-change listener.
 */
package com.galdalix.browser.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galdalix.browser.fragment.GuideOne;
import com.galdalix.browser.fragment.GuideThree;
import com.galdalix.browser.fragment.GuideTwo;
import com.solverio.search.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity{

    private static final String TAG = GuideActivity.class.getSimpleName();

    private ViewPager idViewPager;
    /**
     * Starts at 0 for the first page and is updated on each page selection. This class only writes
     * it.
     */
    private int currentIndicator = 0;
    private List<Fragment> fragmentList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up the pager in it.
        setContentView(R.layout.activity_guide);
        initView(savedInstanceState);
        initData();
        initListener();
    }

    protected void initView(Bundle savedInstanceState) {
        idViewPager = (ViewPager) findViewById(R.id.id_view_pager);
    }

    protected void initData() {
        // The fragments are created once here, and the adapter hands out these same instances by
        // position.
        fragmentList = new ArrayList<>();
        fragmentList.add(new GuideOne());
        fragmentList.add(new GuideTwo());
        fragmentList.add(new GuideThree());

        idViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // Positions run from 0 to 2, one for each fragment added above.
                return fragmentList.get(i);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
    }

    protected void initListener() {
        idViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only the selection is recorded. The scroll callbacks are left empty.
                currentIndicator = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

}
