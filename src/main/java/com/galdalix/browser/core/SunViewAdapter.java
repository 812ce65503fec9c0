/*
 * Holds the open desks in a list, with the index of the shown one, and keeps views, observers and
 * saved files in step with them. Every change goes through setIndex, closeDesk or createNewDesk,
 * which hide and show Tabs, call notifyDataSetChanged and post EvtDesk events. Saved state is read
 * once through saved() and cached until onBootReady or clearEncryptedState. loadState rebuilds
 * desks from that cache, but only into an empty adapter, and saveState writes the current desks
 * back through DeskStateSaver. Tabs call back through Tab.DeskHost to open or close desks.
 */
package com.galdalix.browser.core;

import android.app.Activity;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;

import com.galdalix.browser.evt.EvtDesk;
import com.galdalix.browser.utils.PageTool;
import com.galdalix.eg.interfc.ISunView;
import com.galdalix.eg.viewhis.SunViewHisList;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The browser's desks (tabs): which are open, in which order, and which one is shown. Observers
 * (the page shower, the desk counter) are told of every change; the bars hear of it through
 * {@link EvtDesk}: 2 for a desk added or closed, 3 for another current desk.
 */
public class SunViewAdapter implements IDeskModel, Tab.DeskHost {

    private final Activity mActivity;
    private final List<Tab> mDesks = new ArrayList<>();
    private final DataSetObservable mObservable = new DataSetObservable();
    /**
     * -1 while no desk is current; otherwise a valid index into mDesks, adjusted on every insert
     * and removal.
     */
    private int mIndex = -1;
    /**
     * Only ever incremented, so ids are never reused in this adapter; restored desks get new ids
     * rather than their saved ones.
     */
    private int mNextId = 1;
    private DeskStateSaver.SavedList mSaved;
    /**
     * Set once saved() has read the files, so a null mSaved is not read again.
     */
    private boolean mSavedRead;

    public SunViewAdapter(Activity activity) {
        mActivity = activity;
    }

    // ---------------------------------------------------------------- IDeskModel

    @Override
    public Tab getCurrentDesk() {
        return mIndex >= 0 && mIndex < mDesks.size() ? mDesks.get(mIndex) : null;
    }

    @Override
    public ISunView getCurrentView() {
        Tab desk = getCurrentDesk();
        return desk != null ? desk.getSunView() : null;
    }

    @Override
    public int getCount() {
        return mDesks.size();
    }

    @Override
    public Tab getDesk(int index) {
        return index >= 0 && index < mDesks.size() ? mDesks.get(index) : null;
    }

    @Override
    public Tab getDeskById(int id) {
        for (Tab desk : mDesks) {
            if (desk.getId() == id) {
                return desk;
            }
        }
        return null;
    }

    @Override
    public int getDeskIndexById(int id) {
        for (int i = 0; i < mDesks.size(); i++) {
            if (mDesks.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int index() {
        return mIndex;
    }

    @Override
    public void setIndex(int index) {
        // Out-of-range indices are ignored, and the current desk stays as it was.
        if (index < 0 || index >= mDesks.size()) {
            return;
        }
        Tab old = getCurrentDesk();
        Tab desk = mDesks.get(index);
        mIndex = index;
        // The old desk is hidden only when it differs, but the new one is shown and observers are
        // notified even when it is selected again.
        if (old != desk) {
            if (old != null) {
                old.hide(true);
            }
        }
        desk.show(true);
        notifyDataSetChanged();
        EventBus.getDefault().post(new EvtDesk(3));
    }

    @Override
    public void closeDesk(Tab desk, boolean userAction) {
        int index = mDesks.indexOf(desk);
        if (index < 0) {
            return;
        }
        // Read before the removal, which shifts every later desk down by one.
        boolean wasCurrent = index == mIndex;
        mDesks.remove(index);
        desk.hide(true);
        desk.destroy();
        // Also deletes the desk's history file; its list entry is rewritten at the next saveState.
        DeskStateSaver.deleteStateFile(desk.getId(), mActivity, false);
        if (mDesks.isEmpty()) {
            mIndex = -1;
            notifyDataSetChanged();
            EventBus.getDefault().post(new EvtDesk(2));
            EventBus.getDefault().post(new EvtDesk(3));
            return;
        }
        // Example with desks A B C, B current and no opener found: B at index 1 closes and A at
        // index 0 becomes current; closing A at index 0 instead selects the desk that slid into
        // index 0.
        if (wasCurrent) {
            // A desk opened from another goes back to its opener when closed.
            int next = getDeskIndexById(desk.getOpenerId());
            if (next < 0) {
                next = Math.min(index, mDesks.size() - 1);
                if (index > 0) {
                    next = index - 1;
                }
            }
            // Reset first because the closed desk is already gone; without it, setIndex would hide
            // whatever desk now sits at the old index.
            mIndex = -1;
            EventBus.getDefault().post(new EvtDesk(2));
            setIndex(next);
        } else {
            // Removing a desk before the current one shifts the current desk down, so the index is
            // lowered to keep it selected.
            if (index < mIndex) {
                mIndex--;
            }
            notifyDataSetChanged();
            EventBus.getDefault().post(new EvtDesk(2));
        }
    }

    @Override
    public void closeAllDesks() {
        // Iterates a copy, so the loop is unaffected if a desk's hide or destroy changes mDesks.
        for (Tab desk : new ArrayList<>(mDesks)) {
            desk.hide(true);
            desk.destroy();
        }
        mDesks.clear();
        mIndex = -1;
        // Saved files are deleted too, unlike onActivityDestroyed, which keeps them.
        DeskStateSaver.deleteAll(mActivity);
        notifyDataSetChanged();
        EventBus.getDefault().post(new EvtDesk(2));
    }

    @Override
    public Tab createNewDesk(String url, RunType type) {
        return createNewDesk(url, type, mDesks.size(), -1);
    }

    /**
     * Opens url in a new desk at index (clamped), which becomes the current one unless it is
     * opened from a long press (in the background) while another desk is current.
     */
    @Override
    public Tab createNewDesk(String url, RunType type, int index, int parentId) {
        Tab desk = new Tab(mNextId++, this, mActivity, type, parentId, url);
        // Example: with 3 desks, index 10 becomes 3, an append, and -4 becomes 0.
        index = Math.max(0, Math.min(index, mDesks.size()));
        mDesks.add(index, desk);
        // Inserting at or before the current desk moves it one place right, and the increment
        // keeps mIndex on it; with mIndex at -1 nothing changes.
        if (mIndex >= index) {
            mIndex++;
        }
        EventBus.getDefault().post(new EvtDesk(2));
        // A long-press desk opens in the background only when there is a current desk to stay on;
        // otherwise it is shown.
        if (type != RunType.FROM_LONGPRESS || mIndex < 0) {
            setIndex(index);
        } else {
            desk.hide(true);
        }
        return desk;
    }

    // ---------------------------------------------------------------- launching

    public Tab launchUrlInNewDesk(String url, RunType type) {
        return createNewDesk(url, type);
    }

    /**
     * A link from another app: unless newTab, it reuses the desk that app opened before.
     */
    public Tab launchUrlFromExternalApp(String url, String appId, boolean newTab) {
        if (!newTab && appId != null) {
            for (int i = 0; i < mDesks.size(); i++) {
                Tab desk = mDesks.get(i);
                // A second link from the same app loads into that app's earlier desk and makes it
                // current; a null appId always opens a new desk.
                if (TextUtils.equals(appId, desk.getAppAssociatedWith())) {
                    setIndex(i);
                    desk.loadUrl(url, 1);
                    return desk;
                }
            }
        }
        Tab desk = createNewDesk(url, RunType.FROM_EXTERNAL_APP);
        // The new desk records the app, so that app's next link can reuse it.
        desk.associateWithApp(appId);
        return desk;
    }

    public void launchHome() {
        launchUrlInNewDesk(PageTool.getHomePageUrl(), RunType.FROM_TOOLBAR);
    }

    public boolean isEmpty() {
        return mDesks.isEmpty();
    }

    public void closeDeskByIndex(int index) {
        Tab desk = getDesk(index);
        if (desk != null) {
            closeDesk(desk, false);
        }
    }

    // ---------------------------------------------------------------- state

    public void onBootReady() {
        mSavedRead = false;
        // Drops the cached read so the next saved() reads the files again.
        mSaved = null;
    }

    private DeskStateSaver.SavedList saved() {
        if (!mSavedRead) {
            mSaved = DeskStateSaver.load(mActivity);
            mSavedRead = true;
        }
        return mSaved;
    }

    public boolean canLoadState() {
        return saved() != null;
    }

    /**
     * Forgets the saved page histories, which a cold start cannot read; the desks' last pages stay.
     */
    public void clearEncryptedState() {
        DeskStateSaver.deleteHistories(mActivity);
        // Only the read flag is cleared, so the next saved() reads the list again, now without
        // histories.
        mSavedRead = false;
    }

    /**
     * Opens the saved desks again, each on its saved history or else its last page.
     */
    public void loadState() {
        DeskStateSaver.SavedList list = saved();
        // The cached list is used up; mSavedRead stays true, so canLoadState returns false
        // afterwards.
        mSaved = null;
        // Desks already open, such as one from an incoming link, are never mixed with saved ones.
        if (list == null || !mDesks.isEmpty()) {
            return;
        }
        for (DeskStateSaver.SavedDesk saved : list.desks) {
            Tab desk = new Tab(mNextId++, this, mActivity, RunType.FROM_RESTORE, saved.parentId, saved.url);
            // Without a readable history, the desk starts from a state that SunViewHisList.stateOf
            // builds from its saved url and title.
            desk.mDeskPersistentData = saved.state != null ? saved.state
                    : SunViewHisList.stateOf(saved.url, saved.title);
            desk.associateWithApp(saved.openerAppId);
            mDesks.add(desk);
        }
        EventBus.getDefault().post(new EvtDesk(2));
        // The saved current index is clamped: 5 with 3 desks becomes 2.
        setIndex(Math.max(0, Math.min(list.current, mDesks.size() - 1)));
    }

    /**
     * Starts without the saved desks and forgets them.
     */
    public void forceLoadState() {
        mSaved = null;
        // Marked as read with nothing, so canLoadState returns false without touching the disk.
        mSavedRead = true;
        DeskStateSaver.deleteAll(mActivity);
    }

    public void saveState() {
        DeskStateSaver.SavedList list = new DeskStateSaver.SavedList();
        // Stored as it is; readers clamp it.
        list.current = mIndex;
        for (Tab desk : mDesks) {
            DeskStateSaver.SavedDesk saved = new DeskStateSaver.SavedDesk();
            saved.id = desk.getId();
            saved.parentId = desk.getParentId();
            saved.openerAppId = desk.getAppAssociatedWith();
            saved.url = desk.getUrl();
            saved.title = desk.getTitle();
            Object state = desk.getState();
            // A desk whose getState is not a DeskState is saved with a null state and gets no
            // history file.
            if (state instanceof DeskStateSaver.DeskState) {
                saved.state = ((DeskStateSaver.DeskState) state).state;
            }
            list.desks.add(saved);
        }
        try {
            // With no desks the files are removed, so the next start finds nothing to restore.
            if (list.desks.isEmpty()) {
                DeskStateSaver.deleteAll(mActivity);
            } else {
                DeskStateSaver.save(mActivity, list);
            }
        } catch (IOException e) {
            // After a write failure everything is deleted, so a half-written list is never
            // restored later.
            DeskStateSaver.deleteAll(mActivity);
        }
    }

    /**
     * The current desk's url, or before any desk is open the saved current one.
     */
    public String getCurrentUrl() {
        Tab desk = getCurrentDesk();
        if (desk != null) {
            return desk.getUrl();
        }
        DeskStateSaver.SavedDesk saved = savedCurrent();
        return saved != null ? saved.url : null;
    }

    public String getCurrentTitle() {
        Tab desk = getCurrentDesk();
        if (desk != null) {
            return desk.getTitle();
        }
        DeskStateSaver.SavedDesk saved = savedCurrent();
        // A null title is saved as an empty string, so an empty one is mapped back to null here.
        return saved != null && !saved.title.isEmpty() ? saved.title : null;
    }

    private DeskStateSaver.SavedDesk savedCurrent() {
        DeskStateSaver.SavedList list = saved();
        if (list == null) {
            return null;
        }
        // Clamped as in loadState; load never returns an empty list, so get has at least one
        // element.
        return list.desks.get(Math.max(0, Math.min(list.current, list.desks.size() - 1)));
    }

    /**
     * Puts a view already holding the next page after the current desk's page; false with no desk.
     */
    public boolean addPreloadView(ISunView view) {
        Tab desk = getCurrentDesk();
        if (desk == null) {
            return false;
        }
        desk.addPreloadViewToHistoryList(view);
        return true;
    }

    /**
     * Destroys the desks without hiding them or deleting files, so state written by saveState
     * stays for the next start.
     */
    public void onActivityDestroyed() {
        for (Tab desk : new ArrayList<>(mDesks)) {
            desk.destroy();
        }
        mDesks.clear();
        mIndex = -1;
    }

    // ---------------------------------------------------------------- observers

    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    public void notifyDataSetChanged() {
        mObservable.notifyChanged();
    }

    // ---------------------------------------------------------------- Tab.DeskHost

    /**
     * A desk for a page's window.open, right after its opener.
     */
    @Override
    public Tab createDesk(int parentId) {
        // Placed right after the parent; an unknown parent gives index -1 + 1, which is the front
        // of the list.
        return createNewDesk("about:blank", RunType.FROM_LINK, getDeskIndexById(parentId) + 1, parentId);
    }

    @Override
    public void closeDesk(Tab desk) {
        closeDesk(desk, false);
    }

    @Override
    public void openNewDesk(String url, int pid) {
        int index = getDeskIndexById(pid);
        // An unknown parent id puts the new desk at the end instead.
        createNewDesk(url, RunType.FROM_LINK, index < 0 ? mDesks.size() : index + 1, pid);
    }

    @Override
    public boolean supportIntentFilters() {
        return true;
    }

    @Override
    public void registerForContextMenu(View view) {
        mActivity.registerForContextMenu(view);
    }

    @Override
    public void unregisterForContextMenu(View view) {
        mActivity.unregisterForContextMenu(view);
    }
}
