/*
 * Keeps the browser toolbar's location bar in step with the current desk (a Tab) by reacting to
 * EventBus events about desk selection, page-load lifecycle, side mode, search engine and read
 * mode. Each handler resolves the current desk through getCurrentDesk, which reads the shared
 * mModel and mPreselectedDeskIndex, and ignores events whose desk id is not the current one.
 * Results go to urlInputView as progress, title and favicon updates, and to the back, forward and
 * reload button hooks. Events arrive only between onMainUiReady, which registers with EventBus,
 * and onDetachedFromWindow, which unregisters and drops the model. setModel supplies the model and
 * syncs the bar at once.
 */
package com.galdalix.browser.view.toolbar;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.core.IDeskModel;
import com.galdalix.browser.core.Tab;
import com.galdalix.browser.db.DataController;
import com.galdalix.browser.evt.EvtDesk;
import com.galdalix.browser.evt.EvtReadMode;
import com.galdalix.browser.evt.EvtSearchEngineChanged;
import com.galdalix.browser.evt.EvtSideMode;
import com.galdalix.browser.evt.EvtSunViewLifeCur;
import com.galdalix.browser.view.full.FullCtl;
import com.galdalix.eg.interfc.ISunView;
import com.solverio.search.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ToolbarViewCtl implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Found in the constructor by the location_bar id, so the toolbar layout must hold a
     * UrlInputView under that id or the cast fails.
     */
    UrlInputView urlInputView;
    private final View mToolbarView;
    private FullCtl mFullCtl;

    private IDeskModel mModel;
    private boolean mUrlFocused;

    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so this object must be
     * built on a looper thread such as the main thread.
     */
    private Handler netErrorHandler = new Handler();
    static final boolean PROG_SIMULATE = false;
    private boolean mNativeLibraryReady = false;
    /**
     * When run, marks a stalled load on the current desk as failed with code -8 and the localized
     * net-error description; both strings stay empty when urlInputView is null.
     */
    private Runnable netErrorRunnable = new Runnable() {
        @Override
        public void run() {
            Tab currentTab = getCurrentDesk();
            if (currentTab == null) {
                return;
            }
            String netError = "";
            String netErrorTitle = "";
            if (urlInputView != null) {
                netError = urlInputView.getContext().getString(R.string.net_error_description);
                netErrorTitle = urlInputView.getContext().getString(R.string.net_error_title);
            }
            // An unfinished desk below 15 percent progress counts as stalled; the temporary view
            // takes priority over the main view, so with a temp view at progress 10 only the temp
            // view is stopped.
            if (!currentTab.mFinished && currentTab.getProgress() < 15) {
                if (currentTab.getTempView() != null) {
                    currentTab.getTempView().stopLoading();
                    currentTab.getTempView().getSunViewClient()
                            .onReceivedError(currentTab.getTempView(), -8, netError, currentTab.getUrl());
                } else if (currentTab.getSunView() != null) {
                    currentTab.getSunView().stopLoading();
                    currentTab.getSunView().getSunViewClient()
                            .onReceivedError(currentTab.getSunView(), -8, netError, currentTab.getUrl());
                }
            } else {
                // A finished or further-advanced desk is reported only when its title already
                // equals the localized net-error title.
                if (currentTab.getTitle() != null && currentTab.getTitle().equals(netErrorTitle)) {
                    currentTab.stopLoading();
                    currentTab.getSunView().getSunViewClient()
                            .onReceivedError(currentTab.getSunView(), -8, netError, currentTab.getUrl());
                }
            }
        }
    };

    /**
     * Links the location bar back to this controller so the two can call each other.
     */
    ToolbarViewCtl(View view) {
        this.mToolbarView = view;
        urlInputView = (UrlInputView) view.findViewById(R.id.location_bar);
        urlInputView.setToolbar(this);
    }

    private void onSetReadMode(int mode) {
        Tab tab = getCurrentDesk();
        if (tab != null) {
            tab.setReadMode(mode);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtDesk(EvtDesk evt) {
        switch (evt.getState()) {
            case 63:
                onModelSelected();
                String operate = evt.getOperate();
                if (operate != null && operate.equals("switchToTempItem")) {
                    urlInputView.setContentArrive();
                }
                break;

            case 3:
                // Clearing the preselection makes getCurrentDesk fall back to the model's own
                // index before the bar is refreshed.
                mPreselectedDeskIndex = -1;
                onDeskSelected();
                break;

            case 12:
                onDeskModelSelected();
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtWebViewLifeCur(EvtSunViewLifeCur evt) {
        switch (evt.getState()) {
            case 9:
                onPageLoadFinished(evt.getDeskId());
                break;
            case 8:
                // The root and toolbar views are forced visible before start handling, so the
                // progress that follows can be seen.
                if (mToolbarView.getRootView().getVisibility() != View.VISIBLE) {
                    mToolbarView.getRootView().setVisibility(View.VISIBLE);
                }
                if (mToolbarView.getVisibility() != View.VISIBLE) {
                    mToolbarView.setVisibility(View.VISIBLE);
                }
                onpageLoadStarted(evt.getDeskId());
                break;
            case 10:
                updateHistoryTitle(evt.getDeskId());
                String netErrorTitle = evt.getTitle();
                if (netErrorTitle != null && urlInputView != null) {
                    netErrorTitle.equals(urlInputView.getContext().getString(R.string.net_error_title));
                }
                updateDeskTitle(evt.getDeskId(), evt.getTitle());
                break;
            case 11:
                updateLoadProgress(evt.getDeskId(), evt.getProg());
                break;
            case 20:
                updateFavicon(evt.getDeskId());
                break;
            case 1000:
                onDeskLoadUrlEnable(evt.getDeskId(), evt.isInitLoad());
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtSideMode(EvtSideMode evt) {
        // Only the end of side mode (isStart false) resets the preselection and resyncs the bar;
        // the start is ignored.
        if (!evt.isStart()) {
            mPreselectedDeskIndex = -1;
            onDeskSelected();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtSearchEngineChanged(EvtSearchEngineChanged evtSearchEngineChanged) {
        onDefaultSearchEngineChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtReadMode(EvtReadMode evt) {
        onSetReadMode(evt.getReadMode());
    }

    /**
     * Cancels any pending net-error check first; updates for other desks are skipped, but
     * setUrlBarState still runs for every finish event.
     */
    private void onPageLoadFinished(int deskId) {
        netErrorHandler.removeCallbacks(netErrorRunnable);
        Tab tab = getCurrentDesk();
        if (tab != null && (deskId == tab.getId())) {
            updateDeskLoadingState(deskId, false, true);
            int load = urlInputView.getLoadProgress();
            // A bar partly filled, say at 40, is pushed to 100; one at 0 stays there because
            // updateLoadProgress ignores a jump from 0 to 100.
            if (load != 0 && load != 100) {
                updateLoadProgress(deskId, 100);
            }
            updateButtonStatus(true);
            if (tab.getSunView() != null) {
                tab.getSunView().setSecurityLevel(null, tab.getUrl());
            }
            tab.setRedirect(false);

        }
        setUrlBarState();
    }

    private void onModelSelected() {
        setUrlBarState();
    }

    /**
     * A finished desk shows 100 whatever its stored progress, and the simulated value is raised to
     * at least the real one: progress 60 with simulator 40 passes 60 and 60.
     */
    private void onDeskSelected() {
        Tab tab = getCurrentDesk();
        if (tab != null) {
            int progress = tab.getProgress();
            if (tab.mFinished) {
                progress = 100;
            }
            if (urlInputView != null) {
                int simulate = tab.getSimulatorProg();
                if (simulate < progress) {
                    simulate = progress;
                }
                urlInputView.deskChange(progress, simulate, tab.isContentArrived());
            }
            updateButtonStatus(tab.mFinished);
            setUrlBarState();
        }
    }

    /**
     * Applies progress only to the current desk; a bar still at 0 is not set straight to 100.
     */
    private void updateLoadProgress(int deskId, int progress) {
        Tab tab = getCurrentDesk();
        if (tab != null && deskId == tab.getId()) {
            if (urlInputView.getLoadProgress() == 0 && progress == 100) {
                return;
            }
            urlInputView.updateLoadProgress(progress);
        }
    }

    private void updateReloadState(boolean needReloadButton) {
        Tab tab = getCurrentDesk();
        // Reload is shown only when the caller passes false and either a desk exists or
        // onMainUiReady has not yet run; passing true always hides it.
        boolean showReload = !needReloadButton && (tab != null || !mNativeLibraryReady);
        updateReloadButtonVisibility(showReload);
    }


    /**
     * Resets the security level for the desk's URL, then runs the shared start handling.
     */
    private void onpageLoadStarted(int deskId) {
        Tab tab = getCurrentDesk();
        if (tab == null) return;
        String url = tab.getUrl();
        tab.getSunView().setSecurityLevel(null, url);
        recievePageLoadStarted(deskId);
    }

    private void updateDeskLoadingState(int deskId, boolean loadState, boolean forProgress) {
        Tab tab = getCurrentDesk();
        // Acts only when loadState is true, pushing the desk's progress clamped at 0 to the bar.
        if (tab != null && deskId == tab.getId() && loadState) {
            int progress = Math.max(tab.getProgress(), 0);
            updateLoadProgress(deskId, progress);
        }
    }

    private void recievePageLoadStarted(int deskId) {
        Tab tab = getCurrentDesk();
        if (tab == null || deskId != tab.getId()) {
            return;
        }
        // The indicator restarts at 5 percent except on a home page with no temporary view, where
        // the bar is left as it is.
        if (!tab.isHomePage() || tab.hasTempWebView()) {
            getLocationBar().clearLoadProgressIndicator();
            getLocationBar().updateLoadProgress(5);
        }
        // Passes false, so with a current desk present the reload state comes out as shown.
        updateButtonStatus();
        setUrlBarState();
        urlInputView.setFaviconImageDefault();
    }

    /**
     * Shows a page title only for the current desk, when it differs from the URL and from the
     * current text, and never while the user edits the field.
     */
    private void updateDeskTitle(int pageId, String title) {
        Tab tab = getCurrentDesk();
        if (tab != null && pageId == tab.getId() && !tab.getUrl().equals(title)
                && !urlInputView.mUrlEditText.getText().toString().equals(title)
                && !urlInputView.mUrlEditText.isFocused()) {
            int menuLen = urlInputView.getContext().getResources().getDimensionPixelOffset(R.dimen.url_bar_icon_width);
            int allBoutonLen = urlInputView.getContext().getResources().getDimensionPixelOffset(R.dimen.new_location_bar_icon_width);
            // Text space is the bar width minus both icon widths; a 600 px bar with 48 and 96 px
            // icons leaves 456 px for the ellipsized title.
            int urlTextLen = urlInputView.getMeasuredWidth() - menuLen - allBoutonLen;
            if (urlInputView != null && urlTextLen > 0 && title != null) {
                CharSequence text = TextUtils.ellipsize(title, urlInputView.mUrlEditText.getPaint(), urlTextLen, TextUtils.TruncateAt.END);
                urlInputView.mUrlEditText.setText(text, null);
            } else {
                // When the bar has no measured space yet or the title is null, the raw title is
                // set unshortened.
                urlInputView.mUrlEditText.setText(title, null);
            }
        }
    }

    private void updateHistoryTitle(int deskId) {
    }

    private void updateHistoryFavicon(int pageId) {
    }

    private void updateFavicon(int deskId) {
        Tab tab = getCurrentDesk();
        if (tab != null && deskId == tab.getId()) {
            urlInputView.updateFavicon(deskId);
            updateHistoryFavicon(deskId);
        }
        // For another desk the model is asked for that desk, but only when a current desk exists.
        if (tab != null && deskId != tab.getId() && mModel != null) {
            tab = mModel.getDesk(deskId);
        }
        if (tab != null && tab.getSunView() != null) {
            // Loading info is updated only when the desk has a favicon and its URL matches its
            // load base URL, ignoring case.
            if (tab.getFavicon() != null && tab.getUrl().equalsIgnoreCase(tab.getLoadBaseUrl())) {
                setWebLoadingInfoChanged(deskId, false);
            }
        }
    }

    /**
     * On an initial load of the current desk, runs start handling and shows reload;
     * setWebLoadingInfoChanged runs for every event, initial or not.
     */
    private void onDeskLoadUrlEnable(int deskId, boolean initLoad) {
        if (initLoad) {
            Tab tab = getCurrentDesk();
            if (tab == null) return;
            if (deskId == tab.getId()) {
                recievePageLoadStarted(deskId);
                int pageId = tab != null ? tab.getId() : -1;
                updateReloadButtonVisibility(true);
            }
        }
        setWebLoadingInfoChanged(deskId, initLoad);
    }


    private void onDefaultSearchEngineChanged() {

    }

    private void setWebLoadingInfoChanged(int deskId, boolean needReloadButton) {

    }

    /**
     * -1 means no preselected desk; any other value is passed to mModel.getDesk ahead of the
     * model's own index.
     */
    private int mPreselectedDeskIndex = -1;

    protected Activity getActivity() {
        // The cast assumes the toolbar lives in a MainActivity; any other context throws
        // ClassCastException.
        return (MainActivity) getToolbarView().getContext();
    }

    /**
     * Tries the preselected desk, then the model's current index, so a preselection that getDesk
     * cannot resolve still yields a desk; returns null whenever no model is set.
     */
    Tab getCurrentDesk() {
        Tab tab = null;
        if (mPreselectedDeskIndex != -1 && mModel != null) {
            tab = mModel.getDesk(mPreselectedDeskIndex);
        }
        if (tab == null && mModel != null) {
            tab = mModel.getDesk(mModel.index());
        }
        return tab;
    }

    ISunView getCurrentSunView() {
        Tab currentDesk = getCurrentDesk();
        if (currentDesk == null) {
            return null;
        }
        return currentDesk.getSunView();
    }

    public UrlInputView getLocationBar() {
        return urlInputView;
    }

    View getToolbarView() {
        return mToolbarView;
    }

    void onAttachedToWindow() {
        // Resyncs the bar on reattach only if a model survived, which is not the case after
        // onDetachedFromWindow.
        if (mModel != null) {
            onDeskModelSelected();
        }
    }

    void onDetachedFromWindow() {
        // Dropping the model makes getCurrentDesk return null until setModel is called again.
        mModel = null;
        EventBus.getDefault().unregister(this);
    }

    public void destroy() {

    }

    /**
     * EventBus rejects a second registration of the same subscriber, so this must not run twice
     * without an unregister between.
     */
    public void onMainUiReady() {
        mNativeLibraryReady = true;
        urlInputView.onMainUiReady();
        EventBus.getDefault().register(this);
    }

    private void onDeskModelSelected() {
        onDeskSelected();
    }

    protected void updateReloadButtonVisibility(boolean show) {
    }

    public void setProgressBarShow(boolean show) {
    }

    public boolean isLocationBarMenuShowing() {
        return false;
    }

    public void closeLocationBarMenu() {
    }

    /**
     * 当URL输入框焦点改变时，获得焦点则临时显示工具条
     */
    protected void onUrlFocusChange(boolean hasFocus) {
        // Focus is recorded even without a FullCtl; only gaining focus shows the bars temporarily,
        // losing it changes nothing here.
        mUrlFocused = hasFocus;
        if (mFullCtl == null) {
            return;
        }
        if (hasFocus) {
            mFullCtl.showTopOrBotTemp(true, 1, 0);
        }
    }

    public void setFullCtl(FullCtl ctl) {
        this.mFullCtl = ctl;
    }

    public void setModel(IDeskModel tabController) {
        mModel = tabController;
        // Syncs the bar at once with the new model's current desk.
        onDeskModelSelected();
    }

    void stopOrReloadCurrentDesk() {
        Tab desk = getCurrentDesk();
        if (desk == null) {
            return;
        }
        // A home page is never reloaded: it is flagged stopped and its load halted.
        if (desk.isHomePage()) {
            desk.mStoped = true;
            desk.stopLoading();
            return;
        }
        // A finished desk is reloaded and its flags reset, and a state-8 event is posted so
        // onEvtWebViewLifeCur makes the toolbar visible and runs start handling.
        if (desk.mFinished) {
            desk.reload();
            desk.mStarted = true;
            desk.mFinished = false;
            EventBus.getDefault().post(new EvtSunViewLifeCur().setState(8)
                    .setDeskId(getCurrentDesk().getId())
                    .setTitle(getCurrentDesk().getView() != null ? getCurrentDesk().getSunView().getUrl() : ""));
        } else {
            // An unfinished load is stopped and the buttons refreshed with true, which hides
            // reload.
            desk.stopLoading();
            updateButtonStatus(true);
        }
    }

    private void updateButtonStatus() {
        updateButtonStatus(false);
    }

    /**
     * Back and forward are enabled from the current sun view's history; both are false when there
     * is no view.
     */
    private void updateButtonStatus(boolean canStopOrReload) {
        ISunView currentTab = getCurrentSunView();
        boolean canGoBack = currentTab != null && currentTab.canGoBack();
        boolean canGoForward = currentTab != null && currentTab.canGoForward();
        updateBackButtonVisibility(canGoBack);
        updateForwardButtonVisibility(canGoForward);
        updateReloadState(canStopOrReload);
    }

    private void updateBackButtonVisibility(boolean enabled) {
    }

    private void updateForwardButtonVisibility(boolean enabled) {
    }

    void updateSearchHistory(String url) {
        DataController controller = DataController.getInstance();
        if (urlInputView != null && controller != null) {
            // Searches are not saved in incognito mode, and nothing is saved without the location
            // bar's context.
            if (!BrowserSettings.getInstance().getIncognitoMode()) {
                controller.addSearchHistory(urlInputView.getContext(), url);
            }
        }
    }

    void clearSearchHistory() {
        DataController controller = DataController.getInstance();
        // Clearing does not check incognito mode; it needs only the context and the data
        // controller.
        if (urlInputView != null && controller != null) {
            controller.clearSearchHistory(urlInputView.getContext());
        }
    }

    void closeSearchEngPop() {
    }

    public boolean isUrlFocused() {
        return mUrlFocused;
    }

    public void setUrlBarState() {
    }

    public void setUrlGoText(String text) {
    }

    public View getTitleRightView() {
        return null;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
