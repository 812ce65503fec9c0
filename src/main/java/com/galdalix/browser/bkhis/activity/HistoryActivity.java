/*
 * Shows the browsing history in a sticky-header list, loading entries from DataController on a
 * background thread and reloading when certain bus events arrive. initializeView finds the views
 * and calls populateViewList, then posts a delayed first load. Each load's onPostExecute hands the
 * result to the adapter and switches between the list and the empty layout. A tap opens the
 * entry's URL. A long press stores the entry and shows a popup menu at the last touch-down point,
 * and the chosen menu text decides whether to add a shortcut, open the entry in a new tab or
 * delete it.
 */
package com.galdalix.browser.bkhis.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.tang.activity.MyBaseAppActivity;
import com.galdalix.browser.bkhis.fragment.FragmentsUtils;
import com.galdalix.browser.bkhis.fragment.HistoryAdapter;
import com.galdalix.browser.db.DataController;
import com.galdalix.browser.db.entity.HistoryEntity;
import com.galdalix.browser.evt.EvtBookMark;
import com.galdalix.browser.evt.EvtSunViewLifeCur;
import com.galdalix.browser.utils.BrowserHelper;
import com.galdalix.browser.view.ctmenu.PopMenuListView;
import com.galdalix.browser.view.ctmenu.PopMenuMgr;
import com.solverio.search.R;
import com.thl.framework.statusbar.StatusBarTransluteUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class HistoryActivity extends MyBaseAppActivity implements
        View.OnClickListener,AdapterView.OnItemLongClickListener, PopMenuListView.PopupPickListener,AdapterView.OnItemClickListener {
    private Button clearHistory;

    private HistoryAdapter mAdapter;

    private RelativeLayout mEmpty;
    private TextView emptyText;

    private StickyListHeadersListView mHistoryList;

    private Handler mHandler = new Handler();
    private PopMenuMgr mPopMenuMgr = null;
    private HistoryEntity mSelectedEntity;//当前选中的历史记录

    /**
     * Stays true until the first load finishes, so the empty layout keeps its initial text instead
     * of the empty-history message while data is still loading.
     */
    private boolean isLoading = true;

    private HistoryActivity mContext;

    /**
     * Kept in a field so onDestroy can cancel the delayed first load if it has not run yet.
     */
    private Runnable mLoadDataRunnable = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtBookMark(EvtBookMark event) {
        final int state = event.getState();

        // Only states 1401 and 1405 trigger a reload, and every other bookmark event state is
        // ignored.
        if (state == 1401
                ||state == 1405) {
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtWebViewLifeCur(EvtSunViewLifeCur event) {
        final int state = event.getState();
        // The image cache is refreshed before the reload, so the rebuilt rows can use the
        // refreshed cache.
        if (state == 10) {
            DataController.getInstance().refreshImageCache(this);
            loadData();
        }
    }

    
    private void populateViewList() {
        // The adapter starts with null data, so the list counts as empty and setListVisibility
        // shows the empty layout until the first load completes.
        mAdapter = new HistoryAdapter(this, null);
        mHistoryList = (StickyListHeadersListView) findViewById(R.id.his_list);
        BrowserHelper.setViewOverScrollNever(mHistoryList);
        mHistoryList.setDividerHeight(1);
        mHistoryList.setAdapter(mAdapter);
        mHistoryList.setOnItemClickListener(this);
        mHistoryList.setOnItemLongClickListener(this);
        setListVisibility();

        // Remember the touch position so the popup menu can be shown there
        mHistoryList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the ACTION_DOWN point is stored, for onItemLongClick to place the popup
                // there; returning false lets the list still handle taps and long presses.
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    eventTmpX = (int) event.getX();
                    eventTmpY = (int) event.getY();
                }
                return false;
            }
        });
    }

    /**
     * Requires mEmpty and emptyText to be set already, which initializeView does before it calls
     * populateViewList.
     */
    private void setListVisibility() {
        if (mAdapter.isEmpty()) {
            mHistoryList.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
            if (!isLoading) {
                emptyText.setText(R.string.empty_history);
            }
        } else {
            mHistoryList.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
        }

    }

    /**
     * Each call starts a separate task on the thread pool, and results are applied on the main
     * thread. If calls overlap, whichever task finishes last decides the contents.
     */
    private void loadData() {
        // load in background
        new AsyncTask<Void, Void, ArrayList<HistoryEntity>>() {

            @Override
            protected ArrayList<HistoryEntity> doInBackground(Void... params) {
                return DataController.getInstance().getAllHistory(HistoryActivity.this);
            }

            @Override
            protected void onPostExecute(ArrayList<HistoryEntity> result) {
                mAdapter.setHistories(result);
                mAdapter.notifyDataSetChanged();
                // Cleared only after real data arrives, so an empty result from this point on
                // shows the empty-history text.
                isLoading = false;
                setListVisibility();

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the current data without querying it again, and is skipped if populateViewList
        // has not created the adapter yet.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending first load when the activity closes within the one-second delay;
        // nulling the field makes a repeated call do nothing.
        if (mLoadDataRunnable != null) {
            mHandler.removeCallbacks(mLoadDataRunnable);
            mLoadDataRunnable = null;
        }
        EventBus.getDefault().unregister(this);
    }

    private void setButtonEnabled(Button button, boolean newState) {
        button.setEnabled(newState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearHistory: {
                clearButtonClick();
                break;
            }
        }
    }

    public void clearButtonClick() {
        // The delete is issued before loadData, so the reload reflects the cleared history.
        DataController.getInstance().deleteAllHistory(this);
        loadData();
    }

    public void clearTodayButtonClick() {
        // Passes the adapter's today timestamp and true to deleteHistories, then reloads the list.
        DataController.getInstance().deleteHistories(this, mAdapter.getTodayMills(), true);
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        HistoryEntity entity = (HistoryEntity) mAdapter.getItem(position);
        Intent intent = FragmentsUtils.getOpenBookmarkIntent(entity.mUrl, false);
        FragmentsUtils.sendIntent(this, intent);
    }

    private int eventTmpX;
    private int eventTmpY;
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // With no entry at this position the method returns false, so the long press is not
        // consumed and no menu appears.
        mSelectedEntity = (HistoryEntity)mAdapter.getItem(position);
        if (mSelectedEntity == null) {
            return false;
        }

        // The menu labels come from the his_popup array, and onPopItemClick later identifies the
        // choice by comparing these labels.
        String[] item = getResources().getStringArray(R.array.his_popup);
        if(mPopMenuMgr==null) {
            mPopMenuMgr = new PopMenuMgr(HistoryActivity.this);
        }
        mPopMenuMgr.popMenuPickwindow(mHistoryList,eventTmpX, eventTmpY, item);
        // The pick listener is attached after each popMenuPickwindow call rather than once when
        // the manager is created.
        mPopMenuMgr.getPopMenuView().setMenuPickListener(this);

        return true;
    }
    private String getResourceName(int id){
        return getResources().getString(id);
    }
    private void openHistory(String url, boolean newTab) {
        Intent intent = FragmentsUtils.getOpenBookmarkIntent(url, newTab);
        FragmentsUtils.sendIntent(this, intent);
    }

    @Override
    public void onPopItemClick(int index, String itemText) {
        // The choice is matched by its displayed text, not its index, so his_popup entries must
        // equal these string resources exactly. Unmatched text only closes the popup.
        if(itemText.equals(getResourceName(R.string.ct_menu_addshortcut))) {
            addQuick();
        }else if(itemText.equals(getResourceName(R.string.ct_menu_open_in_new_desk_bg))) {
            openHistory(mSelectedEntity.mUrl, true);
        }else if(itemText.equals(getResourceName(R.string.ct_menu_remove_item))) {
            DataController.getInstance().deleteHistoryItem(this, mSelectedEntity.mId);
            loadData();
        }
        if (mPopMenuMgr != null) {
            mPopMenuMgr.disMissPopWindow();
        }
    }
    private void addQuick() {
        Intent intent = new Intent(this,EditQuickActivity.class);
        // The type extra carries the string resource id itself, not its text.
        intent.putExtra("type", R.string.ct_menu_addshortcut);
        intent.putExtra("title", mSelectedEntity.mTitle);
        intent.putExtra("url", mSelectedEntity.mUrl);
        startActivity(intent);
    }

    @Override
    public void initializeView() {
        super.initializeView();
        super.initPubTitleBar("浏览历史",true);
        StatusBarTransluteUtils.newInstance(this).setStatusBarTransparent().setTextBlack(true);
        mContext=this;

        mEmpty = (RelativeLayout) findViewById(R.id.history_empty_layout);
        emptyText = (TextView) findViewById(R.id.history_empty_text);

        clearHistory = (Button) findViewById(R.id.clearHistory);
        clearHistory.setOnClickListener(this);

        populateViewList();

        // Load data after a one-second delay
        mHandler.postDelayed(mLoadDataRunnable, 1 * 1000);

    }
    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_manage_history;
    }
}
