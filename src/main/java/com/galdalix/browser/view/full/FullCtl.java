/*
 * Controls a browser's full-screen mode by sliding a top control bar and a bottom bar in and out
 * and resizing the content area between them. Mode changes come through setPersistentMode and
 * setForceDisable, and short-lived reveals or hides come through the *Temp and doShow/doHide
 * methods. Each path stops the FullAnim helper, sets new targets on it, then starts it for 300 ms.
 * The package-private setters (setContentTop, setContentBottom, setControlBottom, setBottomTop)
 * turn a linear position into view translations and margins, and the getFinal* methods read the
 * current state back so a new animation can start where the views already are. The window's
 * fullscreen flag and an EvtFullChanged event follow every non-auto call to setPersistentMode.
 */
package com.galdalix.browser.view.full;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.core.IDeskModel;
import com.galdalix.browser.core.Tab;
import com.galdalix.browser.evt.EvtFullChanged;
import com.galdalix.browser.utils.MathTool;
import com.solverio.search.R;

import org.greenrobot.eventbus.EventBus;

public class FullCtl {
    /**
     * hideTopOrBotTemp and showTopOrBotTemp test these as bit flags, so 3 (1|2) selects both bars;
     * doShowTopAndBot instead matches each value as an exact case.
     */
    public static final int STRATEGY_TOP_BAR = 1;
    private static final int STRATEGY_BOTTOM_BAR = 2;
    public static final int STRATEGY_BOTH_BAR = 3;

    private final long ANIMATION_DURATION = 300;

    /**
     * Assigned only at the end of setPersistentMode; most show and hide methods return early while
     * it is false.
     */
    private boolean mFullMode = false;
    /**
     * While true the bars are fully shown and the temporary show and hide calls do nothing; only
     * setForceDisable changes it.
     */
    private boolean mForceDisable =false;
    /**
     * cancelDelayedRunnables resets this to zero, and a positive value makes overrideScroll
     * decline the scroll.
     */
    private int mShowControlCounter = 0;
    /**
     * Chooses between setting and clearing FLAG_FULLSCREEN; the auto-fullscreen branch of
     * setPersistentMode reads the value stored by an earlier call, because it returns before the
     * new one is stored.
     */
    private boolean mShowPhoneStateBar = false;

    private FullAnim mAnimationMgr = new FullAnim(this);

    protected Context mContext;
    Window mWindow;
    private ViewGroup mContentContainer;
    private ViewGroup mControlContainer;
    private ViewGroup mBottomContainer;

    /**
     * These record the last target chosen by showTopBar, hideTopBar and their bottom-bar
     * counterparts, not the animated position; doHideTopAndBot uses them to decide between hiding
     * and re-showing.
     */
    private boolean mTopIsShowing = true;
    private boolean mBotIsShowing = true;

    /**
     * Bound to the looper of the constructing thread; it runs mHideRunnable for the auto-hide
     * delay set in showTopOrBotTemp.
     */
    private Handler mHideHandler = new Handler();

    /**
     * Taken from dimension resources, these heights are the full travel of each bar's animation
     * and the range handed to linearToFinal.
     */
    final int mControlContainerHeight;
    int mBottomContainerHeight;

    private boolean mTopBarAlwaysCanBeHide = false;

    /**
     * Auto-hide task that retracts both bars, and the bottom margin, through hideTopOrBotTemp with
     * STRATEGY_BOTH_BAR.
     */
    private Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (FullCtl.this) {
                hideTopOrBotTemp(STRATEGY_BOTH_BAR);
            }
        }
    };

    /**
     * Both flags are set even when full mode is off, so each request is remembered: hideTopTemp
     * leaves the top bar alone while mBothShowing is set, and hideBothTemp keeps the top bar while
     * mTopShowing is set.
     */
    private boolean mTopShowing = false;
    private boolean mBothShowing = false;

    private IDeskModel mDeskModel;
    private  FullFloatView mFloatView;

    /**
     * The context comes from the window; the float view created here is released in destroy.
     */
    public FullCtl(Window window, ViewGroup topContainer, ViewGroup contentContainer, ViewGroup bottomContainer, IDeskModel deskModel) {
        mWindow = window;
        mContext = window.getContext();
        mContentContainer = contentContainer;
        mControlContainer = topContainer;
        mBottomContainer = bottomContainer;

        mControlContainerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.top_bar_layout_height);
        mBottomContainerHeight =  mContext.getResources().getDimensionPixelSize(R.dimen.bottom_container_height);

        mFloatView = new FullFloatView(mContext,this);
        mDeskModel = deskModel;
    }

    /**
     * Slides the control bar fully in but leaves the content top at 0, so the bar overlays the
     * page instead of pushing it down; homePage is not used.
     */
    private void showTopBar(boolean homePage) {
        mAnimationMgr.setControlBottomTo(mControlContainerHeight);
        mAnimationMgr.setContentTopTo(0);
        mTopIsShowing = true;
    }

    /**
     * On the home page the content's bottom margin takes the bar's height so the content ends
     * above the bar; elsewhere the bar overlays the content.
     */
    private void showBottomBar(boolean homePage) {
        mAnimationMgr.setContentBottomTo(homePage ? mBottomContainerHeight : 0);
        mAnimationMgr.setBottomTopTo(mBottomContainerHeight);
        mBotIsShowing = true;
    }

    private void hideTopBar() {
        mAnimationMgr.setControlBottomTo(0);
        mAnimationMgr.setContentTopTo(0);
        mTopIsShowing = false;
    }

    private void hideBottomBar() {
        mAnimationMgr.setContentBottomTo(0);
        mAnimationMgr.setBottomTopTo(0);

        mBotIsShowing = false;
    }

    /**
     * On the home page a visible bottom bar hides both bars and shows the float view, while a
     * hidden bottom bar with a hidden top bar brings back the top bar only. On other pages both
     * bars are hidden if either is visible. The method does nothing outside full mode or when
     * there is no current tab.
     */
    public void doHideTopAndBot() {
        if (!mFullMode) {
            return;
        }
        Tab currentTab = mDeskModel.getCurrentDesk();
        if (currentTab == null) {
            return;
        }
        if (mShowControlCounter<=0) {
            cancelDelayedRunnables();
        }

        boolean isMainPage = currentTab.isHomePage();

        if (isMainPage) {
            //处理主页面显示情况
            if (mBotIsShowing) {
                mAnimationMgr.stop();
                hideBottomBar();
                hideTopBar();
                mAnimationMgr.start(ANIMATION_DURATION);
                if (mFloatView != null) {
                    mFloatView.show();
                }
            } else {
                if (!mTopIsShowing) {
                    mAnimationMgr.stop();
                    showTopBar(true);
                    mAnimationMgr.start(ANIMATION_DURATION);
                }
            }
        } else {
            //其他网页模式
            if (mTopIsShowing || mBotIsShowing) {
                mAnimationMgr.stop();
                hideBottomBar();
                hideTopBar();
                mAnimationMgr.start(ANIMATION_DURATION);
                if (mFloatView != null) {
                    mFloatView.show();
                }
            }
        }
    }


    /**
     * For example, STRATEGY_BOTH_BAR on a web page overlays the top bar (content top 0) and gives
     * the content a bottom margin equal to the bottom bar's height, because showBottomBar gets
     * true. The float view is hidden only for STRATEGY_BOTH_BAR; an unmatched value still restarts
     * the animator with no new targets.
     */
    public void doShowTopAndBot(int showSetting) {
        if (!mFullMode) {
            return;
        }
        Tab currentTab = mDeskModel.getCurrentDesk();
        if( currentTab == null ) {
            return;
        }
        if (mShowControlCounter<=0) {
            cancelDelayedRunnables();
        }

        mAnimationMgr.stop();
        boolean isMainPage = currentTab.isHomePage();
        switch (showSetting) {
            case STRATEGY_BOTH_BAR:
                showTopBar(isMainPage);
                showBottomBar(true);
                break;
            case STRATEGY_BOTTOM_BAR:
                showBottomBar(isMainPage);
                break;
            case STRATEGY_TOP_BAR:
                showTopBar(isMainPage);
                if (isMainPage) {
                    hideBottomBar();
                }
                break;
        }
        mAnimationMgr.start(ANIMATION_DURATION);
        if (mFloatView != null) {
            if (showSetting == STRATEGY_BOTH_BAR)
                mFloatView.hide();
            else
                mFloatView.show();
        }
    }


    /**
     * The cast requires the content container's parent to be a FrameLayout.
     */
    private FrameLayout.LayoutParams getLayoutParams() {
        return (FrameLayout.LayoutParams) mContentContainer.getLayoutParams();
    }

    /**
     * Pushes the content in from both edges by the bar heights and shows both bars;
     * setForceDisable passes 0 so the change is immediate.
     */
    private void animateAllShow(long duration) {
        mAnimationMgr.stop();
        mAnimationMgr.setContentTopTo((float) (mControlContainerHeight));
        mAnimationMgr.setContentBottomTo((float) (mBottomContainerHeight));
        mAnimationMgr.setControlBottomTo(mControlContainerHeight);
        mAnimationMgr.setBottomTopTo(mBottomContainerHeight);
        mAnimationMgr.start(duration);
    }

    /**
     * Only bar targets are set here; no content target is given, so the content edges do not
     * change.
     */
    private void animateAllHide(long duration) {
        mAnimationMgr.stop();
        mAnimationMgr.setControlBottomTo(0);
        mAnimationMgr.setBottomTopTo(0);
        mAnimationMgr.start(duration);
    }

    /**
     * Only the counter is reset; a pending mHideRunnable stays queued until destroy or the next
     * showTopOrBotTemp with a delay.
     */
    private synchronized void cancelDelayedRunnables() {
        mShowControlCounter = 0;
    }

    // aim to make full screen smooth
    private float linearToFinal(int range, float linear) {
        float t = MathTool.smoothstep(MathTool.smoothstep(MathTool.clamp(linear / (float) range, 0f, 1f)));
        return (float) range * t;
    }

    // relayout views if needed
    private void relayoutIfNeeded() {
        FrameLayout.LayoutParams params = getLayoutParams();
        int top = params.topMargin;

        int translation = (int) mContentContainer.getTranslationY();
        int finalMargin = translation;
        if (finalMargin != mControlContainerHeight) {
            finalMargin = finalMargin >= 0 ? top : 0;
        }

        if (top != finalMargin) {
            // layout
            params.topMargin = finalMargin;
            mContentContainer.setLayoutParams(params);
            // cancel out translationY
            mContentContainer.setTranslationY(translation + top - finalMargin);
        }
    }

    /**
     * The visible content top is the layout margin plus the current translation.
     */
    protected int getFinalContentTop() {
        int top = getLayoutParams().topMargin;
        return (int) (top + mContentContainer.getTranslationY());
    }

    protected int getFinalContentBottom() {
        return getLayoutParams().bottomMargin;
    }

    /**
     * The control bar's translation runs from minus its height to 0, so this yields 0 (hidden) up
     * to the full height (shown).
     */
    protected int getFinalControlBottom() {
        return (int) (mControlContainerHeight + mControlContainer.getTranslationY());
    }

    /**
     * Gives the visible part of the bottom bar: translation 0 means all of it shows, and a
     * translation equal to the height means none does.
     */
    protected int getFinalBottomTop() {
        return (int) (mBottomContainerHeight - mBottomContainer.getTranslationY());
    }

    // content's top is the key to make our full screen look nice
    void setContentTop(float to) {
        int top = getLayoutParams().topMargin;
        mContentContainer.setTranslationY(linearToFinal(mControlContainerHeight, to) - top);
        relayoutIfNeeded();
    }

    /**
     * The raw linear value becomes the margin with no easing, and each call requests a new layout.
     */
    void setContentBottom(float to) {
        FrameLayout.LayoutParams params = getLayoutParams();
        params.bottomMargin = (int) to;
        mContentContainer.setLayoutParams(params);
    }

    // control bar's height changed because user scrolls down (up), make motion smooth
    void setControlBottom(float to) {
        // The translation is the eased value minus the full height, so the bar slides up by the
        // part that is hidden.
        mControlContainer.setTranslationY(linearToFinal(mControlContainerHeight, to) - mControlContainerHeight);
    }


    void setBottomTop(float to) {
        // This mirrors setControlBottom: the translation is the height minus the eased value,
        // which pushes the bar down out of view.
        mBottomContainer.setTranslationY(mBottomContainerHeight - linearToFinal(mBottomContainerHeight, to));
    }

    /**
     * The bottom bar always retracts here, and the top bar retracts unless showTopTemp is in
     * effect.
     */
    public void commitBar() {
        if (mFullMode && !mForceDisable && mShowControlCounter<=0) {
            cancelDelayedRunnables();
        }
        hideBothTemp();
    }

    /**
     * Gives how far the control bar's bottom reaches below the content top; for example, content
     * at 0 with the bar fully shown at 120 overlaps by 120.
     */
    public float getControlBottomInContent() {
        int top = getFinalContentTop();
        int toolbar_bottom = getFinalControlBottom();
        return toolbar_bottom - top;
    }

    public boolean getPersistentMode() {
        return mFullMode;
    }

    /**
     * Reads the animator's linear control-bar position, so a bar that is only partly revealed
     * counts as showing.
     */
    public boolean isControlShowing() {
        return !mFullMode || mForceDisable || mAnimationMgr.mLinearControlBottom > 0;
    }

    /**
     * Outside full mode the scroll is taken only when the content top is at 0 with no vertical
     * velocity and a downward dy, when it is strictly between 0 and the bar height, or when it is
     * at the full height and dy is negative. For example, with a height of 120, top 100 and dy 30
     * the value clamps to 120 and goes to setContentTop.
     */
    public boolean overrideScroll(float dx, float dy, float vx, float vy) {
        if (mFullMode) {
            return false;
        }
        if (!mTopBarAlwaysCanBeHide || mForceDisable || mShowControlCounter>0) {
            return false;
        }
        float top = mAnimationMgr.mLinearContentTop;

        boolean can = top == 0 && vy == 0 && dy > 0 || 0 < top && top < mControlContainerHeight || top == mControlContainerHeight
                && dy < 0;
        if (!can) {
            // cannot dispatch scroll to our controller
            return false;
        }

        float delta = dy;
        // dy > 0 to hide, < 0 to show

        top = MathTool.clamp(top + delta, 0, mControlContainerHeight);
        if (delta > 0) {
            setContentTop(top);
        } else {
            setControlBottom(top);
        }
        return true;
    }

    /**
     * Reveals the top bar and pushes the content top down by the bar's full height.
     */
    public void showTopTemp() {
        mTopShowing = true;
        if (!mFullMode || mForceDisable) {
            return;
        }

        mAnimationMgr.stop();
        mAnimationMgr.setControlBottomTo(mControlContainerHeight);
        mAnimationMgr.setContentTopTo(mControlContainerHeight);
        mAnimationMgr.start(ANIMATION_DURATION);
    }

    /**
     * Retracts only the control bar; the content-top target is left as it was.
     */
    public void hideTopTemp() {
        mTopShowing = false;
        if (!mFullMode || mForceDisable) {
            return;
        }
        if (mBothShowing) {
            return;
        }
        mAnimationMgr.stop();
        mAnimationMgr.setControlBottomTo(0);
        mAnimationMgr.start(ANIMATION_DURATION);
    }

    /**
     * Shows both bars over the content without moving the content edges.
     */
    public void showBothTemp() {
        mBothShowing = true;
        if (!mFullMode || mForceDisable) {
            return;
        }
        mAnimationMgr.stop();
        mAnimationMgr.setControlBottomTo(mControlContainerHeight);
        mAnimationMgr.setBottomTopTo(mBottomContainerHeight);
        mAnimationMgr.start(ANIMATION_DURATION);
    }

    private void hideBothTemp() {
        mBothShowing = false;
        if (!mFullMode || mForceDisable) {
            return;
        }
        mAnimationMgr.stop();
        if (!mTopShowing)
            mAnimationMgr.setControlBottomTo(0);
        mAnimationMgr.setBottomTopTo(0);
        mAnimationMgr.start(ANIMATION_DURATION);
    }

    //全屏模式下隐藏上或者下
    private void hideTopOrBotTemp(int hideSetting) {
        if (mForceDisable) {
            return;
        }
        if (mFullMode) {
            mAnimationMgr.stop();
            if ((hideSetting & STRATEGY_TOP_BAR) > 0) {
                if (!mTopBarAlwaysCanBeHide ||
                        mAnimationMgr.mLinearControlBottom > mAnimationMgr.mLinearContentTop) {
                    mAnimationMgr.setControlBottomTo(0);
                }
            }
            if ((hideSetting & STRATEGY_BOTTOM_BAR) > 0) {
                mAnimationMgr.setBottomTopTo(0);
                mAnimationMgr.setContentBottomTo(0);
            }
            mAnimationMgr.start(ANIMATION_DURATION);
        }
    }

    //全屏模式下显示隐藏上或者下
    //自动消失的时间
    public void showTopOrBotTemp(boolean isShow, int showSetting, int autoHideTime) {
        if (!mFullMode || mForceDisable) {
            return;
        }
        mAnimationMgr.stop();
        if (isShow) {
            if ((showSetting & STRATEGY_TOP_BAR) > 0) {
                mAnimationMgr.setControlBottomTo(mControlContainerHeight);
            }
            if ((showSetting & STRATEGY_BOTTOM_BAR) > 0) {
                mAnimationMgr.setBottomTopTo(mBottomContainerHeight);
            }
        } else {
            if ((showSetting & STRATEGY_TOP_BAR) > 0) {
                mAnimationMgr.setContentTopTo(mControlContainerHeight);
            }
            if ((showSetting & STRATEGY_BOTTOM_BAR) > 0) {
                mAnimationMgr.setContentBottomTo(mBottomContainerHeight);
            }
        }
        mAnimationMgr.start(ANIMATION_DURATION);
        if(autoHideTime > 0) {
            mHideHandler.removeCallbacks(mHideRunnable);
            mHideHandler.postDelayed(mHideRunnable, autoHideTime);
        }
    }

    /**
     * An unchanged value is ignored. Turning force-disable on, or changing it outside full mode,
     * shows everything at once. Turning it off in full mode first loads the animator with the
     * views' current positions so the hide animation starts where the views already are.
     */
    public void setForceDisable(boolean forceDisable) {
        if (mForceDisable == forceDisable) {
            return;
        }
        cancelDelayedRunnables();
        if (forceDisable || !mFullMode) {
            animateAllShow(0);
        } else {
            // make relayout the control bar and content bar
            mAnimationMgr.mLinearControlBottom = getFinalControlBottom();
            mAnimationMgr.mLinearContentTop = getFinalContentTop();
            mAnimationMgr.mLinearContentBottom = getFinalContentBottom();
            mAnimationMgr.mLinearBottomTop = getFinalBottomTop();
            animateAllHide(ANIMATION_DURATION);
        }
        mForceDisable = forceDisable;
    }

    @SuppressWarnings("deprecation")
    public void setPersistentMode(boolean fullMode, boolean showPhoneStateBar) {
        boolean autoFullScreen = BrowserSettings.getInstance().supportAutoFullScreen();
        if (autoFullScreen) {
            if (fullMode && !mShowPhoneStateBar) {
                mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                mWindow.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            return ;
        }
        cancelDelayedRunnables();
        mShowPhoneStateBar = showPhoneStateBar;
        if (fullMode && !mForceDisable) {
            mAnimationMgr.stop();
            // The animator is loaded with the real view positions so that stopping mid-animation
            // does not make the bars jump.
            mAnimationMgr.mLinearControlBottom = getFinalControlBottom();
            mAnimationMgr.mLinearContentTop = getFinalContentTop();
            mAnimationMgr.mLinearContentBottom = getFinalContentBottom();
            mAnimationMgr.mLinearBottomTop = getFinalBottomTop();

            // Errors from the tab lookup are swallowed, and a missing tab is treated as the home
            // page.
            Tab currentTab = null;
            try {
                currentTab = mDeskModel.getCurrentDesk();
            } catch (Exception ee) {

            }

            boolean isMainPage = true;
            if (currentTab != null) {
                isMainPage = currentTab.isHomePage();
            }

            //隐藏
            if (isMainPage) {
                //主页面
                mAnimationMgr.setControlBottomTo(mControlContainerHeight);
                mAnimationMgr.setContentTopTo(mControlContainerHeight);
            } else {
                mAnimationMgr.setContentTopTo(0);
                mAnimationMgr.setControlBottomTo(0);
                mTopIsShowing = false;
            }

            mAnimationMgr.setContentBottomTo(0);
            mAnimationMgr.setBottomTopTo(0);
            mAnimationMgr.start(ANIMATION_DURATION);
            mBotIsShowing = false;

            if (mFloatView != null) {
                mFloatView.show();
            }
        } else {
            animateAllShow(ANIMATION_DURATION);
            mTopIsShowing = true;
            mBotIsShowing = true;
            if (mFloatView != null) {
                mFloatView.hide();
            }
        }
        // The mask covers only FLAG_FULLSCREEN, so the else branch simply clears that flag.
        if (fullMode && !mShowPhoneStateBar) {
            mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            mWindow.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }


        // The mode is stored only after the animation is set up, so any method called above still
        // sees the old mode; the landscape marker is then cleared and listeners are told.
        mFullMode = fullMode;
        mLandscapeAutoFullscreen = false;
        EventBus.getDefault().post(new EvtFullChanged());
    }

    /**
     * Marks a full screen that was entered because of a rotation to landscape, so that only that
     * full screen is undone on return to portrait; it is set after setPersistentMode, because that
     * call clears it.
     */
    private boolean mLandscapeAutoFullscreen = false;

    /**
     * Full screen is entered on a rotation to landscape unless the saved setting already has full
     * mode or a popup menu or desk presenter is showing; it is left on portrait only if it was
     * entered this way.
     */
    private void autoFullscreen(int newConfigOrientation) {

        if (!FullSetting.getInstance(mContext).isFullMode()) {
            try {
                if (MainActivity.getInstance().isPopMenuOrDeskPresenterShow()) {
                    return;
                }
            } catch (Exception e) {

            }

            if (newConfigOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                setPersistentMode(true, false);
                FullSetting.getInstance(mContext).setFullScreenOrientationMode(true);
                FullSetting.getInstance(mContext).setAutoFullScreenMode(true);
                mLandscapeAutoFullscreen = true;
            }
        } else {
            if (newConfigOrientation == Configuration.ORIENTATION_PORTRAIT && mLandscapeAutoFullscreen) {
                setPersistentMode(false, true);
                FullSetting.getInstance(mContext).setFullScreenOrientationMode(false);
                FullSetting.getInstance(mContext).setAutoFullScreenMode(false);
                mLandscapeAutoFullscreen = false;

            }
        }
    }

    /**
     * Leaves full screen with the status bar shown and clears both saved orientation flags and the
     * landscape marker.
     */
    public void closeAutoFullScreen() {
        setPersistentMode(false, true);
        FullSetting.getInstance(mContext).setFullScreenOrientationMode(false);
        FullSetting.getInstance(mContext).setAutoFullScreenMode(false);
        mLandscapeAutoFullscreen = false;
    }

    public void orientationChanged(int newOrientation) {
        if (mFloatView != null) {
            mFloatView.orientationChanged(newOrientation);
        }
    }

    /**
     * The animator and the float view are set to null here, so this must be the last call; any
     * later show or hide call would fail on a null mAnimationMgr.
     */
    public void destroy() {

        mHideHandler.removeCallbacks(mHideRunnable);
        mFloatView.destroy();
        mFloatView = null;

        mAnimationMgr = null;
    }

}
