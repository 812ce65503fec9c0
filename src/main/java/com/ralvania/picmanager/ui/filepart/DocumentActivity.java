/*
 * Shows document files in four tabs (WORD, PPT, EXCEL and TXT), each backed by a DocFragment built
 * for one folder and one file kind, and runs a shared selection mode over them. The edit button
 * first enters selection mode on the current tab and, while that mode is on, asks that tab to
 * select all. The cancel button, the back key and the fragments themselves, through the
 * CallCancelEdit callback, all leave it. mPosition, kept current by the tab listener, decides
 * which fragment each call reaches, and while selection mode is on the tab views swallow touches.
 */
package com.ralvania.picmanager.ui.filepart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.ralvania.picmanager.adapter.TabFragmentPagerAdapter;
import com.ralvania.picmanager.base.BasePwdActivity;
import com.ralvania.picmanager.bean.MyViewPager;
import com.ralvania.picmanager.ui.fragment.DocFragment;
import com.solverio.search.R;

import java.util.ArrayList;
import java.util.List;

public class DocumentActivity extends BasePwdActivity {
    /**
     * True between goSelectMode and selectedModeClear; read by the edit, cancel and back handlers
     * and by the tab touch listener.
     */
    private boolean mIsSelectMode = false;
    /**
     * Index of the selected tab, 0 to 3 in the order of mTitle and getTabFragment; any other value
     * makes the switch statements do nothing.
     */
    private int mPosition = 0;
    /**
     * Shared by all four fragments so any of them can end selection mode in the activity, which
     * resets the header buttons as well as the current fragment.
     */
    private CallCancelEdit callCancelEdit = new CallCancelEdit() {
        @Override
        public void callBack() {
            selectedModeClear();
        }
    };

    private DocFragment mWordFragment;
    private DocFragment mPptFragment;
    private DocFragment mExcelFragment;
    private DocFragment mTxtFragment;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    MyViewPager mViewPager;
    @BindView(R.id.doc_iv_back)
    ImageView mIvBack;
    @BindView(R.id.doc_status_btn)
    TextView mDocEditBtn;
    @BindView(R.id.doc_status_cancel_btn)
    TextView mDocCancelEditBtn;
    private String[] mTitle = {"WORD", "PPT", "EXCEL", "TXT"};
    /**
     * Folder handed to every DocFragment; replaced in initData by a non-empty "from" extra.
     */
    private String mFolderName = "默认文档";

    @Override
    protected void initView(Bundle saveInstance) {
        // The tabs are built anew in initData, so the copies that the system restored are dropped.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            transaction.remove(fragment);
        }
        transaction.commitNow();
    }

    @Override
    protected void initData() {
        String from = getIntent().getStringExtra("from");
        // Must run before getTabFragment below, since each fragment receives mFolderName when it
        // is constructed; a null or empty extra keeps the default.
        if (from != null && from.length() > 0) {
            mFolderName = from;
        }

        mViewPager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager(), getTabFragment()));
        mTabLayout.setupWithViewPager(mViewPager);
        // getTabAt(i) returns a tab only while the adapter has at least mTitle.length pages; this
        // holds because getTabFragment builds four fragments for the four titles, and dropping a
        // fragment without its title would make getTabAt return null here.
        for (int i = 0; i < mTitle.length; i++) {
            View customView = LayoutInflater.from(mContext).inflate(R.layout.doc_tab_item, null);
            TextView textView = customView.findViewById(R.id.tv_title);
            textView.setText(mTitle[i]);
            mTabLayout.getTabAt(i).setCustomView(customView);
            mTabLayout.getTabAt(i).getCustomView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (mIsSelectMode) {//选择状态下拦截标签的触摸，禁止切换标签
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }
    /**
     * Builds the fragments in the same order as mTitle and keeps each one in its field, because
     * the switch statements reach them by tab index through those fields.
     */
    private List<Fragment> getTabFragment(){
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(mWordFragment = new DocFragment(mFolderName,"word",callCancelEdit));
        fragments.add(mPptFragment = new DocFragment(mFolderName,"ppt",callCancelEdit));
        fragments.add(mExcelFragment = new DocFragment(mFolderName,"excel",callCancelEdit));
        fragments.add(mTxtFragment = new DocFragment(mFolderName, "txt",callCancelEdit));
        return fragments;
    }

    @Override
    public void onBackPressed() {
        // In selection mode the back key only leaves that mode; a second press then reaches the
        // default handling.
        if (mIsSelectMode) {
            selectedModeClear();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Relabels the edit button, shows the cancel button and tells only the fragment on the current
     * tab to enter selection mode; the other tabs are not notified.
     */
    private void goSelectMode() {
        mDocEditBtn.setText("全选");
        mDocCancelEditBtn.setVisibility(View.VISIBLE);
        mIsSelectMode = true;
        switch (mPosition) {
            case 0:
                mWordFragment.notifySelectedModeChange(true);
                break;
            case 1:
                mPptFragment.notifySelectedModeChange(true);
                break;
            case 2:
                mExcelFragment.notifySelectedModeChange(true);
                break;
            case 3:
                mTxtFragment.notifySelectedModeChange(true);
                break;
        }
    }

    /**
     * Called only while selection mode is on, from the edit button handler.
     */
    private void goSelectAll() {
        switch (mPosition) {
            case 0:
                mWordFragment.notifySelectAll();
                break;
            case 1:
                mPptFragment.notifySelectAll();
                break;
            case 2:
                mExcelFragment.notifySelectAll();
                break;
            case 3:
                mTxtFragment.notifySelectAll();
                break;
        }
    }


    /**
     * Reached from the cancel button, the back key and the fragments' CallCancelEdit callback;
     * like goSelectMode it notifies only the fragment at mPosition.
     */
    private void selectedModeClear() {
        mIsSelectMode = false;
        mDocEditBtn.setText("选择");
        mDocCancelEditBtn.setVisibility(View.GONE);
        switch (mPosition) {
            case 0:
                mWordFragment.notifySelectedModeChange(false);
                break;
            case 1:
                mPptFragment.notifySelectedModeChange(false);
                break;
            case 2:
                mExcelFragment.notifySelectedModeChange(false);
                break;
            case 3:
                mTxtFragment.notifySelectedModeChange(false);
                break;
        }
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // One button has two roles: the first tap enters selection mode, and later taps select all
        // on the current tab.
        mDocEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsSelectMode) {
                    goSelectAll();
                } else {
                    goSelectMode();
                }
            }
        });
        mDocCancelEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsSelectMode) {
                    selectedModeClear();
                }
            }
        });
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps mPosition in step with the selected tab so the switch statements reach the
                // matching fragment.
                mPosition = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_document;
    }

    /**
     * Implemented here by callCancelEdit and passed to each DocFragment so a fragment can end
     * selection mode in the activity.
     */
    public interface CallCancelEdit {
        void callBack();
    }
}
