/*
 * Drives a browser's bottom toolbar: back, forward/stop, tab switcher, home, menu and bookmark
 * buttons. onFinishInflate looks up the child buttons, and bootCompleted must run after it to
 * register with EventBus, attach click listeners, compute the first button states and schedule the
 * popup-menu lookup 100 ms later. Page-load and desk events recompute the back and forward states
 * from the current Tab, while clicks act on that Tab or on MainActivity. mBackStatus and
 * mForwardStatus cache the last applied state so repeated refreshes skip redundant view updates;
 * destroy unregisters from EventBus and drops the activity reference.
 */
package com.galdalix.browser.view.bottombar;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.core.Tab;
import com.galdalix.browser.db.orm.entity.CollectionBean;
import com.galdalix.browser.evt.EvtBottomGoHome;
import com.galdalix.browser.evt.EvtDesk;
import com.galdalix.browser.evt.EvtSunViewLifeCur;
import com.galdalix.browser.view.popmenu.PopMenuImpl;
import com.solverio.search.R;
import com.zhy.changeskin.SkinManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrowserBottomToolbar extends LinearLayout implements View.OnClickListener {
    /**
     * State codes kept in mBackStatus and mForwardStatus. ENABLE and DISABLE are used for both
     * buttons, STOP and PRELOADED only for forward, and BACK_DESK only for back.
     */
    private static final int BUTTON_STATUS_ENABLE = 0;
    private static final int BUTTON_STATUS_DISABLE = 1;
    private static final int BUTTON_STATUS_STOP = 2;
    private static final int BUTTON_STATUS_PRELOADED = 3;
    private static final int BUTTON_STATUS_BACK_DESK = 4;

    /**
     * -1 matches no state code, so the first setBackStatus or setForwardStatus call always gets
     * past the unchanged-state check and updates the button.
     */
    private int mBackStatus = -1;
    private int mForwardStatus = -1;

    private ImageButton mBackButton = null;
    private ImageButton mForwardButton = null;
    private ImageButton mWindowsButton = null;//标签的按钮
    private View mWindowsLayout = null;//标签的按钮
    private ImageButton mHomeButton = null;//返回主页的按钮
    private ImageButton mSettinsButton = null;
    private ImageButton mCollectButton = null;
    private TextView mDesksCountTextView = null;

    /**
     * Last desk count applied to the label. Starting at 1 means refreshDeskCountTextView returns
     * early, leaving the label untouched, while the model reports one desk.
     */
    private int mDesksCount = 1;

    private PopMenuImpl mPopMenuManager = null;

    private MainActivity mActivity;


    /**
     * currentUrl and currentTitle are captured by setCollect and reused by the collect-button
     * click, so a click acts on the page seen at the last collect refresh.
     */
    private Boolean existWithUrl = false;
    private String currentUrl = "";
    private String currentTitle = "";


    /**
     * The activity is kept only when the context is a MainActivity; otherwise mActivity stays null
     * until delayProcessInitPopMenu falls back to MainActivity.getInstance().
     */
    public BrowserBottomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof MainActivity) {
            mActivity = (MainActivity) context;
        }
    }

    /**
     * Destroying and nulling the menu manager means a later getPopMenuManager call would fetch a
     * new one; unregistering pairs with the register call in bootCompleted.
     */
    public void destroy() {
        if (mPopMenuManager != null) {
            mPopMenuManager.destroy();
            mPopMenuManager = null;
        }
        EventBus.getDefault().unregister(this);
        mActivity = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views are only attached once inflation finishes, so the findViewById lookups in
        // initLayout must run here and not in the constructor.
        initLayout();
    }

    /**
     * Requires onFinishInflate to have run and the activity's model to be non-null, because
     * showBack and showForward call getModel() without a null check; call it once, since each call
     * registers with EventBus again.
     */
    public void bootCompleted() {
        EventBus.getDefault().register(this);
        mBackButton.setOnClickListener(this);
        mForwardButton.setOnClickListener(this);
        mWindowsLayout.setOnClickListener(this);
        mHomeButton.setOnClickListener(this);
        mSettinsButton.setOnClickListener(this);
        mCollectButton.setOnClickListener(this);


        // After onStatusChanged, showForwardEx reapplies the forward state without looking at
        // Tab.isLoading, and it also sets DISABLE when there is no current tab, where showForward
        // leaves the state unchanged.
        onStatusChanged();

        firstInitPopMenuManager();

        showBack();
        showForwardEx();
    }

    /**
     * Created without a Looper argument, so posted runnables run on the thread that constructed
     * the view, which is the UI thread during inflation.
     */
    private Handler mHandler = new Handler();

    /**
     * Schedules the deferred lookup only while no menu manager is cached yet.
     */
    private void firstInitPopMenuManager() {
        if (mPopMenuManager == null) {
            mHandler.postDelayed(mFirstInitPopMenuManagerRunnable, 100);
        }
    }

    /**
     * getPopMenuManager is called here for its caching side effect, and getDeskPresenter's result
     * is discarded; both are skipped when no activity can be found.
     */
    private void delayProcessInitPopMenu() {
        getPopMenuManager();
        if (mActivity == null) {//异常情况的兼容
            mActivity = MainActivity.getInstance();
        }
        if (mActivity == null) {
            return;
        }
        mActivity.getDeskPresenter();
    }

    private Runnable mFirstInitPopMenuManagerRunnable = new Runnable() {
        @Override
        public void run() {
            delayProcessInitPopMenu();
        }
    };

    /**
     * 获取popMenuManager
     */
    public PopMenuImpl getPopMenuManager() {
        // Lazy lookup from the activity. When there is no activity, it returns null and leaves the
        // field null, so a later call can try again.
        if (mPopMenuManager == null) {
            if (mActivity == null) {
                return null;
            }
            mPopMenuManager = mActivity.getPopMenuManager();
        }
        return mPopMenuManager;
    }

    /**
     * After this, the next getPopMenuManager call asks the activity for a manager again.
     */
    public void clearPopMenuManger() {
        if (mPopMenuManager != null) {
            mPopMenuManager.destroy();
            mPopMenuManager = null;
        }
    }


    /**
     * A home event refreshes only the forward button, through showForwardEx, so a STOP state left
     * from an earlier load is replaced by ENABLE, PRELOADED or DISABLE.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtBottomGoHome(EvtBottomGoHome evtBottomGoHome) {
        showForwardEx();
    }


    /***
     * 刷新前进、后退和收藏按钮的状态
     * @param evtDesk
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtDesk(EvtDesk evtDesk) {
        // Each listed state refreshes back, forward (not progressing) and the collect button; any
        // other state is ignored.
        switch (evtDesk.getState()){
            case 2:
            case 3:
            case 12:
            case 63:
                showBack();
                showForward(false);
                refreshDeskCollectView();
                break;
        }
    }

    private void refreshDeskCollectView() {
        // Guarded because setCollect reads the activity's current desk.
        if (mActivity != null && mActivity.getModel() != null) {
            setCollect();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtWebViewLifeCur(EvtSunViewLifeCur evtSunViewLifeCur) {
        switch (evtSunViewLifeCur.getState()){

            case 8://开始加载

                // The forward button becomes stop only when the load belongs to the desk now
                // shown, so loads in background desks leave the buttons alone; the back button's
                // pressed look is cleared in either case.
                if(mActivity != null
                        &&  mActivity.getModel() != null
                        &&  mActivity.getModel().getCurrentDesk() != null ) {
                    int currentDeskId = mActivity.getModel().getCurrentDesk().getId();
                    int deksId = evtSunViewLifeCur.getDeskId();
                    if (deksId == currentDeskId) {
                        loadStart();
                    }
                }
                mBackButton.setSelected(false);
                mBackButton.setPressed(false);

                break;
            case 9://加载完成
                // Unlike the start case, there is no desk-id filter; the buttons are simply
                // recomputed from whichever tab is current.
                loadFinished();
                mBackButton.setSelected(false);
                mBackButton.setPressed(false);


                break;
        }
    }


    /**
     * Passing true forces the STOP state even if the Tab does not yet report isLoading.
     */
    private void loadStart() {
        showBack();
        showForward(true);
    }

    private void loadFinished() {
        showBack();
        showForward(false);
    }

    private void initLayout() {
        mBackButton = (ImageButton) findViewById(R.id.toolbar_back_button);
        mForwardButton = (ImageButton) findViewById(R.id.toolbar_forward_button);
        mWindowsLayout = findViewById(R.id.switcher);
        mWindowsButton = (ImageButton) findViewById(R.id.toolbar_windows_button);
        mHomeButton = (ImageButton) findViewById(R.id.toolbar_home_button);
        mSettinsButton = (ImageButton) findViewById(R.id.toolbar_settings_button);
        mCollectButton = findViewById(R.id.toolbar_collect_button);
        mDesksCountTextView = (TextView) findViewById(R.id.desk_switcher_label);

    }



    @Override
    public void onClick(View v) {
        // Runs before every click is dispatched, whichever button was hit.
        refreshLayout();
        switch (v.getId()) {
            case R.id.toolbar_back_button:
                doGoBack();
                break;
            case R.id.toolbar_forward_button:
                doGoForward();
                break;
            // The listener sits on the switcher layout, not on mWindowsButton, so the whole
            // switcher area opens the desk view.
            case R.id.switcher:
                hidePopMenuWindow();
                onWindows();
                break;
            case R.id.toolbar_home_button:
                hidePopMenuWindow();
                onHideDeskWindows();

                if (mActivity.getModel() != null) {
                    mActivity.getModel().getCurrentView();
                }

                onHome();
                break;
            case R.id.toolbar_settings_button:
                onHideDeskWindows();
                onSettings();
                break;
            case R.id.toolbar_collect_button:
                // The collect button's hovered state doubles as the bookmarked flag set by
                // setCollect. A click deletes or adds the captured URL, then flips the flag to
                // match without querying storage again.
                if (mCollectButton.isHovered())
                    CollectionBean.delete(currentUrl);
                else
                    CollectionBean.addOrUpdate(new CollectionBean(currentTitle, currentUrl));
                mCollectButton.setHovered(!mCollectButton.isHovered());
                break;
            default:
                break;
        }
    }

    private void refreshLayout() {
        try{
            // Any exception, such as a null activity or a content view that is not a FrameLayout,
            // is swallowed, so the click handling that follows still runs.
            FrameLayout topMostLayout = (FrameLayout) mActivity.getWindow().getDecorView()
                    .findViewById(android.R.id.content);
            topMostLayout.requestLayout();
        } catch (Exception e) {

        }
    }

    private void doGoForward() {
        hidePopMenuWindow();
        onHideDeskWindows();
        // While a load is running the forward button acts as a stop button.
        if (mForwardStatus == BUTTON_STATUS_STOP)
            onStop();
        else
            onForward();
    }

    private void doGoBack() {
        hidePopMenuWindow();
        onHideDeskWindows();
        // BACK_DESK is set by showBack when the tab has no history and is not on its home page, so
        // back is handed to the activity instead of the tab.
        if (mBackStatus == BUTTON_STATUS_BACK_DESK)
            onDeskBackProcess();
        else
            onBack();
    }


    /**
     * 当前标签无法后退时，交给Activity处理标签的后退
     */
    private void onDeskBackProcess() {
        Tab currentDesk = mActivity.getModel().getCurrentDesk();
        if (currentDesk != null) {
            mActivity.onBackPressedDesk(currentDesk);
        }
    }



    /**
     * Toggles the popup menu, fetching the manager lazily first. Desk windows are hidden only on
     * the show path.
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



    private void hidePopMenuWindow() {
        if (mPopMenuManager == null) {
            return;
        }
        if (mPopMenuManager.isVisibility()) {
            mPopMenuManager.hide();
        }
    }

    /**
     * Reports false when no menu manager has been fetched yet.
     */
    public boolean isShowSettings() {
        if (mPopMenuManager != null) {
            return mPopMenuManager.isVisibility();
        }
        return false;
    }

    private void onWindows() {
        mActivity.showDeskPresenter();
    }

    private void onHideDeskWindows() {
        mActivity.hideDesks(true);
    }

    /**
     * Besides sending the tab home, this hides the activity's mPageScrollView; nothing happens
     * when there is no current tab.
     */
    private void onHome() {
        Tab currentDesk = mActivity.getModel().getCurrentDesk();
        if (currentDesk == null) return;
        currentDesk.goHome();
        mActivity.mPageScrollView.hide();
    }

    private void onForward() {
        Tab currentDesk = mActivity.getModel().getCurrentDesk();
        if (currentDesk == null) {
            return;
        }
        currentDesk.goForward();
    }

    private void onStop() {
        Tab currentDesk = mActivity.getModel().getCurrentDesk();
        if (currentDesk != null) {
            // mStoped is set before stopLoading is called.
            currentDesk.mStoped = true;
            currentDesk.stopLoading();
        }
    }

    private void onBack() {
        Tab currentDesk = mActivity.getModel().getCurrentDesk();
        if (currentDesk == null) return;
        // Going back needs both shouldGoBack and, from showBack, canGoBack to have enabled the
        // button.
        if (currentDesk.shouldGoBack()) {
            currentDesk.goBack();
        }
    }

    private void onStatusChanged() {
        refreshDeskCountTextView();
        showBack();
        showForward(false);
    }

    /**
     * Example: a tab with no history on a non-home page gives BACK_DESK with the button enabled
     * and hovered; the same tab on its home page gives DISABLE and not hovered.
     */
    private void showBack() {
        Tab currentDesk = mActivity.getModel().getCurrentDesk();
        if (currentDesk == null) {
            setBackStatus(BUTTON_STATUS_DISABLE);
        } else {
            if (currentDesk.canGoBack()) {
                setBackStatus(BUTTON_STATUS_ENABLE);
                mBackButton.setHovered(false);
            } else {
                if (!currentDesk.isHomePage()) {
                    setBackStatus(BUTTON_STATUS_BACK_DESK);
                    mBackButton.setHovered(true);
                } else {
                    setBackStatus(BUTTON_STATUS_DISABLE);
                    mBackButton.setHovered(false);
                }
            }
        }
    }

    /**
     * Same mapping as showForward's non-loading branch, but never yields STOP and sets DISABLE
     * when there is no tab.
     */
    private void showForwardEx(){
        Tab currentDesk = mActivity.getModel().getCurrentDesk();
        if (currentDesk == null) {
            setForwardStatus(BUTTON_STATUS_DISABLE);
        } else {
            if (currentDesk.canGoForward()) {
                if (currentDesk.isNextPreload()) {
                    setForwardStatus(BUTTON_STATUS_PRELOADED);
                } else {
                    setForwardStatus(BUTTON_STATUS_ENABLE);
                }
            } else {
                setForwardStatus(BUTTON_STATUS_DISABLE);
            }
        }
    }

    /**
     * With no current tab, it returns and keeps whatever forward state was last applied.
     */
    private void showForward(boolean progressing) {
        Tab currentDesk = mActivity.getModel().getCurrentDesk();
        if (currentDesk == null) {
            return;
        }
        if (progressing || currentDesk.isLoading()) {
            setForwardStatus(BUTTON_STATUS_STOP);
        } else {
            if (currentDesk.canGoForward()) {
                if (currentDesk.isNextPreload()) {
                    setForwardStatus(BUTTON_STATUS_PRELOADED);
                } else {
                    setForwardStatus(BUTTON_STATUS_ENABLE);
                }
            } else {
                setForwardStatus(BUTTON_STATUS_DISABLE);
            }
        }

    }

    /**
     * Example: going from 1 to 3 desks sets the label to 3 and, since 3 > 1, scales the windows
     * button from 1.0 to 1.3 about its centre for 100 ms, not kept afterward. Going from 3 to 2
     * updates the label without animation, and counts of 0 or 1 are never animated.
     */
    public void refreshDeskCountTextView() {
        if (mActivity == null || mActivity.getModel() == null) {
            return;
        }
        int deskCount = mActivity.getModel().getCount();
        if (deskCount == mDesksCount) {
            return;
        }
        refreshDeskImg();
        mDesksCountTextView.setText(Integer.toString(deskCount));

        if (deskCount != 0 && deskCount != 1) {
            if (deskCount > mDesksCount) {
                ScaleAnimation aniScale = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                aniScale.setDuration(100);
                aniScale.setRepeatCount(0);
                AlphaAnimation aniAlpha = new AlphaAnimation(1.0f, 0.0f);
                aniAlpha.setDuration(200);
                AnimationSet set = new AnimationSet(true);
                set.addAnimation(aniScale);
                set.setFillAfter(false);
                mWindowsButton.startAnimation(set);
            }
        }
        mDesksCount = deskCount;
    }


    private void refreshDeskImg() {
    }


    /**
     * Same check as isShowSettings: false when no manager exists.
     */
    public boolean isPopMenuVisibile() {
        if (mPopMenuManager != null) {
            return mPopMenuManager.isVisibility();
        } else {
            return false;
        }
    }

    public void hidePopMenu() {
        if (mPopMenuManager != null) {
            mPopMenuManager.hide();
        }
    }

    /**
     * Hides without animation and does nothing when no manager has been fetched.
     */
    public void hidePopMenuNoAnimation() {
        if (mPopMenuManager != null) {
            mPopMenuManager.hideNoAnimation();
        }
    }

    /**
     * Delegates only when a manager has been fetched; otherwise nothing is refreshed.
     */
    public void refreshFullMenu() {
        if (mPopMenuManager != null) {
            mPopMenuManager.refreshFullMenu();
        }
    }

    private void setBackStatus(int buttonBackStatus) {
        setBackStatus(buttonBackStatus, false);
    }

    /**
     * changeImage forces the update even when the status is unchanged; the one-argument overload
     * always passes false. Any code other than ENABLE, BACK_DESK or DISABLE is stored but leaves
     * the button unchanged.
     */
    private void setBackStatus(int buttonBackStatus, boolean changeImage) {
        if (mBackStatus == buttonBackStatus && !changeImage) {
            return;
        }
        mBackStatus = buttonBackStatus;
        if (buttonBackStatus == BUTTON_STATUS_ENABLE) {
            mBackButton.setEnabled(true);
        } else if (buttonBackStatus == BUTTON_STATUS_BACK_DESK) {
            mBackButton.setEnabled(true);
        } else if (buttonBackStatus == BUTTON_STATUS_DISABLE) {
            mBackButton.setEnabled(false);
        }
    }

    public void setForwardStatus(int forwardStatus) {
        setForwardStatus(forwardStatus, false);
    }

    /**
     * 根据当前标签是否已收藏设置收藏按钮状态
     */
    private void setCollect() {

        // Reads the desk from the activity directly, not through getModel().
        Tab currentDesk = mActivity.getCurrentDesk();
        if (currentDesk == null) return;
        currentUrl = currentDesk.getUrl();
        currentTitle = currentDesk.getTitle();
        // An empty URL or title returns before the hovered state is set, so the button keeps its
        // previous bookmarked look, though currentUrl and currentTitle are already overwritten.
        if (ObjectUtils.isEmpty(currentUrl)) return;
        if (ObjectUtils.isEmpty(currentTitle)) return;
        existWithUrl = CollectionBean.existWithUrl(currentUrl);
        mCollectButton.setHovered(existWithUrl);
    }

    /**
     * Each branch sets the image and a string tag naming the skin drawable and attribute, and
     * injectSkin at the end applies the current skin to the button from that tag. STOP swaps to
     * the stop drawable, PRELOADED marks the button hovered, and ENABLE clears hover.
     */
    private void setForwardStatus(int forwardStatus, boolean changeImage) {
        if (mForwardStatus == forwardStatus && !changeImage) {
            return;
        }
        mForwardStatus = forwardStatus;
        if (forwardStatus == BUTTON_STATUS_ENABLE) {
            setNormalForword();
            mForwardButton.setEnabled(true);
            mForwardButton.setHovered(false);
        } else if (forwardStatus == BUTTON_STATUS_DISABLE) {
            setNormalForword();
            mForwardButton.setEnabled(false);
        } else if (forwardStatus == BUTTON_STATUS_STOP) {
            mForwardButton.setTag(R.id.skin_tag_id, null);
            try {
                mForwardButton.setImageDrawable(SkinManager.getInstance().getResourceManager()
                        .getDrawableByName("skin_bot_forward_stop"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set outside the try, so the stop tag is applied even when loading the drawable
            // fails.
            mForwardButton.setTag("skin:skin_bot_forward_stop:src");
            mForwardButton.setEnabled(true);
        } else if (forwardStatus == BUTTON_STATUS_PRELOADED) {
            setNormalForword();
            mForwardButton.setEnabled(true);
            mForwardButton.setHovered(true);
        }
        SkinManager.getInstance().injectSkin(mForwardButton);
    }

    /**
     * Both the drawable and the tag are set inside the try, so if the skin lookup throws, neither
     * is updated.
     */
    private void setNormalForword() {
        mForwardButton.setTag(R.id.skin_tag_id, null);
        try {
            mForwardButton.setImageDrawable(SkinManager.getInstance().getResourceManager()
                    .getDrawableByName("skin_bot_forward"));
            mForwardButton.setTag("skin:skin_bot_forward:src");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
