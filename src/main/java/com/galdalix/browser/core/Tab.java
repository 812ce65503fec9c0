/*
 * Represents one browser desk (tab) whose pages live in a SunViewHisList, where each history item
 * can own its own view. The constructor installs two pieces that drive everything else. The
 * history-list listener swaps mSunView whenever the current item changes. The shared SunViewCbImpl
 * tracks load flags, url, title and favicon, and reports them as EventBus events and history
 * records. A hidden desk can serialize its history into mDeskPersistentData and drop its views;
 * show() and isHomePage() rebuild them lazily through makeSureWebViewNotNull. After destroy() the
 * history list and callbacks are nulled, so the desk must not be used again.
 */
package com.galdalix.browser.core;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.feichongtech.permissions.manager.PermissionsManager;

import com.blankj.utilcode.util.LogUtils;
import com.di.AppDi;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.MainPresenter;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.db.DataController;
import com.galdalix.browser.download.LightningDownloadListener;
import com.galdalix.browser.evt.EvtBottomGoHome;
import com.galdalix.browser.evt.EvtCustomView;
import com.galdalix.browser.evt.EvtDesk;
import com.galdalix.browser.evt.EvtSunViewLifeCur;
import com.galdalix.browser.jsplugin.JsNightPlugin;
import com.galdalix.browser.jsplugin.JsPluginCenter;
import com.galdalix.browser.preload.PreloadMode;
import com.galdalix.browser.utils.DisplayTool;
import com.galdalix.browser.utils.PageTool;
import com.galdalix.browser.utils.URLtool;
import com.galdalix.browser.view.cusdlg.CustomAlertDialog;
import com.galdalix.browser.view.toolbar.UrlInputView;
import com.galdalix.eg.dec.SunViewCbImpl;
import com.galdalix.eg.erpage.ErrView;
import com.galdalix.eg.interfc.ISunSettings;
import com.galdalix.eg.interfc.ISunView;
import com.galdalix.eg.interfc.ISunViewFac;
import com.galdalix.eg.viewhis.SunViewHisList;
import com.galdalix.eg.viewhis.SunViewHolder;
import com.galdalix.eg.viewhis.ViewHisItem;
import com.solverio.search.R;
import com.zhy.changeskin.SkinManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

public class Tab {
    /**
     * Load flags. mFinished starts true so isLoading() is false until the first onPageStarted,
     * which sets mStarted and clears mFinished. doPageFinished reverses both, and onPageCanceled
     * also sets mStoped.
     */
    public boolean mStarted;
    public boolean mStoped;
    public boolean mFinished = true;
    /**
     * Replaced in the constructor by the parent desk id; it is also the initial opener id.
     */
    private int mParentId = -1;
    private final int mDeskId;
    private IDeskModel.RunType mRunType;
    /**
     * Starts true so a new desk is persisted at least once. Title changes, page finishes and
     * cancels set it again, and deskStateWasPersisted clears it.
     */
    private boolean mIsDeskStateDirty = true;


    /**
     * Scaled favicon plus the url it was made for; getFavicon drops the pair when the current url
     * differs.
     */
    private Bitmap mCachedFavicon;
    private String mCachedFaviconUrl;
    /**
     * Shared by every desk, so the globe icon is decoded only once.
     */
    public static Bitmap sDefaultFavicon;
    /**
     * Favicon edge in dp, converted to pixels in getFavicon.
     */
    private static final int CONSTANT_FAVICON_DIMENSION = 18;
    private String mAppAssociatedWith;
    /**
     * Reset on every page start so the plugin JavaScript is injected only on the first
     * onReceivedTitle of each load.
     */
    private boolean mTitleReceived;
    private boolean mRecvError = false;
    /**
     * View and url of the latest page start; doDOMContentLoaded and doWindowLoaded finish the page
     * with these when onPageFinished has not yet arrived.
     */
    private ISunView mTitelWebView;
    private String mTitelUrl;
    private boolean mRedirect = false;
    /**
     * Last scroll position passed on to PreloadMode; onScollChanged uses it as the base for its
     * 20-pixel threshold.
     */
    private int lastScrollY = 0;
    private int mOpenerDeskId;
    /**
     * Favicon last accepted from onReceivedIcon, compared with Bitmap.sameAs so an identical icon
     * does not trigger updates again.
     */
    private Bitmap mLastFavicon;
    private int mSimProgress = 0;
    /**
     * True until show() runs; saveStateAndDestroy only acts while the desk is hidden.
     */
    private boolean mIsHidden = true;
    private boolean         mSetWideViewport = true;

    /**
     * Bound to the looper of the thread that builds the Tab; it carries the close-desk and
     * add-history runnables.
     */
    private Handler mHandler = new Handler();
    private Activity mActivity;
    /**
     * True only while makeSureWebViewNotNull restores, so the history listener swaps views without
     * calling show() or posting model events.
     */
    private boolean mRestoring;

    /**
     * The injected fields are filled by the first statement of the constructor, before the default
     * favicon decode reads mContext.
     */
    @Inject
    Context mContext;
    @Inject
    ISunViewFac webViewFactory;
    @Inject
    BrowserSettings browserSettings;
    @Inject
    JsPluginCenter jsPluginCenter;


    /**
     * One callback instance is attached to every view of this desk, by finishInit and by
     * setTempSunViewLoad.
     */
    private SunViewCbImpl mSunViewClient;
    private DeskHost mDeskHost;


    /**
     * Serialized history. Non-null means the desk can be rebuilt; restoreState and show() set it
     * back to null.
     */
    byte[] mDeskPersistentData;

    /**
     * Current visible view. Only the history listener assigns it, and its "destroy" operation sets
     * it to null.
     */
    private ISunView mSunView;
    private ISunView.OnScrollChangedListener mOnScrollChangedListener;
    private DownloadListener mDownloadListener;

    /**
     * Owns all views of the desk; it is null after a full destroy.
     */
    private SunViewHisList mHisList;

    private String mTitle;
    private String mUrl;
    private String mBaseUrl;
    /**
     * Url last passed to loadUrl; notifyLoadUrlEvent compares the current url against it to spot a
     * return to the loaded start page.
     */
    private String mLoadBaseUrl;

    private boolean mContentArrived;




    public boolean shouldDeskStateBePersisted() {
        return mIsDeskStateDirty;
    }

    void deskStateWasPersisted() {
        mIsDeskStateDirty = false;
    }



    /**
     * Order matters here: injection runs first, then the history listener, then the host fields
     * and callbacks. The initial addView runs last, so anything it triggers finds mSunViewClient,
     * mDeskHost and the listeners already set. A FROM_RESTORE desk adds no view and keeps mSunView
     * null until it is restored from mDeskPersistentData.
     */
    protected Tab(int deskId, DeskHost host, Activity activity,
                  IDeskModel.RunType type, int parentId, String url) {
        AppDi.getInstance().getAppComponent().inject(this);

        mHisList = new SunViewHisList();
        mHisList.setModelChangedListener(new SunViewHisList.OnModelChangedListener() {
            @Override
            public void onModelChanged(String op) {
                // A restore only marks PreloadMode as restoring; the view swap comes with later
                // operations.
                if (op.equals("restoreState")) {
                    if (PreloadMode.getInstance() != null) {
                        PreloadMode.getInstance().SetFromRestore(true);
                    }
                    return;
                }
                // After "destroy" mSunView is null, which is what isSavedAndViewDestroyed and
                // makeSureWebViewNotNull check for.
                if (op.equals("destroy")) {
                    mSunView = null;
                    return;
                }

                ISunView oldSV = mSunView;
                ViewHisItem item = mHisList.getCurrentItem();
                if (item == null) {
                    // Every other operation requires a current item with a visible view; a missing
                    // one fails immediately rather than leaving mSunView stale.
                    throw new NullPointerException("item can not be null op:" + op);
                }

                // On reload the visible view stays the same, so it is switched anyway
                if (oldSV != item.getVisSunView() || op.equals("reload")) {
                    // The outgoing view is paused and hidden only if it still exists; hide(false)
                    // leaves the list's active flag alone.
                    if (oldSV != null && ! oldSV.isDestroyed()) {
                        hide(false);
                        mHisList.hideSunView(oldSV);
                    }
                    ISunView webview = item.getVisSunView();
                    if (webview == null) {
                        throw new NullPointerException("sunView can not be null op:" + op);
                    }
                    mSunView = webview;
                    // For back and forward, the viewport is reapplied and read mode refreshed for
                    // the revealed view; a preloaded item also asks PreloadMode to preload the
                    // page after it.
                    if (op.equals("goForward") || op.equals("goBack")) {
                        if (mSunView != null) {
                            setWideViewport(mSunView , mSunView.getUrl());
                        }
                        if (PreloadMode.getInstance() != null) {
                            PreloadMode.getInstance().refreshReadMode(mSunView);
                        }
                        if (item.isPreload() && PreloadMode.getInstance() != null) {
                            PreloadMode.getInstance().preloadNextPageFromFW(mSunView);
                        }
                    }
                    // Copying title, url and favicon from the item makes the getters describe the
                    // new page at once. finishInit then attaches the callbacks to the view.
                    mTitle = item.getTitle();
                    mUrl = item.getUrl();
                    mLastFavicon = item.getFavicon();
                    finishInit(mContext);
                    item.setSunViewClient(mSunViewClient);
                    // During a restore, show() is called by the restoring code itself, so here
                    // only the swap happens.
                    if (! mRestoring) {
                        show(false);
                        notifyModelChanged(op);
                    }
                } else {
                    // Same view as before, so only the model event is posted.
                    notifyModelChanged(op);
                }
            }
        });

        if (sDefaultFavicon == null) {
            sDefaultFavicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.skin_globe_favicon);
        }

        mDeskHost = host;
        mActivity = activity;
        mDeskId = deskId;
        mRunType = type;
        mParentId = parentId;
        // A new desk's opener starts as its parent; setOpenerId can change it later.
        mOpenerDeskId = parentId;

        // Consulted in shouldOverrideUrlLoading only when the host supports intent filters.
        final UrlHandler urlHandler = new UrlHandler(mActivity);
        mSunViewClient = new SunViewCbImpl() {

            // Handles window.open() by opening a new desk
            @Override
            public boolean onCreateWindow(ISunView view, boolean isDialog,
                                          boolean isUserGesture, ISunView.WindowGenerateHandler resultMsg) {
                // window.open creates a desk whose parent is this desk and hands its current view
                // to the result handler; returning true accepts the popup.
                Tab newTab = mDeskHost.createDesk(getId());
                ISunView sv = newTab.getSunView();
                resultMsg.setSunView(sv);
                return true;
            }


            @Override
            public void onPageStarted(final ISunView sunView, final String url, Bitmap favicon) {
                // Records view and url for the DOM-event fallback and clears mTitleReceived, so
                // the plugin script is injected again for this load.
                setWideViewport(sunView , url);
                mTitelWebView = sunView;
                mTitelUrl = url;
                mTitleReceived = false;
                browserSettings.syncNoImgeOnce(sunView);

                if (PreloadMode.getInstance() != null) {
                    PreloadMode.getInstance().onPageStarted(sunView);
                }

                // The load base url is written onto mSunView, not onto the view passed in, and
                // only the first time it is missing.
                mBaseUrl = null;
                mUrl = url;
                if (mSunView.getLoadBaseUrl() == null) {
                    mSunView.setLoadBaseUrl(url);
                }
                // From here until doPageFinished or onPageCanceled, isLoading() returns true.
                mStarted = true;
                mRecvError = false;
                mStoped = false;
                mFinished = false;
                // updateTitle returns true only for a new, non-empty title; only then is the
                // start-page check run.
                if (updateTitle()) {
                    notifyLoadUrlEvent();
                }
                notifyPageLoad(8);
            }

            @Override
            public void onPageCanceled(ISunView sunView, String url) {
                // Acts only while loading, so a cancel arriving after the finish does not post
                // state 9 a second time.
                if (isLoading()) {
                    mFinished = true;
                    mStoped = true;
                    mStarted = false;
                    mHisList.updateCurrentStatus(sunView);
                    mIsDeskStateDirty = true;
                    updateTitle();
                    notifyPageLoad(9);
                    if (PreloadMode.getInstance() != null) {
                        PreloadMode.getInstance().SetFromRestore(false);
                    }
                }
            }

            @Override
            public void onPageFinished(ISunView sunView, String url) {
                // Navigations to javascript:history.* urls are not treated as page finishes.
                if(url != null){
                    if (url.startsWith("javascript:history.")) {
                        return;
                    }
                }
                notifyFaviconHasChanged();
                // onPageFinished may arrive more than once
                if (!mFinished) {
                    doPageFinished(sunView, url);
                } else {
                    // For a repeated finish, only the url is refreshed and the history entry is
                    // written again with the favicon. For example, a second onPageFinished for the
                    // same page reaches this branch because mFinished is already true.
                    mUrl = url;
                    addHistory(mUrl, mTitle, true);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(ISunView view, String url) {
                // Any navigation from the error page reloads the current item instead.
                if (view instanceof ErrView) {
                    reload();
                    return true;
                }

                // Checks run in a fixed order: special schemes, external intent handling, forward
                // preload, javascript:history, schemes the browser does not take, and finally
                // loading in a new history view. The first check that claims the url ends the
                // chain.
                if(MainPresenter.checkRtspScheme(mActivity, url)){
                    return true;
                }

                if(MainPresenter.checkbaidup(mActivity, url)){
                    return true;
                }
                
                if (mDeskHost != null && mDeskHost.supportIntentFilters()) {
                    if (mSunView != null && urlHandler.shouldOverrideUrlLoading(mSunView, url)) {
                        // When mSunView reports false for canGoBackOrForward(0), the whole desk is
                        // closed after this callback returns.
                        if (!mSunView.canGoBackOrForward(0)) {
                            closeContents();
                        }
                        return true;
                    }
                }

                // A url that PreloadMode already holds or can add is reached by moving forward in
                // history instead of loading.
                if (preloadUrl(url)) {
                    return true;
                }

                if (url != null && url.startsWith("javascript:history.")) {
                    return true;
                }

                // Schemes the browser does not handle itself
                if (! URLtool.BROWSER_ACCEPTED_URI_SCHEMA.matcher(url).matches()) {
                    return false;
                }

                view.isHomePage();
                // urlInMultiSunViewQuene returns true in this class, so both branches end in
                // setTempSunViewLoad with isMain false, which opens the url in a new history item.
                if (! urlInMultiSunViewQuene(url)) {
                    if (view.isHomePage()) {
                        return setTempSunViewLoad(view, url, false);
                    }
                    return false;
                }

                return setTempSunViewLoad(view, url, false);
            }

            @Override
            public void preferInvokeWebkitShouldOverride() {
                setRedirect(true);
            }

            @Override
            public void onReceivedError(ISunView view, int errorCode,
                                        String description, String failingUrl) {

                LogUtils.i("ender onReceivedError failUrl = "+ failingUrl);
                // Any error also ends PreloadMode's restore marking.
                if (PreloadMode.getInstance() != null) {
                    PreloadMode.getInstance().SetFromRestore(false);
                }

                // Unknown-scheme errors are left to the handlers above and never mark the page as
                // failed.
                if ("net::ERR_UNKNOWN_URL_SCHEME".contentEquals(description)) {
                    return;
                }
                // Ignore errors of resources whose scheme, host or path differ from the current url
                String sunViewUrl = getUrl();
                if (sunViewUrl != null && failingUrl != null && ! sunViewUrl.equals("") ) {

                    if (! failingUrl.equals(sunViewUrl)) {
                        Uri currentUri = Uri.parse(sunViewUrl);
                        Uri failingUri = Uri.parse(failingUrl);

                        if (currentUri.getScheme() != null && failingUri.getScheme() != null
                                && ! currentUri.getScheme().equals(failingUri.getScheme()) ) {
                            return;
                        }
                        if (currentUri.getHost() != null && failingUri.getHost() != null
                                && ! currentUri.getHost().equals(failingUri.getHost()) ) {
                            return;
                        }
                        String path = currentUri.getPath();
                        if(path == null || path.equals("")){
                            path = "/";
                        }
                        String failPath = failingUri.getPath();
                        if(failPath == null || failPath.equals("")){
                            failPath = "/";
                        }
                        if(!path.equals(failPath)){
                            return;
                        }
                    }
                }
                // Clears the failed view, and the history list switches the item to its error
                // view.
                mRecvError = true;
                view.clearView();
                mHisList.onReceiveError(view, failingUrl);
            }

            @Override
            public void onReceivedSslError(ISunView view, SslErrorHandler handler,
                                           SslError error) {
                LogUtils.i("ender onReceivedSslError");
                // Every SSL error cancels the load; no prompt is shown.
                handler.cancel();
            }

            @Override
            public void onShowCustomView(ISunView view, View customView,
                                         WebChromeClient.CustomViewCallback callback) {
                // The EvtCustomView event is posted only when a MainActivity presenter exists to
                // show the view.
                MainPresenter presenter = getPresenter();
                if (presenter != null) {
                    EventBus.getDefault().post(new EvtCustomView(true));
                    presenter.showCustomView(view, customView, callback);
                }
            }

            @Override
            public void onViewEdit(ISunView sunView) {
                if(mActivity != null)((MainActivity)mActivity).onViewEdit();
            }

            @Override
            public void onHideCustomView(ISunView sunView) {
                MainPresenter presenter = getPresenter();
                if (presenter != null) {
                    EventBus.getDefault().post(new EvtCustomView(false));
                    presenter.onHideCustomView();
                }
            }

            @Override
            public void onReceivedHttpAuthRequest(ISunView view,
                                                  final HttpAuthHandler handler, String host, String realm) {
                // Builds a sign-in dialog from two stacked fields with 5 dp margins. Each skin
                // lookup is wrapped in try, so a missing skin resource leaves the platform default
                // look.
                AlertDialog.Builder builder = CustomAlertDialog.create(mActivity);
                final EditText name = new EditText(mActivity);
                final EditText password = new EditText(mActivity);
                LinearLayout passLayout = new LinearLayout(mActivity);
                passLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                final int padding = DisplayTool.dipToPixel(5);
                lp.setMargins(0, padding, 0, padding);
                passLayout.addView(name, lp);
                passLayout.addView(password, lp);
                name.setHint(mActivity.getString(R.string.hint_username));
                name.setSingleLine();
                try {
                    Drawable d = SkinManager.getInstance().getResourceManager().getDrawableByName("skin_common_edit_bg");
                    name.setBackgroundDrawable(d);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    name.setTextColor(SkinManager.getInstance().getResourceManager().getColor("skin_alert_ls_text"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                name.setTextSize(14);
                password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                password.setSingleLine();
                password.setTransformationMethod(new PasswordTransformationMethod());
                password.setHint(R.string.hint_password);
                try {
                    password.setBackgroundDrawable(SkinManager
                            .getInstance().getResourceManager()
                            .getDrawableByName("skin_common_edit_bg"));
                    password.setTextColor(  SkinManager.getInstance().getResourceManager().getColor("skin_alert_ls_text"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                password.setTextSize(14);
                builder.setTitle(R.string.title_sign_in);
                builder.setView(passLayout);
                builder.setCancelable(true)
                        .setPositiveButton(R.string.title_sign_in,  new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        String user = name.getText().toString();
                                        String pass = password.getText().toString();
                                        // Both values are trimmed before being passed to the auth
                                        // handler.
                                        handler.proceed(user.trim(), pass.trim());
                                        LogUtils.d("Lightning",  "Request Login");}})
                        .setNegativeButton(R.string.action_cancel,  new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                handler.cancel();}});
                builder.show();
            }

            @Override
            public void onReceivedTitle(ISunView sunView, String title) {
                // updateCurrentStatus may overwrite url and title, so they are kept and restored
                String oldUrl = mUrl;
                String oldTitle = mTitle;

                mHisList.updateCurrentStatus(sunView);

                mUrl = oldUrl;
                mTitle = oldTitle;

                // The plugin source is fetched on every title but injected only on the first title
                // of each load.
                String js = jsPluginCenter.getJsSrc(false);
                if (!mTitleReceived) {
                    if (sunView != null) {
                        mTitelWebView = sunView;
                        if (sunView.getUrl() != null) {
                            mTitelUrl = sunView.getUrl();
                        }
                    }
                    mTitleReceived = true;
                    // mTitleReceived is set before the JavaScript load, so any title callback it
                    // causes skips this block.
                    sunView.loadUrl("javascript:" + js);
                }

                // Any title difference, including a change to an empty title, marks the desk for
                // persisting.
                mIsDeskStateDirty |= ! TextUtils.equals(mTitle, title);
                // Only a non-empty title replaces mTitle, posts the title event and records
                // history. History is written without a favicon here, because isReload is false.
                if (title != null && title.length() > 0) {
                    mTitle = title;
                    notifyPageTitleChanged(true, title);
                    addHistory(mUrl, title, false);
                }
                notifyLoadUrlEvent();
            }

            @Override
            public void onReceivedIcon(ISunView sunView, Bitmap icon) {
                LogUtils.i("", "onReceivedIcon:" + sunView.getUrl());
                mHisList.updateCurrentStatus(sunView);
                // Runs when either icon is null or the pixels differ. The database is updated for
                // every such case, including a null icon, but only a non-null icon becomes
                // mLastFavicon. Clearing mCachedFavicon makes getFavicon rescale.
                if (mLastFavicon == null || icon == null || !icon.sameAs(mLastFavicon)) {
                    updateFaviconCacheDB(mUrl, icon);
                    if ((mLastFavicon == null) && (icon != null)) {
                        mLastFavicon = icon;
                        notifyFaviconHasChanged();
                        mCachedFavicon = null;
                        notifyLoadUrlEvent();
                    } else if (mLastFavicon != null && icon != null &&
                            !icon.sameAs(mLastFavicon)){
                        mLastFavicon = icon;
                        notifyFaviconHasChanged();
                        mCachedFavicon = null;
                        notifyLoadUrlEvent();
                    }
                }
            }

            @Override
            public void onReceivedTouchIconUrl(ISunView view, String url,
                                               boolean precomposed) {

                mContext.getContentResolver();
            }

            private void notifyLoadUrlEvent() {
                // detect home pages
                if (mUrl != null  && mLoadBaseUrl != null &&
                        (mUrl.equalsIgnoreCase(mLoadBaseUrl) || mUrl.equalsIgnoreCase(mLoadBaseUrl + "/"))) {
                    notifyLoadUrlListener(false);
                }
            }

            @Override
            public void onProgressChanged(ISunView view, int newProgress) {
                // Progress reported after the page has finished is dropped, so the indicator does
                // not reopen.
                if (mFinished) {
                    return;
                }
                mHisList.onProgressChanged(view, newProgress);
                notifyLoadProgress();
            }

            private void closeContents() {
                if (mDeskHost != null && mCloseContentsRunnable != null) {
                    // Close the desk on the UI thread after the current callback has returned.
                    mHandler.removeCallbacks(mCloseContentsRunnable);
                    mHandler.post(mCloseContentsRunnable);
                }
            }

            @Override
            public void openFileChooser(ISunView view, ValueCallback<Uri> uploadFile, String acceptType) {
                // File choosers need MainActivity's presenter; without it the callback is never
                // answered and false tells the view the chooser was not shown.
                MainPresenter presenter = getPresenter();
                if (presenter == null) {
                    return;
                }
                presenter.openFileChooser(uploadFile, acceptType);
            }

            @Override
            public boolean onShowFileChooser(ISunView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                MainPresenter presenter = getPresenter();
                if (presenter == null) {
                    return false;
                }
                presenter.showFileChooser(filePathCallback);
                return true;
            }
            private void handleProceededAfterSslError(SslError error) {
                if (error.getUrl().equals(mUrl)) {
                    mSunView.setSecurityLevel( ISunView.SecurityState.SECURITY_STATE_BAD_CERTIFICATE, null);
                } else if (mSunView.getSecurityLevel() == ISunView.SecurityState.SECURITY_STATE_SECURE.ordinal()) {
                    mSunView.setSecurityLevel(ISunView.SecurityState.SECURITY_STATE_MIXED, null);
                }
            }

            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                                long quota, long estimatedDatabaseSize,
                                                long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
                // Quota decisions are delegated to the settings' storage size manager.
                browserSettings.getWebStorageSizeManager().onExceededDatabaseQuota(
                        url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
            }

            private final String[] PERMISSIONS = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION};

            @Override
            public void onGeolocationPermissionsShowPrompt(final ISunView view, final String origin,
                                                           final GeolocationPermissions.Callback callback) {
                // The runtime location permission is requested first; only when it is granted does
                // the allow/deny dialog appear. The origin is cut to 50 characters plus "..." for
                // display, and both buttons ask the callback to retain the choice.
                PermissionsManager.INSTANCE.init().setPermissionsData("定位权限：用于本机获取定位信息。", Arrays.asList(PERMISSIONS)).
                        request(mContext, new Function1<Boolean, Unit>() {
                            @Override
                            public Unit invoke(Boolean b) {
                                if (b) {
                                    AlertDialog.Builder builder = CustomAlertDialog.create(mActivity);
                                    builder.setTitle(mActivity.getString(R.string.gps_location));
                                    String org = (origin.length() > 50) ? origin.subSequence(0, 50) + "..." : origin;
                                    builder.setMessage(org + mActivity.getString(R.string.message_location))
                                            .setCancelable(true).setPositiveButton(mActivity.getString(R.string.action_allow), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            callback.invoke(origin, true, true);
                                        }
                                    }).setNegativeButton(mActivity.getString(R.string.action_dont_allow), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            callback.invoke(origin, false, true);
                                        }
                                    });
                                    builder.show();
                                }
                                return null;
                            }
                        });

            }

            @Override
            public void onGeolocationPermissionsHidePrompt(ISunView view) {

            }


        };

        // Forwards scroll events to onScollChanged, which throttles them before PreloadMode sees
        // them.
        mOnScrollChangedListener = new ISunView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                Tab.this.onScollChanged(l, t, oldl, oldt);
            }
        };

        mDownloadListener = new LightningDownloadListener(mActivity);
        // A restored desk gets its views from mDeskPersistentData instead of a fresh view for url.
        if(mRunType != IDeskModel.RunType.FROM_RESTORE){
            mHisList.addView(url, false);
        }
    }

    /**
     * Runs on every view switch so the new visible view carries this desk's callbacks, download
     * and scroll listeners and context menu. A destroyed view fails here immediately.
     */
    private void finishInit(Context context) {
        if (mSunView.isDestroyed()) {
            throw new NullPointerException("!!!!!!!!!!!!!!!! Tab.finishInit  mSunView.isDestroyed");
        }
        mSunView.setWebViewClient(mSunViewClient);
        mSunView.setDownloadListener(mDownloadListener);
        mSunView.setOnScrollChangedListener(mOnScrollChangedListener);
        mDeskHost.registerForContextMenu((View) mSunView);
    }

    /**
     * Adds a view already loaded by preloading to history, so goForward can reveal it without a
     * new load.
     */
    void addPreloadViewToHistoryList(ISunView preloadSunView) {
        if (mHisList != null) {
            mHisList.addViewForPreload(preloadSunView);
        }
    }

    void importPrefetchDesk(PreloadPlace pw) {
        if(mSunView != null) {
            boolean hasNext = mSunView.getExtData().getHasNextPage();
            mSunView.getExtData().setHasNextPage(hasNext);
        }


        // If the preloaded page already finished before import, the finish event and the next-page
        // search are replayed for this desk.
        if(pw.didReceivePageFinished()){
            notifyPageLoad(9);
            findNextPage();
        }
    }

    public void stopLoading() {
        if (mHisList != null) {
            mHisList.stopLoading();
        }
    }

    /**
     * Requires a current view; without one the reload request is dropped.
     */
    public void reload() {
        if (mSunView != null && mHisList != null) {
            mHisList.reload();
        }
    }

    public boolean isHidden() {
        return mIsHidden;
    }

    public int getId() {
        return mDeskId;
    }

    public int getProgress() {
        return mHisList.getProgress();
    }

    /**
     * Simulated progress value kept for callers; this class only stores it.
     */
    public int getSimulatorProg() { return mSimProgress; }

    public void setSimulatorProg(int prog) { mSimProgress = prog; }

    public boolean isContentArrived() {
        return mContentArrived;
    }

    public void setContentArrived(boolean arrived) {
        mContentArrived = arrived;
    }

    /**
     * Prefers the stored url, then the live view's url. While an item shows its error view, it
     * reports the underlying page's url. It never returns null; an unknown url gives "".
     */
    public String getUrl() {
        String url = mUrl;
        if (url == null && mSunView != null) {
            url = mSunView.getUrl();
        }
        if (mHisList != null) {
            ViewHisItem item = mHisList.getCurrentItem();
            // While an error page is shown, report the url of the underlying view
            if (item != null && item.getErrorSunView() != null && item.getSunView() != null) {
                url = item.getSunView().getUrl();
            }
        }

        return (url != null) ? url : "";
    }

    /**
     * Fills mTitle from the view on first use, so later calls keep that value even if the view
     * changes title.
     */
    public String getTitle() {
        if (mTitle == null && mSunView != null) {
            mTitle = mSunView.getTitle();
        }
        return mTitle;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public String getLoadBaseUrl() {
        return mLoadBaseUrl;
    }

    /**
     * The default icon is loaded from the skin only if the static decode left it null. An empty
     * url gives the default icon. When nothing is cached for the url, a missing view gives null
     * rather than the default; otherwise the scaled view icon is cached. With a cache present and
     * a view, a freshly scaled icon is returned each time and the cache is used only when there is
     * no view.
     */
    public Bitmap getFavicon() {
        final String currentUrl = getUrl();

        if (sDefaultFavicon == null) {
            try {
                sDefaultFavicon = ((BitmapDrawable)SkinManager.getInstance().getResourceManager().getDrawableByName("skin_globe_favicon")).getBitmap();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (currentUrl.length() == 0) {
            return sDefaultFavicon;
        }

        // Use cached Bitmap
        if (!currentUrl.equals(mCachedFaviconUrl)) {
            mCachedFavicon = null;
            mCachedFaviconUrl = null;
        }

        final int faviconSize = DisplayTool.dipToPixel(CONSTANT_FAVICON_DIMENSION);
        if (mCachedFavicon == null) {
            if (mSunView == null) {
                return null;
            }
            Bitmap icon = getScaledFavicon(faviconSize, faviconSize);
            if (icon == null) {
                return sDefaultFavicon;
            }
            mCachedFavicon = icon;
            mCachedFaviconUrl = currentUrl;
        } else {
            if (mSunView != null) {
                Bitmap icon = getScaledFavicon(faviconSize, faviconSize);

                if (icon == null) {
                    return sDefaultFavicon;
                }
                return icon;
            }
        }
        return mCachedFavicon;
    }
    /**
     * If scaling throws, the unscaled favicon is returned.
     */
    private Bitmap getScaledFavicon(int width, int height) {
        Bitmap favicon = mSunView.getFavicon();
        if (favicon == null) {
            return null;
        }
        if (width > 0 && height > 0) {
            try {
                favicon = Bitmap.createScaledBitmap(favicon, width, height, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return favicon;
    }


    /**
     * Only hidden desks with a live view are unloaded. Existing saved data is kept rather than
     * overwritten, and the partial destroy keeps mHisList so restoreState can rebuild from it.
     */
    public void saveStateAndDestroy() {
        if (mIsHidden && mSunView != null) {
            if (mDeskPersistentData == null) {
                mDeskPersistentData = mHisList.saveState();
            }
            destroyInternal(false);
        }
    }


    private void RestoreStateFromByteArray(byte[] savedState) {
        if (savedState == null)
            return;
        if(mHisList == null)
            return;
        mHisList.restoreState(savedState);
    }

    /**
     * True when saved bytes exist and there is no live view, i.e. the desk must be restored before
     * use.
     */
    public boolean isSavedAndViewDestroyed() {
        return mDeskPersistentData != null && (mSunView == null || mSunView.isDestroyed());
    }

    /**
     * mHisList.restoreState is expected to set mSunView through the history listener; if it stays
     * null this fails. The saved bytes are then dropped so a later show() does not restore twice.
     */
    private void restoreState() {
        if (PreloadMode.getInstance() != null) {
            PreloadMode.getInstance().SetFromRestore(true);
        }

        RestoreStateFromByteArray(mDeskPersistentData);

        if (mSunView == null) {
            throw new NullPointerException("!!!!!!!!!!!!!!!! Tab.restoreState  mSunView == null");
        }
        mDeskPersistentData = null;
    }

    /**
     * Loading means a start was seen and no finish or cancel followed.
     */
    public boolean isLoading() {
        return mStarted && !mFinished;
    }

    /**
     * While a page loads, back stops it and reports false; back navigation only proceeds once
     * idle.
     */
    public boolean shouldGoBack() {
        if (isLoading()) {
            stopLoading();
            return false;
        }
        return true;
    }

    void destroy() {
        destroyInternal(true);
    }

    /**
     * The title is captured before the views go, so getTitle still answers afterwards. A partial
     * destroy keeps the history list and callbacks for a later restore; a full one also stops
     * loading and drops every reference.
     */
    private void destroyInternal(boolean full) {
        if (full) stopLoading();
        if (mSunView != null) {
            if (mTitle == null) {
                mTitle = mSunView.getTitle();
            }
            mDeskHost.unregisterForContextMenu((View)mSunView);
        }
        mHisList.destroy(!full);

        if (full) {
            mHisList = null;
            mActivity = null;
            mOnScrollChangedListener = null;
            mSunViewClient = null;
            mDownloadListener = null;
            mCloseContentsRunnable = null;
        }
    }

    public View getView() {
        return mHisList.getView();
    }

    public ISunView getSunView() {
        return mSunView;
    }

    public void onActivityPause(){
        if(mSunView != null){
            mSunView.onPause();
        }
    }
    public void onActivityResume(){
        if (mSunView != null) {
            mSunView.onResume();
        }
    }

    /**
     * activeItem controls whether the history list is told it became inactive.
     */
    void hide(boolean activeItem) {
        mIsHidden = true;
        onActivityPause();
        if(activeItem && mHisList != null)
            mHisList.setActive(false);
    }

    // Restores the view from the saved state if it has not been created yet
    private void makeSureWebViewNotNull(){
        if (mSunView == null) {
            mRestoring = true;
            restoreState();
            mRestoring = false;
        }
    }

    /**
     * Restores if needed, then drops the saved bytes so the next saveStateAndDestroy serializes
     * fresh state before resuming the view.
     */
    void show(boolean activeItem) {
        makeSureWebViewNotNull();
        mDeskPersistentData = null;
        showInternal();
        onActivityResume();
        if(activeItem)
            mHisList.setActive(true);
    }


    /**
     * Republishes progress on show only for a page still loading that is not the home page.
     */
    private void showInternal() {
        mIsHidden = false;
        if (getProgress() < 100 && !isHomePage()) {
            notifyLoadProgress();
        }

    }

    /**
     * The location bar exists only under MainActivity; other activities get null.
     */
    private UrlInputView getLocationBar(Activity activity) {
        if(activity instanceof MainActivity){
            return ((MainActivity)activity).toolbarStub.getDelegate().getLocationBar();
        }else{
            return null;
        }
    }

    /**
     * Posts a lifecycle event with state, desk id, url and view; an empty url is used when there
     * is no view.
     */
    private void notifyPageLoad(int state){
        String url = getSunView() != null ? getSunView().getUrl() : "";
        EventBus.getDefault().post(new EvtSunViewLifeCur().setState(state).setDeskId(mDeskId).setUrl(url).setSunView(getSunView()));
    }

    private void notifyModelChanged(String op) {
       EventBus.getDefault().post(new EvtDesk(63).setOperate(op));
    }

    /**
     * The current view is updated directly; setHistoryNightMode covers the other views kept in
     * history.
     */
    public void onSetNightMode(boolean nightMode) {
        JsNightPlugin.startSetNightMode(mSunView, nightMode);
        setHistoryNightMode(mHisList, nightMode);
    }

    /**
     * Visits every index except the current one. With size 4 and current index 2, it updates
     * indices 1 and 0, then 3. An index outside 0..size-1 or an empty list changes nothing.
     */
    private void setHistoryNightMode(SunViewHisList hisList, boolean nightMode) {
        if (hisList == null) return;
        int size = hisList.historySize();
        if (size <= 0) return;

        int idx = hisList.getCurrentIdx();
        if (idx < 0 || idx >= size) return;

        ISunView sunView;
        if (idx > 0) {
            for (int i = idx - 1; i >= 0; i--) {
                sunView = hisList.getSunViewByIndex(i);
                if (sunView != null) {
                    JsNightPlugin.startSetNightMode(sunView, nightMode);
                }
            }
        }

        if (idx < size - 1) {
            for (int i = idx + 1; i < size; i++) {
                sunView = hisList.getSunViewByIndex(i);
                if (sunView != null) {
                    JsNightPlugin.startSetNightMode(sunView, nightMode);
                }
            }
        }
    }

    private void saveReadModeState(){
        if (PreloadMode.getInstance() != null) {
            PreloadMode.getInstance().saveReadModeState(mSunView);
        }
    }

    private void onScollChanged(int l, int t, int oldl, int oldt) {
        // Reaching the top resets the base, so the next move away from 0 is measured from 0.
        if(t == 0){
            lastScrollY = 0;
        }

        // Only report scrolls that moved more than 20 pixels since the last reported position
        if(lastScrollY - t > 20 || lastScrollY - t < -20){
            lastScrollY = t;
            if (PreloadMode.getInstance() != null) {
                PreloadMode.getInstance().onScollChanged(l, t, oldl, oldt, mSunView);
            }
        }
    }


    /**
     * Read mode is never applied on the home page. Mode 1 also removes any preloaded history item
     * and posts a model event if the list changed.
     */
    public void setReadMode(int mode) {
        if (PreloadMode.getInstance() != null
                && !mSunView.isHomePage()) {
            PreloadMode.getInstance().onSetReadMode(mode, mSunView);
            if(mode == 1)
                if (mHisList != null) {
                    // Entering read mode removes the preload item
                    boolean needRefresh = mHisList.removePreloadItem();
                    if(needRefresh)
                        notifyModelChanged("removePreloadItem");
                }
        }
    }

    /**
     * Searches for a next-page link only after the current page has finished and preloading is
     * allowed.
     */
    public void findNextPage() {
        if (PreloadMode.getInstance() != null) {
            if (mFinished) {
                if(PreloadMode.canPreload())
                    PreloadMode.getInstance().findNextPageHrefByJs(mSunView);
            }
        }
    }

    /**
     * Applies only when read mode is unavailable and PreloadMode accepts the url. An already
     * preloaded next item is revealed by goForward. Otherwise an instant view is added first, and
     * if that fails the url falls through to normal handling.
     */
    private boolean preloadUrl(String url) {
        if(PreloadMode.getInstance() != null &&
                !PreloadMode.getInstance().canDoReadMode() &&
                PreloadMode.getInstance().canForwrdPreloadUrl(url, mSunView)){

            if (isNextPreload()) {
                goForward();
            } else {
                if (PreloadMode.getInstance().addInstantViewByIndex(url)) {
                    goForward();
                } else {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Posts state 11 carrying the history list's current progress.
     */
    private void notifyLoadProgress() {
        EvtSunViewLifeCur evt = new EvtSunViewLifeCur().setState(11).setDeskId(mDeskId).setProg(getProgress());
        EventBus.getDefault().post(evt);
    }

    private void notifyLoadUrlListener(boolean initLoad){
        EventBus.getDefault().post(new EvtSunViewLifeCur().setState(1000).setDeskId(mDeskId).setInitLoad(initLoad));
    }

    private void notifyPageTitleChanged(boolean loadFinished, String title) {
        if( title == null)
            title = mTitle;
        EvtSunViewLifeCur evt = new EvtSunViewLifeCur().setState(10).setDeskId(mDeskId).setTitle(title).setUrl(mUrl);
        EventBus.getDefault().post(evt);
    }

    /**
     * Posted through a Handler on the calling thread, so listeners see the event after the current
     * callback returns.
     */
    private void notifyFaviconHasChanged() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Bundle data = new Bundle();
                data.putInt("tabId", mDeskId);
                EventBus.getDefault().post(new EvtSunViewLifeCur().setState(20).setDeskId(mDeskId));
            }
        });
    }



    /**
     * Refreshes the bytes from the live view first; a failed save leaves them null and no state is
     * returned. The returned DeskState bundles the bytes with the parent id and the associated
     * app.
     */
    public Object getState(){
        if (mSunView != null) {
            try {
                mDeskPersistentData = mHisList.saveState();
            } catch (Exception e) {mDeskPersistentData = null; }
        }
        if(mDeskPersistentData == null) return null;
        DeskStateSaver.DeskState deskstate = new DeskStateSaver.DeskState();
        deskstate.state = mDeskPersistentData;
        deskstate.parentId = getParentId();
        deskstate.openerAppId = getAppAssociatedWith();
        return deskstate;
    }

    public void deleteState(Activity activity){
        DeskStateSaver.deleteStateFile(mDeskId, activity, false);
    }

    public IDeskModel.RunType getLaunchType() {
        return mRunType;
    }

    public int getParentId() {
        return mParentId;
    }

    /**
     * An RTSP url closes this desk when it has a view. State 1 routes the url through a new
     * history view with isMain true, so no Referer is sent, and returns before the load base url
     * is set. The parameterless overload sets the base url after this call.
     */
    public void loadUrl(String url, int state) {
        if(MainPresenter.checkRtspScheme(mActivity, url)){
            if (mSunView != null) {
                ((MainActivity)mActivity).getModel().closeDesk(this, true);
            }
            return;
        }
        if(mSunView == null)return;
        if (state == 1 && urlInMultiSunViewQuene(url)) {
            setTempSunViewLoad(null, url, true);
            return;
        }
        mSunView.loadUrl(url);
        mLoadBaseUrl = url;
        notifyLoadUrlListener(true);
    }

    /**
     * Stops the current load and clears the progress bar before loading with state 1. The base url
     * and the start-load event are set here because state 1 skips them in the overload.
     */
    public void loadUrl(String url) {
        stopLoading();
        getLocationBar(mActivity).clearLoadProgressIndicator();
        loadUrl(url, 1);
        mLoadBaseUrl = url;
        notifyLoadUrlListener(true);
    }

    int getOpenerId() {
        return mOpenerDeskId;
    }

    void setOpenerId(int id) {
        mOpenerDeskId = id;
    }

    public int getWidth() {
        ISunView sunView = getSunView();
        if (sunView == null) {
            return 0;
        }
        return sunView.getWidth();
    }

    public int getHeight() {
        ISunView sunView = getSunView();
        if (sunView == null) {
            return 0;
        }
        return sunView.getHeight();
    }


    String getAppAssociatedWith() {
        return mAppAssociatedWith;
    }


    /**
     * Keeps the package name for DeskState. The location bar listener stays attached until the bar
     * shows text other than the current title or url, then removes itself.
     */
    void associateWithApp(String packageName) {
        mAppAssociatedWith = packageName;
        final UrlInputView locationBar = getLocationBar(mActivity);
        if (locationBar != null) {
            // The listener removes itself once the text differs from the title and url
            locationBar.addTextChangeListener(new UrlInputView.TextChangeListener() {
                @Override
                public void onUrlTextChanged(String url) {
                    if (!url.equals(mTitle) && !url.equals(mUrl)) {
                        locationBar.removeTextChangeListener(this);
                    }
                }
            });
        }
    }

    /**
     * A snapshot is a local file url ending in .mht, compared case-insensitively.
     */
    public boolean isShowingSnapshot() {

        final String url = getUrl();
        if (url != null) {
            String lowerUrl = url.toLowerCase();
            if (lowerUrl.startsWith("file://") && lowerUrl.endsWith(".mht")) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * With flag false, focus stays in the location bar when it already has it.
     */
    public void requestFocus(boolean flag) {
        if (!flag && getLocationBar(mActivity).hasFocus()) return;
        final ISunView webView = getSunView();
        if (webView != null) {
            webView.requestFocus();
        }
    }

    public boolean canGoBack() {
        return mHisList.canGoBack();
    }

    public boolean canGoForward() {
        return mHisList.canGoForward();
    }

    public boolean isNextPreload() {
        return mHisList.isNextPreload();
    }

    public boolean existWebView(ISunView webview) {
        if (mHisList != null) {
            return mHisList.existSunView(webview);
        }
        return false;
    }

    /**
     * Read-mode state is saved before leaving the page. When the history list cannot move, a model
     * event is posted instead.
     */
    public void goBack() {
        saveReadModeState();
        if (!mHisList.goBack()) {
            notifyModelChanged("goBackSunview");
        }
    }

    public void goForward() {
        saveReadModeState();
        if (! mHisList.goForward()) {
            notifyModelChanged("goForwardSunview");
        }
    }

    /**
     * Only -1 and 1 move; any other step count changes nothing except saving read-mode state.
     */
    public void goBackOrForward(int steps) {
        saveReadModeState();

        if (steps == -1) {
            mHisList.goBack();
        } else if (steps == 1) {
            mHisList.goForward();
        }
    }

    public void goHome(){
        mHisList.addHome();
        EventBus.getDefault().post(new EvtBottomGoHome());
    }

    public boolean hasTempWebView(){
        return getTempView() != null;
    }

    /**
     * May trigger a restore. A desk still without a view counts as the home page.
     */
    public boolean isHomePage() {
        makeSureWebViewNotNull();
        if(mSunView == null){
            return true;
        }
        return mSunView.isHomePage();
    }

    /**
     * Acts only with auto full screen enabled, and never on the home page.
     */
    public void resetTopAndBottom() {
        if(browserSettings.supportAutoFullScreen()){
            if (isHomePage()) {
                return;
            }
            ViewHisItem item = mHisList.getCurrentItem();
            SunViewHolder container = item.getContainer();
            container.resetTopAndBottom();
        }
    }

    /**
     * A desk that still has no view after the restore attempt counts as an error page.
     */
    public boolean isErrorPage() {
        makeSureWebViewNotNull();
        if(mSunView == null){
            return true;
        }
        return mSunView instanceof ErrView;
    }

    private MainPresenter getPresenter() {
        if (mActivity instanceof MainActivity) {
            return ((MainActivity) mActivity).getMainPresenter();
        }
        return null;
    }

    /**
     * Returns true in this class, which sends every accepted navigation to setTempSunViewLoad.
     */
    protected boolean urlInMultiSunViewQuene(String url){
        return true;
    }
    /**
     * Asks the history list for a new item for url; null means no item and false is returned. The
     * new view gets this desk's callbacks, and the download listener is pointed at it. Navigations
     * started from a non-home view send the current mUrl as Referer, while main loads, null
     * sources and home-page sources load without headers.
     */
    private boolean setTempSunViewLoad(ISunView sunView, String url, boolean isMain) {
        ViewHisItem item = mHisList.requestView(url);
        if (item == null) return false;

        SunViewHolder container = item.getContainer();
        ISunView tempSunView = item.getSunView();
        tempSunView.setWebViewClient(mSunViewClient);
        tempSunView.setDownloadListener(mDownloadListener);
        if (mDownloadListener instanceof LightningDownloadListener) {
            ((LightningDownloadListener)mDownloadListener).setCurView(tempSunView);
            ((LightningDownloadListener)mDownloadListener).setCurDesk(this);
        }
        if(isMain || sunView == null || sunView.isHomePage()){
            setRedirect(false);
            tempSunView.loadUrl(url);
        } else {
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", mUrl);
            tempSunView.loadUrl(url, extraHeaders);
        }
        container.resetTopAndBottom();
        return true;
    }

    public ISunView getTempView() {
        if (mHisList != null) {
            return mHisList.getTempView();
        }
        return null;
    }

    public void setRedirect(boolean b) {
        mRedirect = b;
    }

    /**
     * Posted by closeContents, so the desk is closed outside the navigation callback that decided
     * to close it.
     */
    private Runnable mCloseContentsRunnable = new Runnable() {
        @Override
        public void run() {
            mDeskHost.closeDesk(Tab.this);
        }
    };

    /**
     * 下载时若已没有可回退的历史记录，直接关闭当前页面；如果是浏览器里的最后一个，则去到首页。
     */
    public void closeMe4Download(){
        // The model is reached through MainActivity. When closing leaves no current desk, a
        // home-page desk is created with the external-app run type. Otherwise the load stops and
        // the temporary history item is reset.
        if( ! mHisList.canGoBack()  && ! isHomePage() )  {
            IDeskModel model = ((MainActivity)mActivity).getModel();
            if (model != null) {
                model.closeDesk(this, false);
                if (model.getCurrentDesk() == null) {
                    model.createNewDesk(PageTool.getHomePageUrl(), IDeskModel.RunType.FROM_EXTERNAL_APP);
                }
            }
        } else {
            stopLoading();
            mHisList.resetTempItem();
        }
    }

    /**
     * DOM events can finish a page before onPageFinished arrives; the mFinished guard makes
     * whichever comes first win.
     */
    public void doDOMContentLoaded() {
        if (!mFinished && mTitelWebView != null){
            doPageFinished(mTitelWebView, mTitelUrl);
        }
    }

    public void doWindowLoaded() {
        if (!mFinished && mTitelWebView != null) {
            doPageFinished(mTitelWebView, mTitelUrl);
        }
    }

    /**
     * mFinished is set before the history list hears of the finish, so progress callbacks it
     * causes are ignored. History is recorded with the favicon, and mStarted is cleared last.
     */
    private void doPageFinished(ISunView sunView, String url) {
        mUrl = url;
        mHisList.updateCurrentStatus(sunView);

        mFinished = true;
        mHisList.onPageFinished(sunView, url);
        mIsDeskStateDirty = true;
        updateTitle();
        notifyPageLoad(9);
        addHistory(mUrl, mTitle, true);
        mStarted = false;
    }

    /**
     * Marks the desk dirty on any title change, but returns true only when a non-empty new title
     * is adopted.
     */
    private boolean updateTitle() {
        if (mSunView != null) {
            String title = mSunView.getTitle();
            mIsDeskStateDirty |= ! TextUtils.equals(mTitle, title);
            if (title != null && title.length() > 0 && ! TextUtils.equals(mTitle, title)) {
                mTitle = title;
                return true;
            }
        }
        return false;
    }

    private void addHistory(String url, String title, boolean isReload) {
        // Falls back to the url when there is no title
        startAddHistory(url,url != null && (title == null || TextUtils.isEmpty(title)) ? url : title, isReload);

    }

    private Runnable mStartAddHistoryRunnable;

    /**
     * Removing the pending runnable means that, of several calls before the looper runs, only the
     * last is written. The runnable skips new-desk titles, both error titles and incognito mode,
     * and fetches the favicon only for finished pages.
     */
    private void startAddHistory(String url, String title, boolean isReload) {
        if (mStartAddHistoryRunnable != null) {
            mHandler.removeCallbacks(mStartAddHistoryRunnable);
        }
        final String LastUrl = url;
        final String LastTitle = title;
        final boolean updataImage = isReload;
        mStartAddHistoryRunnable = new Runnable() {
            @Override
            public void run() {
                try{
                    if (LastUrl != null &&
                            LastTitle != null &&
                            !LastTitle.equals("") &&
                            !LastTitle.startsWith("proj://newdesk/") &&
                            !LastTitle.equals(mContext.getResources().getString(R.string.net_error_title)) &&
                            !LastTitle.equals(mContext.getResources().getString(R.string.error_title)) &&
                            !browserSettings.getIncognitoMode()) {
                        Bitmap LastFavicon = null;
                        if(updataImage){
                            LastFavicon = getFavicon();
                        }
                        DataController.getInstance().addHistory(mContext,LastUrl,LastTitle,LastFavicon);
                        EventBus.getDefault().post(new EvtSunViewLifeCur().setState(10));
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        mHandler.post(mStartAddHistoryRunnable);
    }

    /**
     * Each call starts its own thread, so several favicon writes for one page may run
     * concurrently.
     */
    private void updateFaviconCacheDB(final String url, final Bitmap favicon){

        // Database work runs off the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DataController.getInstance().updateFaviconCacheDB(mContext,url,favicon);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, "updateFaviconDB").start();
    }

    /**
     * Read mode needs only a current view here.
     */
    boolean currentPageCanDoReadMode(){
        return mSunView != null;
    }

    /**
     * Starts the toolbar hide animation for the current item, under the same conditions as
     * resetTopAndBottom.
     */
    public void hideTopAndBottom() {
        if(browserSettings.supportAutoFullScreen()){
            if (isHomePage()) {
                return;
            }
            ViewHisItem item = mHisList.getCurrentItem();
            SunViewHolder container = item.getContainer();
            container.startHideWithAnimation();
        }
    }

    private void setWideViewport(ISunView webView, String url){
        if(webView == null || url == null)
            return;
        ISunSettings sunSettings = webView.getSunSettings();
        if(sunSettings == null)
            return;
        if(!mSetWideViewport){
            sunSettings.setUseWideViewPort(true);
        }
        mSetWideViewport = true;
    }

    /**
     * Services the owner provides: creating desks for window.open, closing this desk, gating
     * external intent handling, and context-menu registration for each view switched in or
     * destroyed.
     */
    public interface DeskHost {
        Tab createDesk(int id);
        void closeDesk(Tab desk);
        void openNewDesk(String url, int pid);
        boolean supportIntentFilters();
        void registerForContextMenu(View view);
        void unregisterForContextMenu(View view);
    }

}
