/*
 * Shows browsing history in a sticky-header list backed by HistoryAdapter and keeps the list in
 * step with database changes. Data is read off the main thread by an AsyncTask. The first load
 * runs one second after onCreateView, and the list reloads on bookmark events 1401 or 1405, on
 * EvtSunViewLifeCur state 10, and after each clear or delete. A tap opens the URL, while a long
 * press shows a popup menu at the last touch-down point whose choices add a quick-access shortcut,
 * open in a new tab, or remove the entry. The fragment registers with EventBus in onCreateView and
 * unregisters in onDestroy.
 */
package com.galdalix.browser.bkhis.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdalix.browser.bkhis.BaseFragment;
import com.galdalix.browser.bkhis.activity.EditQuickActivity;
import com.galdalix.browser.db.DataController;
import com.galdalix.browser.db.entity.HistoryEntity;
import com.galdalix.browser.evt.EvtBookMark;
import com.galdalix.browser.evt.EvtSunViewLifeCur;
import com.galdalix.browser.utils.BrowserHelper;
import com.galdalix.browser.view.ctmenu.PopMenuListView;
import com.galdalix.browser.view.ctmenu.PopMenuMgr;
import com.solverio.search.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class HistoryFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemLongClickListener,
        PopMenuListView.PopupPickListener, AdapterView.OnItemClickListener {
    private View mRootView;
    private StickyListHeadersListView mHistoryList;
    private HistoryAdapter mAdapter;
    private RelativeLayout mEmpty;
    private TextView emptyText;
    private Handler mHandler = new Handler();
    /**
     * Set by the last long press and read by the popup handlers and addQuick.
     */
    private HistoryEntity mSelectedEntity;
    /**
     * These hold the last ACTION_DOWN position within the list and are used to place the popup
     * menu.
     */
    private int eventTmpX;
    private int eventTmpY;
    private PopMenuMgr mPopMenuMgr = null;
    /**
     * Stays true until the first load completes. Until then an empty list leaves the layout's own
     * empty text in place instead of the empty-history message.
     */
    private boolean isLoading = true;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtBookMark(EvtBookMark evtBookMark) {
        int state = evtBookMark.getState();
        if (state == 1401 || state == 1405) {
            // A 1401 event is posted by the adapter's star toggle, so a bookmark change made from
            // a row refreshes the whole list.
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtWebViewLifeCur(EvtSunViewLifeCur evtSunViewLifeCur) {
        int state = evtSunViewLifeCur.getState();
        if (state == 10) {
            // For state 10, the image cache is refreshed before reloading.
            DataController.getInstance().refreshImageCache(getActivity());
            loadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_history,
                container, false);

        mEmpty = (RelativeLayout) mRootView.findViewById(R.id.history_empty_layout);
        emptyText = (TextView) mRootView.findViewById(R.id.history_empty_text);

        populateViewList();
        // The initial load is delayed, and the runnable is removed in onDestroy so it cannot fire
        // afterwards.
        mHandler.postDelayed(mLoadDataRunnable, 1000);

        // The guard prevents a second registration if the view is created again while the fragment
        // instance lives on.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mRootView;
    }

    private void populateViewList() {
        // The adapter starts with a null list, so its count is 0 and the empty layout shows until
        // data arrives.
        mAdapter = new HistoryAdapter(getActivity(), null);
        mHistoryList = (StickyListHeadersListView) mRootView.findViewById(R.id.his_list);
        BrowserHelper.setViewOverScrollNever(mHistoryList);
        mHistoryList.setDividerHeight(1);
        mHistoryList.setAdapter(mAdapter);
        mHistoryList.setOnItemClickListener(this);
        mHistoryList.setOnItemLongClickListener(this);
        setListVisibility();
        // Only records the touch-down point for the popup. Returning false lets the list still
        // handle scrolling and clicks.
        mHistoryList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    eventTmpX = (int) event.getX();
                    eventTmpY = (int) event.getY();
                }
                return false;
            }
        });
    }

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

    private void loadData() {
        new AsyncTask<Void, Void, ArrayList<HistoryEntity>>() {
            @Override
            protected ArrayList<HistoryEntity> doInBackground(Void... params) {
                return DataController.getInstance().getAllHistory(getActivity());
            }

            @Override
            protected void onPostExecute(ArrayList<HistoryEntity> histories) {
                // setHistories regroups the entries but does not notify, hence the explicit
                // notifyDataSetChanged. isLoading is cleared before setListVisibility so an empty
                // result shows the empty-history message.
                mAdapter.setHistories(histories);
                mAdapter.notifyDataSetChanged();
                isLoading = false;

                setListVisibility();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private Runnable mLoadDataRunnable = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check is needed because the runnable is set to null after it is removed.
        if (mLoadDataRunnable != null) {
            mHandler.removeCallbacks(mLoadDataRunnable);
            mLoadDataRunnable = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
    }

    private void setButtonEnabled(Button btn, boolean enabled) {
        btn.setEnabled(enabled);
    }

    public void clearButtonClick() {
        DataController.getInstance().deleteAllHistory(getActivity());
        loadData();
    }

    public void clearTodayButtonClick() {
        // Passes the same local-midnight boundary the adapter uses for its today group.
        DataController.getInstance().deleteHistories(
                getActivity(),
                mAdapter.getTodayMills(),
                true);
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HistoryEntity item = (HistoryEntity) mAdapter.getItem(position);
        // Opens the entry without a new tab, while the popup's open-in-new-tab choice passes true.
        Intent intent = FragmentsUtils.getOpenBookmarkIntent(item.mUrl, false);
        FragmentsUtils.sendIntent(getActivity(), intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        mSelectedEntity = (HistoryEntity) mAdapter.getItem(position);
        // Returning false when there is no entity leaves the long press unhandled.
        if (mSelectedEntity == null) return false;
        String[] popMenuTexts = getActivity().getResources().getStringArray(R.array.his_popup);
        // The menu manager is created once and reused. The pick listener is set after every popup
        // call.
        if (mPopMenuMgr == null) mPopMenuMgr = new PopMenuMgr(getActivity());
        mPopMenuMgr.popMenuPickwindow(mHistoryList, eventTmpX, eventTmpY, popMenuTexts);
        mPopMenuMgr.getPopMenuView().setMenuPickListener(this);
        return true;
    }

    private String getResourceName(int id) {
        String strname = getActivity().getResources().getString(id);
        return strname;
    }

    private void openHistory(String url, boolean openInNewTab) {
        Intent iBh = FragmentsUtils.getOpenBookmarkIntent(url, openInNewTab);
        FragmentsUtils.sendIntent(getActivity(), iBh);
    }

    @Override
    public void onPopItemClick(int index, String text) {
        // Choices are matched by comparing the displayed text with string resources, so his_popup
        // entries must equal these strings exactly. Any other text only dismisses the menu.
        if (text.equals(getResourceName(R.string.ct_menu_addshortcut))) {
            addQuick();
        } else if (text.equals(getResourceName(R.string.ct_menu_open_in_new_desk_bg))) {
            // The second argument opens the page in a new tab.
            openHistory(mSelectedEntity.mUrl, true);
        } else if (text.equals(getResourceName(R.string.ct_menu_remove_item))) {
            // Deletes by the entity's id, then reloads so the row and its header disappear.
            DataController.getInstance().deleteHistoryItem(getActivity(), mSelectedEntity.mId);
            loadData();
        }

        // The popup is dismissed whatever was picked.
        if (mPopMenuMgr != null) {
            mPopMenuMgr.disMissPopWindow();
        }
    }

    private void addQuick() {
        Intent i = new Intent(getActivity(), EditQuickActivity.class);
        // The type extra is the int resource id of the add-shortcut string, not the text itself.
        i.putExtra("type", R.string.ct_menu_addshortcut);
        i.putExtra("title", mSelectedEntity.mTitle);
        i.putExtra("url", mSelectedEntity.mUrl);
        getActivity().startActivity(i);
    }
}
