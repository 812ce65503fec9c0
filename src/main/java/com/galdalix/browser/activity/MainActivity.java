/*
 * Hosts the browser's main screen: a top bar with one visible toolbar variant, a web content area,
 * and a bottom bar that switches between a web toolbar and a radio-button tab strip over four
 * fragments. Startup runs in stages. initializeView builds the views, injects settings and
 * registers a broadcast receiver, then posts delayInit, which creates MainPresenter, FullCtl and
 * the page scroller and sets actPrepared; one second later delayRunnable runs the first resume
 * pass. Lifecycle, key, back-press, intent and EventBus callbacks mostly hand work to
 * MainPresenter, MainPresenter3, DeskPresenter and the current Tab. They also keep shared state in
 * step: content margins, toolbar visibility, edit mode and requested orientation. Many members
 * stay null until delayInit has run, so callers must tolerate that window.
 */
package com.galdalix.browser.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.StatFs;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.ToastUtils;
import com.common.tang.activity.MyBaseAppActivity;
import com.common.tang.dialog.MyDialog;
import com.common.tang.fragment.KsVideoFragment;
import com.common.tang.fragment.PrivateSpaceFragment;
import com.common.tang.helper.UpdateHelper;
import com.common.tang.net.MethodsRequest;
import com.di.AppDi;
import com.fh.amap.map.utils.FhAmapLocationManager;
import com.galdalix.browser.GlobleParams;
import com.galdalix.browser.activity.capture.CaptureBitmap;
import com.galdalix.browser.activity.setting.BrightPresenter;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.activity.setting.DefBroSet;
import com.galdalix.browser.bkhis.activity.HistoryActivity;
import com.galdalix.browser.bkhis.activity.ManageBookmarksActivity;
import com.galdalix.browser.core.DeskStateSaver;
import com.galdalix.browser.core.IDeskModel;
import com.galdalix.browser.core.IntentHandler;
import com.galdalix.browser.core.MemoryMonitor;
import com.galdalix.browser.core.SunViewAdapter;
import com.galdalix.browser.core.SunViewLifeCtl;
import com.galdalix.browser.core.Tab;
import com.galdalix.browser.core.UrlHandler;
import com.galdalix.browser.evt.EvtBookMark;
import com.galdalix.browser.evt.EvtDesk;
import com.galdalix.browser.evt.EvtHomePageEdit;
import com.galdalix.browser.evt.EvtHomeUrl;
import com.galdalix.browser.evt.EvtPainterSave;
import com.galdalix.browser.evt.EvtSunViewLifeCur;
import com.galdalix.browser.fragment.BrowserFragment;
import com.galdalix.browser.night.NightManager;
import com.galdalix.browser.preload.PreloadHandler;
import com.galdalix.browser.searchengine.ISearchEngine;
import com.galdalix.browser.searchengine.SearchEngines;
import com.galdalix.browser.utils.URLtool;
import com.galdalix.browser.utils.UrlImageLoader;
import com.galdalix.browser.view.SunViewShower;
import com.galdalix.browser.view.bottombar.BrowserBottomToolbar;
import com.galdalix.browser.view.ctmenu.MenuPopupContext;
import com.galdalix.browser.view.ctmenu.PopMenuWindowAdapter;
import com.galdalix.browser.view.cusdlg.CustomAlertDialog;
import com.galdalix.browser.view.full.FullCtl;
import com.galdalix.browser.view.full.FullSetting;
import com.galdalix.browser.view.hmpage.HomePageView;
import com.galdalix.browser.view.hmpage.my.HomePageController;
import com.galdalix.browser.view.hmpage.my.addhomecell.BrowserListBean;
import com.galdalix.browser.view.hmpage.my.addhomecell.HomePageAddexActivity;
import com.galdalix.browser.view.popmenu.PopMenuImpl;
import com.galdalix.browser.view.scroller.PageScrollView;
import com.galdalix.browser.view.tab.DeskPresenter;
import com.galdalix.browser.view.toolbar.ToolbarView;
import com.galdalix.browser.view.toolbar.UrlInputView;
import com.galdalix.eg.dec.SunViewContextMenuInfo;
import com.galdalix.eg.erpage.ErrView;
import com.galdalix.eg.interfc.ISunView;
import com.galdalix.eg.interfc.ISunViewFac;
import com.sellevio.ZDown;
import com.ralvania.picmanager.service.DataCollectService;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.response.UserVo;
import com.tang.project.listener.OnDialogClickListener;
import com.tang.project.message.DataOperatMessage;
import com.tang.project.net.retrofit.BaseObserver;
import com.tang.project.utils.MyUtils;
import com.solverio.search.MineActivity;
import com.solverio.search.R;
import com.solverio.search.utils.InterBannerADHelper;
import com.thl.commonframe.config.PreferenceConfig;
import com.thl.framework.ConstantConfig;
import com.thl.thl_advertlibrary.helper.CommonAdvertLoadHelper;
import com.thl.thl_advertlibrary.helper.NewTTExpressAdvHelper;
import com.tino.daily_active.utils.DeviceToolHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.video.ks.util.BackPressedListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * Main browser activity and IntentHandler delegate. Other classes reach it through the static
 * getInstance(), which is valid only between initView and onDestroy.
 */
public class MainActivity extends MyBaseAppActivity implements IntentHandler.IntentHandlerDelegate {

    /**
     * Public request code for the file chooser. It is not matched anywhere in this class, so such
     * results reach the presenters only through the forwarding at the end of onActivityResult.
     */
    public static final int OPENFILECHOOSER_REQUEST_CODE = 400;
    /**
     * Request code shared by checkPermissionAndJumpToWeatherActivity and the matching case in
     * onRequestPermissionsResult; the two must stay equal.
     */
    private static final int REQUEST_LOCATION_CODE_PERMISSION = 700;   //定位权限请求
    /**
     * Request code for the picture-save result branch in onActivityResult.
     */
    private static final int SAVE_PIC = 1;
    /**
     * Created in showBanner during initializeView. The UserVo, DataOperatMessage and EvtDesk
     * handlers call it without a null check, so they depend on initAdv having run.
     */
    private InterBannerADHelper interBannerADHelper;

    /**
     * Dim overlay shown while the desk manager is open. It stays null until initContent runs,
     * which is why setPopMaskView checks for null first.
     */
    private FrameLayout maskView;//遮罩图层对象

    /**
     * Home-page toolbar, inflated from a stub in initToolBar; toolbarVisible keeps exactly one
     * top-bar variant visible at a time.
     */
    private RelativeLayout toolHomeStub;
    /**
     * URL toolbar. Its delegate carries the location bar, the model and the FullCtl link, so it is
     * read from many places after initToolBar.
     */
    public ToolbarView toolbarStub;
    /**
     * Layer toolbar shown while the home page is being edited.
     */
    private FrameLayout toolLayerStub;

    /**
     * Find-in-page input. Every text change re-runs findAllAsync on the current view.
     */
    private EditText searchBox;       //搜索头
    private ImageButton searchUp;
    private ImageButton searchDown;
    private ImageButton searchCancel;


    /**
     * Find-in-page bar. onBackPressed checks whether it is visible before any other back handling.
     */
    private RelativeLayout searchPanel;

    /**
     * Set in initView and cleared in onDestroy. getInstance returns null before the first and
     * after the second.
     */
    private static MainActivity sInstance;

    ViewGroup topbarLayout;
    private ViewGroup contentLayout;
    public ViewGroup bottomLayout;
    private LinearLayout editBottomBar;
    /**
     * Top offset used as web view padding in resumeEditView. Every margin method in this class
     * resets it to 0.
     */
    private int mTop; //toolbar的位置
    /**
     * Guard read by onBackPressed. While it is false, the back key does nothing at all.
     */
    boolean uiInited = false;
    /**
     * Web-page bottom toolbar. isHomePage shows it exactly when the current tab is not the home
     * page.
     */
    public BrowserBottomToolbar bottomToolbarWeb;
    /**
     * Home bottom strip holding but1 to but5. It is always shown or hidden opposite
     * bottomToolbarWeb.
     */
    public LinearLayout bottomToolbar;

    public RadioButton but1;
    public RadioButton but2;
    public RadioButton but3;
    public RadioButton but4;
    public RadioButton but5;

    /**
     * Created on the thread that builds the activity, so every posted runnable (delayInit,
     * delayRunnable, upFullRun) runs on the UI thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Full-screen controller. It is built in inflateUIs during delayInit and stays null until
     * then, which is why several handlers check it.
     */
    private FullCtl fullCtl;
    /**
     * True while the home page is in edit mode. showEditHomeLayer and showEditLayer return early
     * when it is already set, so orientation is saved only once per edit session.
     */
    private boolean homePageEdit; // 主页编辑状态
    /**
     * When true, the keep-screen-light setting is applied on create and resume and switched off in
     * onPause.
     */
    private boolean openWakeLock = true;

    /**
     * Last orientation handled. Starting at 0 means the first real configuration change always
     * goes through the full handling.
     */
    private int mOrientation = 0;
    /**
     * Set when a tab was opened by a VIEW intent from another package. onBackPressedDesk then
     * sends the task to the background instead of staying in the browser.
     */
    private boolean mShouldBackToTask = false;
    private MenuPopupContext mPopupMenu = null;
    private CaptureBitmap mCaptureBitmap;
    /**
     * Set by delayInit. onPause and onResume skip presenter work until it is true, because the
     * presenters do not exist before then.
     */
    private boolean actPrepared;
    /**
     * Saved state captured in initView, kept until delayInit passes it to initLater and
     * MainPresenter3.
     */
    private Bundle mSavedInstance;
    /**
     * Anchor view moved to the long-press coordinates before the context popup is built against
     * it.
     */
    View mMenuAnchor;

    /**
     * Volume-key page scroller, inflated in inflateUIs. onKeyUp and onBackPressedDesk use it
     * without a null check.
     */
    public PageScrollView mPageScrollView;
    private boolean isFirstShowToolbar = false;
    /**
     * Settings popup, created lazily by getPopMenuManager. Both onSettings and hidePopMenuWindow
     * handle the not-yet-created case.
     */
    private PopMenuImpl mPopMenuManager = null;

    /**
     * Rebuilt by setModel for each non-null model. skinChanged forwards night-mode changes to it.
     */
    public PreloadHandler preloadHandler;
    private FrameLayout mainLayout;
    private MainPresenter3 mainPresenter3;
    public MainPresenter mainPresenter;

    private DeskPresenter deskPresenter;

    private SunViewAdapter viewAdapter;

    /**
     * Index order matters: selectedPosition(0..3) picks from this list, and but1, but2, but4 and
     * but5 map to positions 0, 1, 2 and 3.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Second-stage init, posted one second after initLater. It clears its own reference after
     * running, so onDestroy only removes it from the handler while it is still pending.
     */
    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            delayProcessInit();
            delayRunnable = null;
        }
    };
    /**
     * Holds the text view of the home-edit bottom bar built in initEditStateBar.
     */
    public static class HomeEditBotHolder {
        public TextView mHomeEditBotText;
    }


    /**
     * First deferred stage, run after the first layout pass. actPrepared is set first so lifecycle
     * callbacks from then on do presenter work. The factory gets its parent activity before
     * initLater builds MainPresenter and the views, and MainPresenter3 is told the UI is loaded
     * only after that.
     */
    private Runnable delayInit = new Runnable() {

        @Override
        public void run() {
            actPrepared = true;
            sunViewFactory.setParentActivity(MainActivity.this);
            initLater(mSavedInstance);
            WebIconDatabase.getInstance().open(null);
            mainPresenter3.onMainUiLoaded(mSavedInstance);
        }

    };


    /**
     * Static accessor used by event handlers and helpers. It is null outside the
     * initView-to-onDestroy window.
     */
    public static MainActivity getInstance() {
        return sInstance;
    }

    /**
     * Desk model shared with the presenters. It is null until someone calls setModel; most callers
     * here guard against that.
     */
    public SunViewAdapter getModel() {
        return viewAdapter;
    }

    /**
     * Injected in initView by AppDi. The margin and key handlers read it, so injection must come
     * before initContent.
     */
    @Inject
    BrowserSettings browserSettings;


    /**
     * Injected view factory. delayInit hands it this activity before any views are created through
     * it.
     */
    @Inject
    ISunViewFac sunViewFactory;

    /**
     * Each non-null model gets a fresh PreloadHandler bound to it. Passing null, as onDestroy does
     * after destroying the handler, clears the model but leaves the old preloadHandler reference
     * in place.
     */
    public void setModel(SunViewAdapter model) {
        viewAdapter = model;
        if (model != null) {
            preloadHandler = new PreloadHandler(viewAdapter);
        }
    }

    /**
     * Setup order: translucent window format, views and the deferred-init post, the banner ad,
     * analytics and the update check, the launch counter, a search-engine list refresh, then the
     * optional service bind.
     */
    @Override
    public void initializeView() {
        super.initializeView();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        initView();
        initAdv();
        initPermission();
        // Persistent launch counter. If the stored value is 4, it is read as 4 and written back as
        // 5.
        int number_of_used = PreferenceConfig.getKeyValue("number_of_used", Integer.class);
        PreferenceConfig.setKeyValue("number_of_used", ++number_of_used);

        getSearchEngines();

        // mIsOpenService defaults to true, so the bind normally happens. onDestroy unbinds only if
        // onServiceConnected has already set mIsServiceConnect.
        if (mIsOpenService) {
            Intent intent = new Intent(this, DataCollectService.class);
            intent.setAction("android.intent.action.RESPOND_VIA_MESSAGE");
            mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void initView() {
        // Checks free space before any injection or view setup. On failure the activity finishes,
        // but initializeView still continues after this method returns.
        if (!isSpaceEnough()) {
            // 剩余空间不足
            Toast.makeText(this, R.string.insufficient_space_for_browser, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        sInstance = this;
        // Injection has to come before initContent, because reCalcTopBottomMargin reads
        // browserSettings.
        AppDi.getInstance().getAppComponent().inject(this);
        UrlImageLoader.getInstance().initCache(this);
        // savedInstanceState here comes from the base activity. It is kept so delayInit can pass
        // it on later.
        mSavedInstance = savedInstanceState;
        mainPresenter3 = new MainPresenter3(this);
        // The receiver is registered early so bookmark screens can send open requests as soon as
        // the activity exists; onDestroy unregisters it.
        registerBookmarkReceiver();
        // init UI
        init1();
        initContent();
        initToolBar();
        initBottomBar();
        if (openWakeLock) {
            initScreenLight();
        }
        // Posting through the decor view waits until the window is attached. The inner post then
        // pushes delayInit to a later message, after the first layout has been queued, so heavy
        // setup does not delay the first frame.
        getWindow().getDecorView().post(new Runnable() {

            @Override
            public void run() {
                mHandler.post(delayInit);
            }
        });
    }


    private RelativeLayout llAdv;

    private void initAdv() {
        // Container for the banner; InterBannerADHelper fills it.
        llAdv = findViewById(R.id.ll_adv);

        showBanner();
    }

    private void showBanner() {
        // The helper is built once. Later visibility changes go through showOrHideAd rather than a
        // new instance.
        interBannerADHelper = new InterBannerADHelper(this, llAdv, true);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtHomeUrl(EvtHomeUrl evt) {
        if (isHomePage()) {
            resetTopBottomMargin(false);
            toolbarVisible(TOOLBAR_ENUM.TOOLBAR_TYPE_HOME);
        } else {
            toolbarVisible(TOOLBAR_ENUM.TOOLBAR_TYPE_URL);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtDesk(EvtDesk evt) {
        // Only states 3, 63 and 1006 are handled; every other EvtDesk state is ignored.
        int eventType = evt.getState();
        if (eventType == 3 || eventType == 63 || eventType == 1006) {
            // In persistent-bar mode the update is debounced. Removing any pending upFullRun
            // before re-posting it 50 ms later collapses a burst of events into one updateHomeFull
            // call.
            if (fullCtl.getPersistentMode()) {
                mHandler.removeCallbacks(upFullRun);
                mHandler.postDelayed(upFullRun, 50);
            } else {
                //非固定栏
                if (isHomePage()) {
                    resetTopBottomMargin(false);
                    toolbarVisible(TOOLBAR_ENUM.TOOLBAR_TYPE_HOME);
                } else {
                    resetTopBottomMargin();
                    toolbarVisible(TOOLBAR_ENUM.TOOLBAR_TYPE_URL);
                }
                // Only the switchToTempItem operation refreshes the banner ad; other operations
                // just update bars and margins.
                if (evt.getOperate() != null) {
                    if (evt.getOperate().equals("switchToTempItem"))
                        interBannerADHelper.showOrHideAd(this);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtScrawlSave(EvtPainterSave evt) {
        //Painter画板截屏保存事件
        Toast.makeText(MainActivity.this, getString(R.string.capture_save_toast) + evt.getSavedpath(), Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtSunViewLifeCur(EvtSunViewLifeCur evt) {
        int isEvt = evt.getState();
        if (isEvt == 8) {
            if (fullCtl != null && fullCtl.getPersistentMode()) {
                if (isHomePage()) {
                    if (fullCtl != null) {
                        fullCtl.doShowTopAndBot(1);
                    }
                }
            } else {
                // When the view is unknown, show stays true and the top margin keeps the toolbar
                // height. A home-page view gets a top margin of 0.
                boolean show = true;
                if (evt.getSunView() != null) {
                    if (evt.getSunView().isHomePage()) {
                        show = false;
                    }
                }
                resetTopBottomMargin(show);
            }
        } else if (isEvt == 9) {
            if (fullCtl != null && fullCtl.getPersistentMode()) {
                if (fullCtl != null) {
                    fullCtl.doHideTopAndBot();
                }
            }
        }
    }

    /**
     * Only the data partition is measured; rootStat is created but never read. The threshold is
     * counted in blocks, so the byte amount depends on block size: with 4096-byte blocks, 2048
     * blocks is 8 MiB.
     */
    private boolean isSpaceEnough() {

        File rootDirectory = Environment.getRootDirectory();
        File dataDirectory = Environment.getDataDirectory();

        StatFs rootStat = new StatFs(rootDirectory.getPath());

        StatFs dataStat = new StatFs(dataDirectory.getPath());
        // 可用块数不少于2048
        return dataStat.getAvailableBlocks() >= 2048;
    }

    /**
     * Null until initLater creates the CaptureBitmap.
     */
    public CaptureBitmap getCaptureBitmap() {
        return mCaptureBitmap;
    }

    private BookmarkBroadCastReceiver mBookmarkReceiver = null;

    /**
     * Handles open requests broadcast by the bookmark screens, sent to this activity through
     * registerBookmarkReceiver.
     */
    private final class BookmarkBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Open-all-in-background sends every URL in the array through the current model with
            // the long-press launch type, then shows one toast for the whole batch. A missing
            // array ends the handling silently.
            if (action.equals("openallinbackground")) {
                String[] str = intent.getStringArrayExtra("url");
                if (str == null) {
                    return;
                }
                for (String url : str) {
                    getMainPresenter().openUrlInCurrentModel(url, IDeskModel.RunType.FROM_LONGPRESS);
                }
                Toast.makeText(MainActivity.this, R.string.bookmark_open_in_background, Toast.LENGTH_SHORT).show();
            } else if (action.equals("openincurrenttab")) {
                String url = intent.getStringExtra("url");
                if (!TextUtils.isEmpty(url)) {
                    // The URL is normalized before the override check. UrlHandler gets the first
                    // chance to handle it, and only if it declines is the URL loaded into the
                    // current desk.
                    url = URLtool.fixUrl(url).trim();
                }
                if (url == null) {
                    return;
                }
                if (getModel() != null && getModel().getCurrentDesk() != null) {
                    if (new UrlHandler(MainActivity.this).shouldOverrideUrlLoading(getModel().getCurrentDesk().getSunView(), url)) {
                        return;
                    }
                    getModel().getCurrentDesk().loadUrl(url);
                }
            } else if (action.equals("openinnewwin")) {
                // New-window requests are opened with the link launch type. They are dropped if
                // MainPresenter has not been built yet.
                String url = intent.getStringExtra("url");
                if (url == null) {
                    return;
                }
                if (mainPresenter != null) {
                    mainPresenter.openUrlInCurrentModel(url, IDeskModel.RunType.FROM_LINK);
                }
            } else {
                // The only other registered action is openinnewtab. It also asks UrlHandler first,
                // then opens the URL through openUrlInCurrentModelForDeskId.
                String url = intent.getStringExtra("url");
                if (new UrlHandler(MainActivity.this).shouldOverrideUrlLoading(getModel().getCurrentDesk().getSunView(), url)) {
                    return;
                }
                if (url == null) {
                    return;
                }
                if (mainPresenter != null) {
                    mainPresenter.openUrlInCurrentModelForDeskId(url);
                }
            }
        }
    }

    /**
     * The four actions listed here are the complete set the receiver sees. Adding an action means
     * adding both a filter entry and a branch in onReceive.
     */
    private void registerBookmarkReceiver() {
        IntentFilter f = new IntentFilter();
        f.addAction("openallinbackground");
        f.addAction("openinnewtab");
        f.addAction("openincurrenttab");
        f.addAction("openinnewwin");
        mBookmarkReceiver = new BookmarkBroadCastReceiver();
        registerReceiver(mBookmarkReceiver, f);
    }

    private void init1() {
        // Turns on hardware acceleration for the whole window. The soft-input mode starts with the
        // keyboard hidden and resizes the layout when it opens.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mainLayout = findViewById(R.id.mainlayout);
    }

    /**
     * Uses INVISIBLE rather than GONE, so hiding the mask never triggers a relayout.
     */
    public void setPopMaskView(boolean visible) {
        if (maskView == null) {
            return;
        }
        if (visible) {
            maskView.setVisibility(View.VISIBLE);
        } else {
            maskView.setVisibility(View.INVISIBLE);
        }
    }

    SunViewShower mSunViewShower;


    private void initContent() {

        // Returning early when contentLayout already exists makes repeated calls harmless.
        if (contentLayout != null) {
            return;
        }

        maskView = findViewById(R.id.pop_mask);//获取遮罩图层

        mSunViewShower = findViewById(R.id.sunview_holder);

        contentLayout = (ViewGroup) findViewById(R.id.contentlayout);
        reCalcTopBottomMargin();

    }

    /**
     * Changes the existing layout-params object without calling setLayoutParams; this works only
     * because it runs before the first layout. With auto full screen both margins are 0. Otherwise
     * the bottom margin is bottom_container_height, and the top margin is top_bar_layout_height
     * only when isFirstShowToolbar is set; with its default false it is 0.
     */
    private void reCalcTopBottomMargin() {
        if (browserSettings.supportAutoFullScreen()) {
            getContentLayoutParams().topMargin = 0;
            getContentLayoutParams().bottomMargin = 0;
            mTop = 0;
        } else {
            int tb = 0;
            if (isFirstShowToolbar) {
                tb = (int) MainActivity.this.getResources().getDimension(R.dimen.top_bar_layout_height);
            }
            getContentLayoutParams().topMargin = tb;
            getContentLayoutParams().bottomMargin = (int) getResources().getDimension(R.dimen.bottom_container_height);
            mTop = 0;
        }
    }

    /**
     * Same rule as the boolean overload with the top bar always counted. It does nothing while
     * isFirstShowToolbar is true, and setLayoutParams re-applies the params so the change takes
     * effect after layout.
     */
    private void resetTopBottomMargin() {
        if (isFirstShowToolbar) {
            return;
        }
        int tb = 0;
        if (browserSettings.supportAutoFullScreen()) {
            getContentLayoutParams().topMargin = 0;
            getContentLayoutParams().bottomMargin = 0;
            mTop = 0;
        } else {
            tb = (int) getResources().getDimension(R.dimen.top_bar_layout_height);
            getContentLayoutParams().topMargin = tb;
            getContentLayoutParams().bottomMargin = (int) getResources().getDimension(R.dimen.bottom_container_height);
            mTop = 0;
        }
        contentLayout.setLayoutParams(getContentLayoutParams());
    }

    /**
     * showTopbar chooses between a top margin of top_bar_layout_height and 0; the bottom margin is
     * always bottom_container_height. Auto full screen forces both to 0 whatever the argument.
     */
    private void resetTopBottomMargin(boolean showTopbar) {
        if (isFirstShowToolbar) {
            return;
        }
        int tb = 0;
        if (browserSettings.supportAutoFullScreen()) {
            getContentLayoutParams().topMargin = 0;
            getContentLayoutParams().bottomMargin = 0;
            mTop = 0;
        } else {
            if (showTopbar) {
                tb = (int) getResources().getDimension(R.dimen.top_bar_layout_height);
            }
            getContentLayoutParams().topMargin = tb;
            getContentLayoutParams().bottomMargin = (int) getResources().getDimension(R.dimen.bottom_container_height);
            mTop = 0;
        }
        contentLayout.setLayoutParams(getContentLayoutParams());
    }


    private void initToolBar() {

        topbarLayout = (ViewGroup) findViewById(R.id.top_bar_layout);
        // Each ViewStub can be inflated only once and is removed from the hierarchy when it is, so
        // calling this method a second time would fail on a null stub.
        toolbarStub = (ToolbarView) ((ViewStub) topbarLayout.findViewById(R.id.toolbar_stub)).inflate();
        toolHomeStub = (RelativeLayout) ((ViewStub) topbarLayout.findViewById(R.id.toolbar_home_stub)).inflate();
        toolLayerStub = (FrameLayout) ((ViewStub) topbarLayout.findViewById(R.id.toolbar_layer_stub)).inflate();
        searchPanel = (RelativeLayout) ((ViewStub) topbarLayout.findViewById(R.id.toolbar_sar_stub)).inflate(); //搜索状态栏


        // The find controls come from the search-panel stub inflated just above, so they must be
        // looked up after it.
        searchBox = (EditText) findViewById(R.id.main_search_box);
        searchUp = (ImageButton) findViewById(R.id.main_search_up);
        searchDown = (ImageButton) findViewById(R.id.main_search_down);
        searchCancel = (ImageButton) findViewById(R.id.main_search_cancel);


        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Nothing to search when no model or view exists yet, for example before delayInit
                // has run.
                if (getModel() == null || getModel().getCurrentView() == null) {
                    return;
                }
                getModel().getCurrentView().findAllAsync(s.toString());
            }
        });

        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the Done action, which keeps the keyboard open while the
                // box is empty. A non-empty query lets the default Done handling run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // 关键字为空时消费该事件
                    String text = searchBox.getText().toString();
                    return text.isEmpty();
                }
                return false;
            }
        });

        searchUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = searchBox.getText().toString();
                if (text.isEmpty()) {
                    // 输入的关键字为空！
                    return;
                }
                hideSoftInput(searchBox);
                // findNext(false) moves to the previous match. Unlike the text watcher, this
                // handler does not check for a missing model or view.
                getModel().getCurrentView().findNext(false);
            }
        });

        searchDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = searchBox.getText().toString();
                if (text.isEmpty()) {
                    // 输入的关键字为空！
                    return;
                }
                hideSoftInput(searchBox);
                // findNext(true) moves to the next match.
                getModel().getCurrentView().findNext(true);
            }
        });

        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearchPanel();
            }
        });


        // The home toolbar is the initial top-bar state until an event or the current tab says
        // otherwise.
        toolbarVisible(TOOLBAR_ENUM.TOOLBAR_TYPE_HOME);

    }

    private void hideSoftInput(View v) {
        // Clearing focus before hiding keeps the field from re-showing the keyboard.
        v.clearFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void showSoftInput(View v) {
        v.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // A forced toggle is used because the field may not be laid out yet when focus is
        // requested.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void hideSearchPanel() {
        hideSoftInput(searchBox);
        // Clearing the text makes the text watcher run findAllAsync with an empty query before the
        // panel is hidden.
        searchBox.setText("");
        searchPanel.setVisibility(View.GONE);
        if (isHomePage()) {
            toolbarVisible(TOOLBAR_ENUM.TOOLBAR_TYPE_HOME);
        } else {
            toolbarVisible(TOOLBAR_ENUM.TOOLBAR_TYPE_URL);
        }
    }

    /**
     * Besides answering the question, this always syncs the bottom bar: the web toolbar shows for
     * a non-home tab, the home strip otherwise. A missing model or tab counts as the home page.
     */
    private boolean isHomePage() {
        //判断是否是主页
        Tab currentDesk = getCurrentTab();
        if (currentDesk != null) {
            if (!currentDesk.isHomePage()) {
                bottomToolbarWeb.setVisibility(View.VISIBLE);
                bottomToolbar.setVisibility(View.GONE);
            } else {
                bottomToolbarWeb.setVisibility(View.GONE);
                bottomToolbar.setVisibility(View.VISIBLE);
            }
        } else {
            bottomToolbarWeb.setVisibility(View.GONE);
            bottomToolbar.setVisibility(View.VISIBLE);
        }

        if (currentDesk == null) {
            return true;
        }
        return currentDesk.isHomePage();
    }

// ­-----------------------------------TOOLBAR切换显示------------------------------------

    enum TOOLBAR_ENUM {
        TOOLBAR_TYPE_URL,       //URL搜索
        TOOLBAR_TYPE_HOME,      //主页
        TOOLBAR_TYPE_SEARCH,    //内容检索
        TOOLBAR_TYPE_LAYER,     //图层编辑
    }


    /**
     * Drops any previous input and puts the caret at 0, so typing starts a fresh search. The
     * margin reserves room for the URL bar.
     */
    public void showSearchUrl() {
        resetTopBottomMargin(true);
        toolbarVisible(TOOLBAR_ENUM.TOOLBAR_TYPE_URL);
        getLocationBar().getUrlBar().setFocusable(true);
        getLocationBar().getUrlBar().setFocusableInTouchMode(true);
        getLocationBar().getUrlBar().requestFocus();
        getLocationBar().getUrlBar().getText().clear();
        getLocationBar().getUrlBar().setSelection(0);
    }

    public void showSearchPanel() {
        // Shows the find bar first so the box is visible when it takes focus and the keyboard is
        // forced open.
        toolbarVisible(TOOLBAR_ENUM.TOOLBAR_TYPE_SEARCH);
        showSoftInput(searchBox);
    }


    /**
     * Currently checked tab button. Each click handler unchecks it before pointing it at the new
     * button.
     */
    public RadioButton clickRb;

    private void initBottomBar() {
        bottomLayout = findViewById(R.id.bottom_bar_layout);
        // The web toolbar is a ViewStub inflated here, while the home strip is a plain view
        // already in the layout.
        bottomToolbarWeb = (BrowserBottomToolbar) ((ViewStub) bottomLayout.findViewById(R.id.bottombar_stub_web)).inflate();
        bottomToolbar = bottomLayout.findViewById(R.id.bottombar_stub);

        but1 = bottomLayout.findViewById(R.id.but1);
        but2 = bottomLayout.findViewById(R.id.but2);
        but3 = bottomLayout.findViewById(R.id.but3);
        but4 = bottomLayout.findViewById(R.id.but4);
        but5 = bottomLayout.findViewById(R.id.but5);

        setBottomTab();
    }

    private void setBottomTab() {
        // Fragments must be added before selectedPosition can show or hide them, and listeners are
        // attached last.
        initFragments();
        selectedPosition(0);
        setOnClick();
    }

    /**
     * Four fragments are created; the second and fourth are separate BrowserFragment instances.
     */
    private void initFragments() {
        Fragment fragment1 = new KsVideoFragment();

        Fragment fragment2 = new BrowserFragment();
        Fragment fragment3 = new PrivateSpaceFragment();
        Fragment fragment4 = new BrowserFragment();

        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(fragment4);

        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                // A fragment already attached under its class-name tag is only shown. Otherwise
                // pending transactions are flushed, then it is added to the container and the
                // transaction is put on the back stack.
                if (fragment.isAdded() && fragmentManager.findFragmentByTag(fragment.getClass().getName()) != null) {
                    transaction.show(fragment);
                } else {
                    fragmentManager.executePendingTransactions();
                    transaction.add(R.id.fl_container, fragment, fragment.getClass().getName());
                    transaction.addToBackStack(null);
                }
            }
            // Allowing state loss means the commit does not throw if the state has already been
            // saved.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setOnClick() {
        // but1 starts as the checked button, matching selectedPosition(0) in setBottomTab.
        clickRb = but1;
        // Common pattern for every tab: move the check mark, close the settings popup and the desk
        // manager, then switch fragments.
        but1.setOnClickListener(v -> {
            clickRb.setChecked(false);
            clickRb = but1;
            clickRb.setChecked(true);
            hidePopMenuWindow();
            closeDesk();
            selectedPosition(0);
        });
        but2.setOnClickListener(v -> {
            clickRb.setChecked(false);
            clickRb = but2;
            clickRb.setChecked(true);
            hidePopMenuWindow();
            closeDesk();
            // The second tab also requests an express ad and, after the switch, tells the home
            // data model changePage(true); the fifth tab sends false.
            showActiveDialog();
            selectedPosition(1);
            HomePageController.getInstance().getDataModel().changePage(true);
        });
        but3.setOnClickListener(v -> {
            clickRb.setChecked(false);
            clickRb = but3;
            clickRb.setChecked(true);
            hidePopMenuWindow();
            closeDesk();
            // The third tab switches no fragment; it only toggles the settings popup, so the
            // previously shown fragment stays on screen.
            onSettings();
        });
        but4.setOnClickListener(v -> {
            clickRb.setChecked(false);
            clickRb = but4;
            clickRb.setChecked(true);
            hidePopMenuWindow();
            closeDesk();
            selectedPosition(2);
        });
        but5.setOnClickListener(v -> {
            clickRb.setChecked(false);
            clickRb = but5;
            clickRb.setChecked(true);
            hidePopMenuWindow();
            closeDesk();
            selectedPosition(3);
            HomePageController.getInstance().getDataModel().changePage(false);
        });
    }

    /**
     * Toggles the popup. Before showing it, the desk windows are hidden with a UI reset so the two
     * never overlap.
     */
    public void onSettings() {
        if (mPopMenuManager == null) {
            mPopMenuManager = getPopMenuManager();
        }
        if (mPopMenuManager.isVisibility()) {
            mPopMenuManager.hide();
        } else {
            onHideDeskWindows();
            mPopMenuManager.show();
        }
    }

    private void selectedPosition(int position) {
        try {
            // Out-of-range positions are ignored. A valid one hides every other fragment and shows
            // only the chosen one in a single commit.
            if (position < fragments.size()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                for (int i = 0; i < fragments.size(); i++) {
                    Fragment fragment = fragments.get(i);
                    if (i != position) {
                        transaction.hide(fragment);
                    } else {
                        transaction.show(fragment);
                    }
                }


                transaction.show(fragments.get(position));
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wrapper that always asks for a UI reset when hiding the desk manager.
     */
    private void onHideDeskWindows() {
        hideDesks(true);
    }

    public PopMenuImpl getPopMenuManager() {
        if (mPopMenuManager == null) {
            mPopMenuManager = new PopMenuImpl(this);
        }
        return mPopMenuManager;
    }

    /**
     * Does nothing when the popup was never created or is already hidden.
     */
    private void hidePopMenuWindow() {
        if (mPopMenuManager == null) {
            return;
        }
        if (mPopMenuManager.isVisibility()) {
            mPopMenuManager.hide();
        }
    }

    /**
     * Closes the desk manager without a UI reset, and only when a current tab exists. It expects
     * the model to be set.
     */
    private void closeDesk() {
        IDeskModel deskModel = getModel();
        Tab tab = deskModel.getCurrentDesk();
        DeskPresenter deskPresenter = getDeskPresenter();
        if (tab != null) {
            deskPresenter.closeDeskManagerUi(false);
        }
    }


    /**
     * Applies the always-on-screen-light preference. onPause switches it off and onResume applies
     * it again.
     */
    private void initScreenLight() {
        boolean isLight = browserSettings.isScreenLightAlwaysEnabled();

        PopMenuImpl.setScreenLight(MainActivity.this, isLight);

    }


    /**
     * -10 marks that no orientation was saved; resumeEditView restores only a value other than
     * -10.
     */
    private int prevOrientation = -10; //进入编辑前请求的屏幕方向

    /**
     * Leaves home edit mode and returns true, or returns false when not editing. onBackPressed
     * uses it as the first back step. It re-applies the top margin and web view padding, brings
     * back the normal bottom bar and home toolbar, and restores the orientation saved when edit
     * mode began.
     */
    private boolean resumeEditView() {
        if (!homePageEdit) {
            return false;
        }
        initEditStateBar();
        int tb = (int) MainActivity.this.getResources().getDimension(R.dimen.top_bar_layout_height);
        // With auto full screen the bars overlay the content, so the web view's parent is padded
        // by the bar heights instead of using a margin.
        if (browserSettings.supportAutoFullScreen()) {
            getContentLayoutParams().topMargin = 0;
            ((ViewGroup) getModel().getCurrentView().toView().getParent()).setPadding(0, getTopHeight(), 0, getBottomHeight());
            //webview padding 重置
        } else {
            getContentLayoutParams().topMargin = tb;
            ((ViewGroup) getModel().getCurrentView().toView().getParent()).setPadding(0, mTop, 0, 0);
            //webview padding 重置


        }
        editBottomBar.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        toolbarVisible(TOOLBAR_ENUM.TOOLBAR_TYPE_HOME);

        // In persistent-bar mode the bottom margin is cleared after editing.
        if (fullCtl.getPersistentMode()) {
            getContentLayoutParams().bottomMargin = 0;
        }
        HomePageView.setEdit(false);
        hideEditLayer();
        homePageEdit = false;
        if (prevOrientation != -10) {
            setRequestedOrientation(prevOrientation);
            prevOrientation = -10;
        }
        return true;
    }


    /**
     * Request code for the home-page add screen; its result triggers notifyDataCellView.
     */
    private int RESULT_ADD_PAGE = 1001;
    //主页编辑


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomePagePageEdit(EvtHomePageEdit evt) {
        // Maps edit-event states: 21 and 22 enter edit mode, 33 opens the add screen, 34 focuses
        // URL search, 35 starts the QR scanner, 36 drops the top margin, 37 opens weather after a
        // permission check, and 38 opens MineActivity.
        if (evt.getState() == 21) {
            showEditHomeLayer();
        } else if (evt.getState() == 22) {
            showEditLayer();
        } else if (evt.getState() == 33) {
            startHomePageAddActivity(evt.isHideNav());
        } else if (evt.getState() == 34) {
            showSearchUrl();
        } else if (evt.getState() == 35) {
            startZxingCapture();
        } else if (evt.getState() == 36) {
            resetTopBottomMargin(false);
        } else if (evt.getState() == 37) {
            checkPermissionAndJumpToWeatherActivity();
        } else if (evt.getState() == 38) {
            MyUtils.startActivity(MainActivity.getInstance(), MineActivity.class);
        }
    }

    public void checkPermissionAndJumpToWeatherActivity(){
        // Collects only the location permissions still denied. If both are granted, the list stays
        // empty and the weather screen opens at once.
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        List<String> permissionList = new ArrayList<>();
        // The bound 2 matches the length of the permissions array above.
        for (int i = 0; i < 2; i++) {
            String permission = permissions[i];
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                permissionList.add(permission);
            }
        }

        // Explains why location is needed before asking. Only the confirm button requests the
        // permissions, and the outcome comes back in onRequestPermissionsResult.
        if (!permissionList.isEmpty()) {
            MyDialog.newInstance("位置权限使用说明", 0, "根据您的位置信息帮助您了解当前城市的天气信息")
                    .setOutCancel(true)
                    .setConfirm("确定", new OnDialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(MainActivity.this, permissionList.toArray(new String[permissionList.size()]), REQUEST_LOCATION_CODE_PERMISSION);
                        }
                    })
                    .setCancel("取消", null)
                    .show(getSupportFragmentManager());
        } else {
            // Location tracking is started before the weather screen opens.
            HomePageController.getInstance().startLocation();
            MyUtils.startActivity(MainActivity.getInstance(), CityWeatherActivity.class);
        }
    }

    private void startHomePageAddActivity(boolean hideNav) {
        Intent intent = new Intent(this, HomePageAddexActivity.class);
        // Passes the caller's hideNav flag to the add screen. The result comes back under
        // RESULT_ADD_PAGE.
        intent.putExtra("hideNav", hideNav);
        startActivityForResult(intent, RESULT_ADD_PAGE);
    }

    private void showEditHomeLayer() {
        // A second call while already editing does nothing, so prevOrientation is not overwritten
        // with the locked value.
        if (homePageEdit) {
            return;
        }
        homePageEdit = true;

        toolbarVisible(TOOLBAR_ENUM.TOOLBAR_TYPE_LAYER);

        // Saves the requested orientation, then locks the current one: sensor-landscape when
        // landscape, portrait otherwise. resumeEditView restores the saved value.
        prevOrientation = getRequestedOrientation();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Exactly one of the four top-bar variants is left visible; the other three are set to GONE.
     */
    private void toolbarVisible(TOOLBAR_ENUM toolbarEnum) {
        switch (toolbarEnum) {
            case TOOLBAR_TYPE_HOME:
                toolHomeStub.setVisibility(View.VISIBLE);
                toolLayerStub.setVisibility(View.GONE);
                toolbarStub.setVisibility(View.GONE);
                searchPanel.setVisibility(View.GONE);
                break;
            case TOOLBAR_TYPE_URL:
                toolbarStub.setVisibility(View.VISIBLE);
                toolHomeStub.setVisibility(View.GONE);
                toolLayerStub.setVisibility(View.GONE);
                searchPanel.setVisibility(View.GONE);
                break;
            case TOOLBAR_TYPE_SEARCH:
                searchPanel.setVisibility(View.VISIBLE);
                toolbarStub.setVisibility(View.GONE);
                toolHomeStub.setVisibility(View.GONE);
                toolLayerStub.setVisibility(View.GONE);
                break;
            case TOOLBAR_TYPE_LAYER:
                toolLayerStub.setVisibility(View.VISIBLE);
                toolbarStub.setVisibility(View.GONE);
                toolHomeStub.setVisibility(View.GONE);
                searchPanel.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Same as showEditHomeLayer: sets the edit flag, shows the layer toolbar and locks the
     * orientation.
     */
    private void showEditLayer() {
        if (homePageEdit) {
            return;
        }
        homePageEdit = true;

        //显示编辑图层
        toolbarVisible(TOOLBAR_ENUM.TOOLBAR_TYPE_LAYER);

        prevOrientation = getRequestedOrientation();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Clears the edit flag and returns the top bar to the home toolbar. It does not restore
     * orientation; resumeEditView does that.
     */
    private void hideEditLayer() {
        homePageEdit = false;
        toolbarVisible(TOOLBAR_ENUM.TOOLBAR_TYPE_HOME);
    }

    /**
     * Built lazily and only once. Clicking the bar leaves edit mode through resumeEditView.
     */
    private void initEditStateBar() {
        if (editBottomBar != null) {
            return;
        }
        editBottomBar = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.home_paged_edit_bottom, null);
        HomeEditBotHolder editBotHolder = new HomeEditBotHolder();
        editBotHolder.mHomeEditBotText = (TextView) editBottomBar.findViewById(R.id.edit_bottom_bar_text);
        // Inserting at bottomLayout's index places the edit bar just before it among the
        // FrameLayout's children, pinned to the bottom.
        int index = mainLayout.indexOfChild(bottomLayout);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        mainLayout.addView(editBottomBar, index, lp);
        editBottomBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resumeEditView();
            }
        });
    }

    /**
     * Enters view edit mode: the edit bar replaces the bottom bar and the web view's parent
     * padding is cleared. Margins change only without auto full screen; persistent-bar mode keeps
     * room at the bottom, otherwise the top margin is dropped. Unlike showEditLayer, no previous
     * orientation is saved.
     */
    public void onViewEdit() {
        initEditStateBar();
        editBottomBar.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        homePageEdit = true;
        if (!browserSettings.supportAutoFullScreen()) {
            if (fullCtl.getPersistentMode()) {
                getContentLayoutParams().bottomMargin = (int) getResources().getDimension(R.dimen.bottom_container_height);
            } else {
                getContentLayoutParams().topMargin = 0;
            }
        }

        ((ViewGroup) getModel().getCurrentView().toView().getParent()).setPadding(0, 0, 0, 0);
        // 锁定当前横竖屏
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    // ---------------------------------------------------------------------------------

    private void initLater(Bundle savedInstanceState) {
        // Builds what needs the main UI in place: the result code, MainPresenter from the saved
        // state, the capture helper, then the full-screen controls. The toolbars are told boot is
        // done, and the URL toolbar gets the model. The rest of startup is deferred one second.
        setResult(1);
        mainPresenter = new MainPresenter(this, savedInstanceState);
        mCaptureBitmap = new CaptureBitmap(MainActivity.this);
        inflateUIs();
        if (bottomToolbarWeb != null) {
            bottomToolbarWeb.bootCompleted();
        }
        if (toolbarStub != null) {
            toolbarStub.bootCompleted();
            // The toolbar delegate needs the model that MainPresenter has just set up through
            // setModel.
            toolbarStub.getDelegate().setModel(getModel());
        }
        mHandler.postDelayed(delayRunnable, 1000);

        ZDown.startDownService();
    }

    private void delayProcessInit() {
        // Touches the title's right-hand view once, then runs the same checks onResume runs.
        toolbarStub.getDelegate().getTitleRightView();
        resumeProcess();
    }

    public void toggleSlideMenuHistory() {
        Intent intent = new Intent(MainActivity.this, HistoryActivity.class);
        startActivity(intent);
    }

    public void toggleSlideMenuCollect() {
        Intent intent = new Intent(MainActivity.this, CollectActivity.class);
        startActivity(intent);
    }

    /**
     * Re-registers the bookmark receiver if it is missing, then opens the bookmark manager with an
     * id extra of 1.
     */
    public void toggleSlideMenu() {
        if (mBookmarkReceiver == null) {
            registerBookmarkReceiver();
        }

        Intent intent = new Intent();
        intent.putExtra("id", 1);
        intent.setClassName(MainActivity.this, ManageBookmarksActivity.class.getName());
        startActivity(intent);
    }


    /**
     * Created on first use. The showing and hiding helpers below still check for null.
     */
    public DeskPresenter getDeskPresenter() {
        if (deskPresenter == null) {
            deskPresenter = DeskPresenter.createDeskManager(this);
        }
        return deskPresenter;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the intent with setIntent so later getIntent calls see the newest one.
        if (intent == null) {
            return;
        }
        setIntent(intent);
        String action = intent.getAction();
        if (action != null) {
            // Scanner and web-search intents are fully handled here and never reach
            // MainPresenter3. A search without a data URI uses its query extra, with this app's
            // package as the origin.
            if (action.equals("android.intent.action.CAPTURE")) {
                startZxingCapture();
                return;
            } else if (action.equals("android.intent.action.WEB_SEARCH")) {
                if (intent.getData() == null) {
                    String query = intent.getStringExtra("query");
                    if (query != null) {
                        processWebSearchIntent(query, getPackageName());
                    }
                }
                return;
            } else if (action.equals(Intent.ACTION_MAIN) || action.equals("android.intent.action.proj.sun")) {
                // Launcher-style intents clear the back-to-task flag; VIEW intents set it so back
                // can return to the caller.
                mShouldBackToTask = false;
            } else if (action.equals(Intent.ACTION_VIEW)) {
                mShouldBackToTask = true;
                // 检测是否为默认浏览器设置的校验链接
                String str = intent.getDataString();
                // A VIEW intent for this fixed probe URL with exactly the DEFAULT and BROWSABLE
                // categories is treated as the default-browser check. It only reports whether this
                // app is now the default and does not load the page.
                if (str != null && str.equalsIgnoreCase("http://www.baidu.com/")) {
                    Set<String> sets = intent.getCategories();
                    if (sets != null && sets.size() == 2 && sets.contains(Intent.CATEGORY_DEFAULT) && sets.contains(Intent.CATEGORY_BROWSABLE)) {
                        if (DefBroSet.alreadySetDefault(this)) {
                            Toast.makeText(this, R.string.setting_defbrowsesr_successfull, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, R.string.setting_defbrowsesr_failed, Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                }
            }
        }
        // Every other intent, including ordinary VIEW intents, goes to MainPresenter3 once it
        // exists.
        if (mainPresenter3 != null) {
            mainPresenter3.onNewIntent(intent);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Menus with no info are ignored. The menu is stored so onContextMenuClosed can tell when
        // it closes.
        if (menuInfo == null) {
            return;
        }
        // save the context menu on stack ,close the context menu on back key
        mContextMenu = menu;
        // For browser views the platform menu is replaced by a popup at the touch point, unless
        // the view reports a custom menu. Other views get the default handling.
        if (v instanceof ISunView) {
            viewContextMenuInfo = (SunViewContextMenuInfo) menuInfo;
            if (!viewContextMenuInfo.isCustomMenu()) {
                mMenuAnchor.setX(viewContextMenuInfo.x);
                mMenuAnchor.setY(viewContextMenuInfo.y);
                showPopupMenu(mMenuAnchor, viewContextMenuInfo);
            }
        } else {
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    private Menu mContextMenu;


    @Override
    public void onContextMenuClosed(Menu menu) {
        // Clears the stored menu only when the same menu object closes.
        if (mContextMenu != null && mContextMenu == menu) {
            mContextMenu = null;
        }
    }

    SunViewContextMenuInfo viewContextMenuInfo;

    /**
     * Entry point for the custom popup's items. It returns false until MainPresenter exists.
     */
    public boolean onContextItemSelected2(PopMenuWindowAdapter.PopMenuItem item) {
        if (mainPresenter != null) {
            return mainPresenter.onContextItemSelected(item);
        } else {
            return false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The popup is dismissed before anything else, because its anchor position is wrong after
        // rotation.
        hidePopupMenu();
        super.onConfigurationChanged(newConfig);
        // Changes that keep the same orientation stop here. Only a real rotation updates
        // mOrientation and the views below.
        if (mOrientation == newConfig.orientation) {
            return;
        }
        mOrientation = newConfig.orientation;

        DeskPresenter deskPresenter = getDeskPresenter();
        if (deskPresenter.isShowing()) {
            if (deskPresenter.isShowing()) {
                setPopMaskView(true);
            } else {
                setPopMaskView(false);
            }
        }

        // While the URL bar has focus, the full-screen update is skipped, so the bars stay put
        // during typing.
        boolean isUrlFocused = toolbarStub.getDelegate().isUrlFocused();

        if (fullCtl != null) {
            if (!isUrlFocused) {
                // After a rotation the full-screen controller is updated and the current tab's
                // bars are hidden. An open bottom menu is refreshed for the new size.
                fullCtl.orientationChanged(mOrientation);
                Tab desk = getCurrentDesk();
                if (desk != null) {
                    desk.hideTopAndBottom();
                }
                if (bottomToolbarWeb != null) {
                    if (bottomToolbarWeb.isPopMenuVisibile()) {
                        bottomToolbarWeb.refreshFullMenu();
                    }
                }
            }
        }
        if (mPageScrollView != null) {
            mPageScrollView.orientationChanged(mOrientation);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // MainPresenter handles low memory first. The current view's cache is then cleared only
        // while the activity is alive, and any failure is caught.
        if (mainPresenter != null) {
            mainPresenter.onLowMemory();
        }
        // 直接处理clearCache 避免OOM
        if (!isFinishing() && !isDestroyed()) {
            try {
                if (getModel() != null && getModel().getCurrentView() != null) {
                    getModel().getCurrentView().clearCache(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Every trim level, including the mild ones, clears the current view's cache after
        // MainPresenter has handled the trim.
        super.onTrimMemory(level);
        if (mainPresenter != null) {
            mainPresenter.onTrimMemory(level);
        }
        if (getModel() != null && getModel().getCurrentView() != null) {
            getModel().getCurrentView().clearCache(false);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the keys.
        DeskStateSaver.saveEncryptionKey(outState);
    }

    /**
     * Once startup has finished, pausing hides custom views and popups and closes the desk
     * manager. The screen light is always released, and the current browser view is paused after
     * super.onPause.
     */
    @Override
    public void onPause() {
        if (actPrepared) {
            if (mainPresenter3 != null) {
                mainPresenter3.onPause();
            }
            if (mainPresenter != null) {
                mainPresenter.onHideCustomView();
            }
            hidePopupMenu();
            DeskPresenter deskPresenter = getDeskPresenter();
            if (deskPresenter != null && deskPresenter.isShowing()) {
                deskPresenter.closeDeskManagerUi(true);
            }
            if (bottomToolbarWeb != null) {
                bottomToolbarWeb.hidePopMenuNoAnimation();
            }
        }
        if (openWakeLock) {
            PopMenuImpl.setScreenLight(MainActivity.this, false);
        }

        super.onPause();


        if (getModel() != null) {
            ISunView currentView = getModel().getCurrentView();
            SunViewLifeCtl.getInstance().activityPause(currentView);
        }
    }

    @Override
    public void onResume() {
        // The resume checks run only after delayInit. Night mode, screen light and the current
        // view's resume are applied every time, and any exception is logged instead of crashing
        // the resume.
        super.onResume();
        try {
            if (actPrepared) {
                resumeProcess();
            }
            BrightPresenter.getInstance().restoreNightMode(getWindow());
            if (openWakeLock) {
                initScreenLight();
            }
            // Posts a bookmark event with state 1415 on every resume.
            EventBus.getDefault().post(new EvtBookMark().setState(1415));
            if (getModel() != null) {
                ISunView currentView = getModel().getCurrentView();
                SunViewLifeCtl.getInstance().activityResume(currentView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the number of open desks is above the device limit, the current desk is closed with a
     * toast. For example, with a limit of 5 and 6 desks open, the desk at index() is closed.
     */
    private void resumeProcess() {
        // 做一些恢复工作
        if (mainPresenter3 != null) {
            mainPresenter3.onResume();
        }
        if (getModel() != null && getModel().getCount() > MemoryMonitor.getDefaultMaxActiveDesks(getApplicationContext())) {
            Toast.makeText(MainActivity.this, R.string.max_window_limit, Toast.LENGTH_SHORT).show();
            getModel().closeDeskByIndex(getModel().index());
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // With key page-turning enabled, releasing a volume key scrolls the current view: down for
        // volume-down, up for volume-up. The matching key-down events are swallowed in onKeyDown
        // so the volume does not change.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && browserSettings.getTurnPageState().canKey() && getModel() != null) {
            ISunView currentView = getModel().getCurrentView();
            mPageScrollView.pageDownOrUp(currentView, keyCode == KeyEvent.KEYCODE_VOLUME_DOWN);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key resets the current tab's bars and opens the web toolbar's settings. It
            // still falls through to the default handling.
            if (bottomToolbarWeb != null) {
                Tab desk = getCurrentDesk();
                if (desk != null) {
                    desk.resetTopAndBottom();
                }
                bottomToolbarWeb.onSettings();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu key-down hides the keyboard and reveals the bars, unless a custom view is showing.
        // It is always consumed.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            if (mainPresenter != null && mainPresenter.isCustomViewShowing()) {
                return true;
            }

            if (fullCtl != null) {
                fullCtl.doShowTopAndBot(3);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            if (mainPresenter != null && mainPresenter.isCustomViewShowing()) {
                return true;
            }
        } else if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && browserSettings.getTurnPageState().canKey()) {
            //音量键翻页时屏蔽音量键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Offers back to every attached fragment that implements BackPressedListener and stops at the
     * first one that handles it.
     */
    private boolean interceptBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof BackPressedListener && ((BackPressedListener) fragment).handleBackPressed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Back is handled by the first step that applies, in this order: leave edit mode, close
     * find-in-page, leave a custom view, close the location-bar menu, close the desk manager,
     * close the bottom menu, let the tab block back, go back in history, then close or leave the
     * desk and let fragments react.
     */
    @Override
    public void onBackPressed() {
        if (!uiInited) { // 已经正常初始化的情况
            return;
        }

        if (resumeEditView()) {
            // 从编辑模式退回
            return;
        }

        if (searchPanel.getVisibility() == View.VISIBLE) {
            hideSearchPanel();
            return;
        }

        if (mainPresenter != null && mainPresenter.onHideCustomView()) { // 退出全屏
            return;
        }
        if (toolbarStub.getDelegate().isLocationBarMenuShowing()) {
            toolbarStub.getDelegate().closeLocationBarMenu();
            return;
        }
        IDeskModel deskModel = getModel();
        Tab tab = deskModel.getCurrentDesk();
        DeskPresenter deskPresenter = getDeskPresenter();


        if (tab != null && deskPresenter.isShowing()) {
            deskPresenter.closeDeskManagerUi(true);
            return;
        }

        if (bottomToolbarWeb != null && bottomToolbarWeb.isPopMenuVisibile()) {
            bottomToolbarWeb.hidePopMenu();
            return;
        }

        // A tab that says it should not go back swallows the press completely.
        if (tab != null && !tab.shouldGoBack()) {
            return;
        }

        if (tab != null && tab.canGoBack()) {
            tab.goBack();
            return;
        }

        // Desk-level handling runs first; fragments are asked only after it.
        onBackPressedDesk(tab);
        //Custom override onBackPressed
        interceptBackPressed();
    }

    public void onBackPressedDesk(Tab tab) {
        if (tab == null) {
            return;
        }
        IDeskModel.RunType type = tab.getLaunchType();
        // A tab opened by another app's VIEW intent sends the task to the background and closes
        // that tab. If no desks are left, a new one is opened so the model is never empty.
        if (mShouldBackToTask && tab.getLaunchType() == IDeskModel.RunType.FROM_EXTERNAL_APP) {
            mShouldBackToTask = false;
            moveTaskToBack(true);
            if (getModel() != null) {
                getModel().closeDesk(tab, false);
                if (getModel().getCount() == 0 && getMainPresenter() != null) {
                    getMainPresenter().onNewDesk();
                }
            }
            return;
        }

        // Tabs that came from links, other apps, long-press, native apps, or a restore without a
        // parent (parentId -1) are closed, opening a new desk when none remain. Every other tab
        // lets MainPresenter decide.
        if (type == IDeskModel.RunType.FROM_LINK || type == IDeskModel.RunType.FROM_EXTERNAL_APP || type == IDeskModel.RunType.FROM_LONGPRESS || type == IDeskModel.RunType.FROM_NATIVE_APP || (type == IDeskModel.RunType.FROM_RESTORE && tab.getParentId() == -1)) {
            // The second argument is false only for tabs from other apps.
            getModel().closeDesk(tab, (type != IDeskModel.RunType.FROM_EXTERNAL_APP));
            if (getModel().getCount() <= 0) {
                getMainPresenter().onNewDesk();
            }
            mPageScrollView.checkShowing();
        } else {
            mainPresenter.backPressed(this);
        }
    }

    private void initPermission() {
        // Analytics starts first. The update check runs only if storage write permission is
        // already granted; no permission is requested here.
        initUmeng();
        //检测升级 存储权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            new UpdateHelper(MainActivity.this, getSupportFragmentManager(), false);
        }



    }


    private void showActiveDialog() {

        // VIP users get no express ad. Skip and network-error callbacks are empty.
        if (!MyUtils.isVip()) {
            CommonAdvertLoadHelper.shoNewExpressAdv(this, new NewTTExpressAdvHelper.TTExpressAdvListener() {
                @Override
                public void onSkip() {

                }

                @Override
                public void onNetworkError() {

                }
            }, "mainadmulti");
        }

    }


    private void initUmeng() {
        // 友盟
        Boolean haveShowedAgreement = PreferenceConfig.getKeyValue("Accept_Agreement", boolean.class);
        if (!haveShowedAgreement) {
            return;
        } else {
            // 初始化友盟
            UMConfigure.init(this, ConstantConfig.UMengAppKey, null, 1, ConstantConfig.UMengAppSecret);
        }
        // 40 * 1000 ms gives a 40-second window before a return to the app counts as a new
        // session.
        MobclickAgent.setSessionContinueMillis(40 * 1000);
        // 手动采集页面统计事件，LEGACY_MANUAL，手动采集在页面生命周期中的pv和停留时长
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        showActiveDialog();
        // Given only a weak reference, so the helper does not keep the activity alive.
        DeviceToolHelper.init(new WeakReference<>(this), getPackageName());
    }

    private void getSearchEngines() {
        // Replaces the local table with the server list. The old rows are deleted only when a
        // response arrives, and a failure during the save is logged.
        MethodsRequest.getBrowserList(new BaseObserver<BaseEntity<List<BrowserListBean>>>(this) {
            @Override
            public void onNext(BaseEntity<List<BrowserListBean>> data) {
                try {
                    BrowserListBean.deleteAll();
                    LitePal.saveAll(data.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Teardown stops the pending init, releases the toolbars, presenters and view holder,
        // detaches the full-screen controller from every holder before destroying it, and
        // unregisters the receiver. The static instance and model references are cleared last, and
        // the service is unbound only if it connected.
        super.onDestroy();

        if (preloadHandler != null) {
            preloadHandler.destroy();
        }

        if (delayRunnable != null) {
            mHandler.removeCallbacks(delayRunnable);
        }
        if (bottomToolbarWeb != null) {
            bottomToolbarWeb.destroy();
        }
        if (mainPresenter3 != null) {
            mainPresenter3.onDestroy();
        }
        if (mainPresenter != null) {
            mainPresenter.onDestroy();
        }
        if (mSunViewShower != null) {
            mSunViewShower.setAdapter(null);
            mSunViewShower.setFullscreenHandler(null);
        }
        if (fullCtl != null) {
            fullCtl.destroy();
        }
        if (toolbarStub != null) {
            toolbarStub.getDelegate().setFullCtl(null);
            toolbarStub.getDelegate().destroy();
        }
        if (mBookmarkReceiver != null)
            unregisterReceiver(mBookmarkReceiver);
        if (deskPresenter != null) {
            deskPresenter.destroy();
        }
        if (mPageScrollView != null) {
            mPageScrollView.destroy();
        }
        if (mCaptureBitmap != null) {
            mCaptureBitmap.destroy();
        }
        HomePageView.release();
        ErrView.release();
        // setModel(null) runs after preloadHandler.destroy, so no new handler is built for a model
        // that is going away.
        setModel(null);
        sInstance = null;
        GlobleParams.release();

        if (mIsServiceConnect)
            mContext.unbindService(mConnection);

        FhAmapLocationManager.getInstance(this).destory();

        System.exit(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Scanner results: result type 1 is loaded into the current desk when it is a valid URL,
        // with a toast for success, load failure or invalid URL. Type 2 reports an unreadable
        // code.
        if (requestCode == CAPTURE_REQUEST_CODE && resultCode == RESULT_OK) {
            if (intent != null && intent.getExtras() != null) {
                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    if (bundle.getInt("result_type") == 1) {
                        String url = bundle.getString("result_string");
                        if (URLUtil.isValidUrl(url)) {
                            try {
                                getModel().getCurrentDesk().loadUrl(url);
                                Toast.makeText(MainActivity.this, getString(R.string.open_url, url), Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                Toast.makeText(MainActivity.this, getString(R.string.open_url_error, url), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(MainActivity.this, getString(R.string.url_error, url), Toast.LENGTH_LONG).show();
                        }
                    } else if (bundle.getInt("result_type") == 2) {
                        Toast.makeText(MainActivity.this, "无效二维码，请重新扫码", Toast.LENGTH_LONG).show();
                    }
                }
            }

        } else if (requestCode == SAVE_PIC
                && resultCode == RESULT_OK) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String title = bundle.getString("title");
                    // The file path is the directory extra plus "/" plus the title; for example
                    // path "/x/pics" and title "a.png" give "/x/pics/a.png". An existing file only
                    // triggers a prompt, and both prompt buttons lead to the same outcome.
                    String path = bundle.getString("path") + "/" + title;
                    File file = new File(path);
                    if (file.exists()) {
                        CustomAlertDialog.create(this).setMessage(R.string.fileexist_msg).setPositiveButton(R.string.pic_reload, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(getApplicationContext(), R.string.pic_save_success, Toast.LENGTH_LONG).show();
                            }
                        }).setNegativeButton(R.string.pic_cancel, null).show();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.pic_save_success, Toast.LENGTH_LONG).show();


                    }
                }
            }
        } else if (RESULT_ADD_PAGE == requestCode) {
            // 主页数据更新回调
            HomePageController.getInstance().notifyDataCellView();

        }

        // Every result, handled above or not, is forwarded to both presenters, but only once both
        // exist.
        if (mainPresenter3 != null) {
            if (mainPresenter != null) {
                mainPresenter3.onActivityResult(requestCode, resultCode, intent);
                mainPresenter.onActivityResult(requestCode, resultCode, intent);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void inflateUIs() {
        // Makes the main layout fully opaque once the deferred UI is ready.
        mainLayout.setAlpha(1.0f);
        // The controller works on the top, content and bottom containers and the current model. It
        // is published through GlobleParams and handed to the view holder and the toolbar.
        fullCtl = new FullCtl(getWindow(), topbarLayout,
                contentLayout, bottomLayout, getModel());
        GlobleParams.setFullCtl(fullCtl);

        mSunViewShower.setFullscreenHandler(fullCtl);
        toolbarStub.getDelegate().setFullCtl(fullCtl);
        // In full mode, the auto setting calls closeAutoFullScreen; otherwise persistent-bar mode
        // is switched on.
        if (FullSetting.getInstance(this).isFullMode()) {
            if (FullSetting.getInstance(this).isAutoFullScreenMode()) {
                //自动全屏
                fullCtl.closeAutoFullScreen();
            } else {
                //固定栏模式
                fullCtl.setPersistentMode(true, false);
            }
        }
        // Inflated without a parent, so init(this) does the setup instead of the layout hierarchy.
        mPageScrollView = (PageScrollView) LayoutInflater.from(this).inflate(R.layout.page_mode_fling_layout, null);
        mPageScrollView.init(this);
    }

    private boolean showPopupMenu(View v, SunViewContextMenuInfo info) {
        // A platform PopupMenu is used only to inflate and filter the menu resource. The menu
        // actually shown is MenuPopupContext. If a popup was already showing, it is dismissed and
        // false is returned.
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.inflate(R.menu.main_context_menu);
        Menu menu = popupMenu.getMenu();

        prepareMenu(menu, info);
        mPopupMenu = new MenuPopupContext(this, menu);
        mPopupMenu.createPopup(this, v);
        if (!mPopupMenu.isShowing()) {
            mPopupMenu.show();
            return true;
        } else {
            mPopupMenu.dismiss();
            return false;
        }
    }

    void hidePopupMenu() {
        // Any exception during dismiss is ignored.
        try {
            if (mPopupMenu != null && mPopupMenu.isShowing()) {
                mPopupMenu.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Null until initLater runs, so callers such as onBackPressedDesk rely on startup having
     * finished.
     */
    public MainPresenter getMainPresenter() {
        return mainPresenter;
    }

    private void prepareMenu(Menu menu, SunViewContextMenuInfo menuInfo) {
        // All three groups start hidden; then only the one for the press target is shown.
        menu.setGroupVisible(R.id.ANCHOR_MENU, false);
        menu.setGroupVisible(R.id.IMAGE_MENU, false);
        menu.setGroupVisible(R.id.PAGE_MENU, false);

        // Text links show the anchor group but hide save-link-address.
        if (menuInfo.isTextLink) {
            menu.setGroupVisible(R.id.ANCHOR_MENU, true);
            menu.findItem(R.id.save_link_address_context_menu_id).setVisible(false);
        } else if (menuInfo.isImage) {
            WebView.HitTestResult result = menuInfo.mHitTestResult;
            // An image inside a link, where the hit type is not a plain image, gets the image
            // group without the wallpaper item. A plain image shows only the save and share items.
            if (menuInfo.linkUrl != null && result.getType() != WebView.HitTestResult.IMAGE_TYPE) {
                menu.setGroupVisible(R.id.IMAGE_MENU, true);
                menu.findItem(R.id.set_wallpaper_menu_id).setVisible(false);
            } else {
                menu.findItem(R.id.save_image_context_menu_id).setVisible(true);
                menu.findItem(R.id.open_image_share_context_menu_id).setVisible(true);
                menu.findItem(R.id.set_wallpaper_menu_id).setVisible(false);
            }
        } else {
            // Any other target gets the page group, and the menu info records the current page's
            // URL and title.
            menu.setGroupVisible(R.id.PAGE_MENU, true);
            ISunView currentView = getModel().getCurrentView();
            menuInfo.setUrlTitle(currentView.getUrl(), currentView.getTitle());
        }
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Posted with a debounce from onEvtDesk to refresh the persistent bars.
     */
    private Runnable upFullRun = new Runnable() {

        @Override
        public void run() {
            updateHomeFull();
        }

    };

    @Override
    public void processUrlViewIntent(String url, IntentHandler.DeskOpenType type, String headers, Intent intent) {
        // Back-to-task is set only for VIEW intents whose origin is not this app's package, so
        // back later returns to the calling app.
        mShouldBackToTask = (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW) && !TextUtils.equals(headers, getPackageName()));
        switch (type) {
            // Reuse and new-desk types both go through launchIntent. The reuse type asks for no
            // new tab, while clobber loads into the current desk when there is one.
            case REUSE_APP_ID_MATCHING_ELSE_NEW_DESK:
                launchIntent(url, headers, false);
                break;
            case CLOBBER_CURRENT_DESK:
                Tab currentDesk = getModel().getCurrentDesk();
                if (currentDesk != null) {
                    currentDesk.loadUrl(url, 0);
                } else {
                    launchIntent(url, headers, true);
                }
                break;
            case OPEN_NEW_DESK:
                launchIntent(url, headers, true);
                break;
        }
        // Clearing the toolbar focus keeps the URL field from staying in edit mode after an intent
        // opens a page.
        toolbarStub.getView().clearFocus();
    }

    private void launchIntent(String url, String headers, boolean newtab) {
        Tab tab;
        // Intents from another package go through the external-app path, which honors newtab.
        // Same-package intents always open a new desk as a link.
        if (!TextUtils.equals(headers, getPackageName())) {
            tab = getModel().launchUrlFromExternalApp(url, headers, newtab);
        } else {
            tab = getModel().launchUrlInNewDesk(url, IDeskModel.RunType.FROM_LINK);
        }
        if (tab != null && !url.startsWith("rlk://")) {
            tab.mStarted = true;
            tab.mStoped = false;
            tab.mFinished = false;
            getLocationBar().getUrlBar().setText(R.string.desk_loading_default_title);
        }
    }

    @Override
    public void processWebSearchIntent(String query, String headers) {
        // Search results always ask for a new tab and carry the calling package. Nothing happens
        // when no search engine is available.
        Bundle appData = new Bundle();
        appData.putString("packageName", headers);
        appData.putBoolean("create_new_tab", true);
        ISearchEngine searchEngine = SearchEngines.getSearchEngine(this);
        if (searchEngine != null) {
            searchEngine.startSearch(this, query, appData, null);
        }
    }


    @Override
    public boolean isFromAppByIntent(String headers, Intent intent) {
        // Same rule as the flag set in processUrlViewIntent: a VIEW intent from a package other
        // than this app.
        return (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW) && !TextUtils.equals(headers, getPackageName()));

    }

    public UrlInputView getLocationBar() {
        // Null when the toolbar or its delegate is missing. Several callers here dereference the
        // result directly.
        if (toolbarStub != null && toolbarStub.getDelegate() != null) {
            return toolbarStub.getDelegate().getLocationBar();
        } else {
            return null;
        }
    }


    public void showDeskPresenter() {
        DeskPresenter deskPresenter = getDeskPresenter();
        if (deskPresenter != null) {
            // Passing true to showOrHideDeskManagerUi opens the desk manager.
            deskPresenter.showOrHideDeskManagerUi(true);
        }
    }

    public void hideDesks(boolean isResetUI) {
        DeskPresenter deskPresenter = getDeskPresenter();
        if (deskPresenter != null) {
            deskPresenter.hideDeskManagerUi(isResetUI);
        }
    }

    public boolean isPopMenuOrDeskPresenterShow() {
        DeskPresenter deskPresenter = getDeskPresenter();
        // True when the desk manager or the web toolbar's settings are showing. It is false if the
        // web toolbar does not exist yet.
        return deskPresenter != null && bottomToolbarWeb != null && (deskPresenter.isShowing() || bottomToolbarWeb.isShowSettings());
    }

    private FrameLayout.LayoutParams getContentLayoutParams() {
        // Returns the live params object, so the margin methods change it directly.
        return (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
    }

    /**
     * ***
     * 每次首页的切换  或者 页面结束后刷新全屏状态
     */
    private void updateHomeFull() {
        // Only persistent-bar mode reacts: the bars are shown on the home page and hidden
        // elsewhere. isHomePage also updates the bottom toolbars.
        if (fullCtl == null) {
            return;
        }
        if (fullCtl.getPersistentMode()) {
            if (isHomePage()) {
                fullCtl.doShowTopAndBot(1);
            } else {
                fullCtl.doHideTopAndBot();
            }
        }
    }

    private Tab getCurrentTab() {
        // Null when either the model or its current desk is missing.
        if (getModel() == null) {
            return null;
        }
        Tab currentDesk = getModel().getCurrentDesk();
        if (currentDesk == null) {
            return null;
        }
        return currentDesk;
    }

    public void adjustTopHeight(int mTopOffset, int mBottomOffset) {
        // Scrolls the bars themselves instead of changing layout. A top offset of 40 shifts the
        // top bar's contents up 40 px; the bottom uses -40, which shifts the bottom bar's contents
        // down 40 px.
        topbarLayout.scrollTo(0, mTopOffset);
        bottomLayout.scrollTo(0, -mBottomOffset);
    }

    public int getTopHeight() {
        // Same dimension the margin methods use for the top bar.
        return (int) MainActivity.this.getResources().getDimension(R.dimen.top_bar_layout_height);
    }

    public int getBottomHeight() {
        return (int) getResources().getDimension(R.dimen.bottom_container_height);
    }

    public Tab getCurrentDesk() {
        return getModel() != null ? getModel().getCurrentDesk() : null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void skinChanged(NightManager.EvtSkinChanged skinChanged) {
        // Applies the new night mode to every open desk, then to the preload handler. It expects
        // the model and preloadHandler to exist.
        boolean isNight = skinChanged.getIsNight();
        IDeskModel model = getModel();
        for (int i = 0; i < model.getCount(); i++) {
            Tab desk = model.getDesk(i);
            if (desk != null) {
                desk.onSetNightMode(isNight);
            }
        }
        preloadHandler.doNextNightMode(isNight);
    }


    /**
     * Request code shared by startZxingCapture and the scanner branch in onActivityResult.
     */
    private final static int CAPTURE_REQUEST_CODE = 500;

    public void startZxingCapture() {
        // The scan result comes back in onActivityResult under CAPTURE_REQUEST_CODE.
        startActivityForResult(new Intent(this, CaptureActivity.class), CAPTURE_REQUEST_CODE);
    }


    @Override
    public int thisLayoutResourceId() {
        // Layout the base activity inflates before initializeView runs.
        return R.layout.activity_browser_main;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserVo msg) {
        // A user-info change re-checks whether the banner ad should show.
        interBannerADHelper.showOrHideAd(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(DataOperatMessage event) {
        // Only message types 12 and 6 refresh the ad.
        if (event.getType() == 12 || event.getType() == 6) {
            // 保存用户信息后，更新浏览器底部UI
            // 保存会员成功后，更新底部 UI
            interBannerADHelper.showOrHideAd(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION_CODE_PERMISSION:
                // Only the first result is checked. Granting it starts location and opens the
                // weather screen; anything else shows a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    HomePageController.getInstance().startLocation();
                    MyUtils.startActivity(MainActivity.getInstance(), CityWeatherActivity.class);
                } else {
                    ToastUtils.showShort("取消授权，无法获取天气详情");
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /*------------------------------------------后台服务start--------------------------------------------------*/

    private boolean mIsOpenService = true;//是否开启服务
    /**
     * Set only by onServiceConnected. onDestroy unbinds only when it is true.
     */
    private boolean mIsServiceConnect = false;
    /**
     * Binder kept from the connection. doTask is called on it once per connection.
     */
    private DataCollectService.DataBinder mBinder;

    /**
     * 服务连接对象
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        /**
         * 连接成功
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {

            // The binder is assumed to be the service's DataBinder, since this connection is bound
            // only to DataCollectService.
            mBinder = (DataCollectService.DataBinder) binder;
            mBinder.doTask();
            mIsServiceConnect = true;
        }


        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    /*------------------------------------------后台服务end--------------------------------------------------*/


}
