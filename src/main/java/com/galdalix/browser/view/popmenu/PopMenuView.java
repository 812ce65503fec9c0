/*
 * Shows the browser's main menu as an overlay: a full-size container holds a bottom menu panel
 * that slides up in show() and down in hide(), and each item click hides the menu at once and
 * forwards to an IPopMenu callback. When the slide-in ends, a message is posted to the handler,
 * and the handler refreshes the highlighted state of the night, no-image and incognito items.
 * Touches on the container outside the panel close the menu, except inside the activity's bottom
 * layout. The isShare flag, set through setCurrentPageEnable and setCurrentPageDisable, gates
 * share, refresh and copy link. The one-argument constructor needs a MainActivity context.
 */
package com.galdalix.browser.view.popmenu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.di.AppDi;
import com.galdalix.browser.activity.BHActivity;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.activity.setting.PreferenceManager;
import com.galdalix.browser.night.NightManager;
import com.galdalix.browser.utils.BrowserHelper;
import com.galdalix.browser.view.cusdlg.CustomAlertDialog;
import com.solverio.search.R;
import com.zhy.changeskin.SkinManager;

import javax.inject.Inject;

/**
 * 自定义原生菜单
 *
 */

public class PopMenuView extends FrameLayout implements View.OnClickListener,
        View.OnTouchListener {

    /**
     * Filled by AppDi injection as the last step of the one-argument constructor; setTurnOnStatus
     * reads the no-image index from it.
     */
    @Inject
    public PreferenceManager mPreferences;

    /**
     * 菜单下的容器
     */
    private View mContainerView = null;

    /**
     * 上下文
     */
    private Context mContext = null;


    /**
     * 回调接口
     */
    private IPopMenu menu = null;

    /**
     * 菜单容器
     */
    private View mMenuContainer = null;

    /**
     * Slides in together with the menu panel, using the same animation object in show().
     */
    private ImageView imgPanda = null;
    /**
     * 桌面数量的统计
     */

    private TextView mDesksCountTextView = null;

    /**
     * Message code that the handler turns into a call to setTurnOnStatus.
     */
    private final int SET_TURNON_STUTAS = 100;

    private ImageView mRefreshView;
    private ImageView mShareView;
    private TextView mHistoryView;
    private TextView mNoHistoryView;
    private TextView mNoPicView;
    private TextView mSwitcherView;
    private TextView mNightModeView;
    private TextView mCollectView;
    private TextView mCopyUrlView;
    private ImageView menuCancel;

    /**
     * The activity's bottom layout; in onTouch, touches inside its vertical span pass through
     * instead of closing the menu.
     */
    private View mBottom;

    /**
     * Starts false, so share, refresh and copy link show a toast until setCurrentPageEnable is
     * called.
     */
    private boolean isShare;//标记该页面是否可分享


    /**
     * Inflates the views first and then casts the context to MainActivity, so any other Context
     * type throws ClassCastException; injection comes last.
     */
    public PopMenuView(Context context) {
        super(context);
        mContext = context;
        initMenuView(context);
        mBottom = ((MainActivity) context).bottomLayout;
        AppDi.getInstance().getAppComponent().inject(this);
    }

    /**
     * Only records the context; no menu views are inflated and no injection happens on this path.
     */
    public PopMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Drops the references to the activity, its bottom layout and the callback; after this every
     * menu callback branch in onClick is skipped by its null check.
     */
    public void destroy() {
        mContext = null;
        mBottom = null;
        menu = null;
    }


    /**
     * Builds the whole view tree and can run more than once (see reloadViews); it always leaves
     * both the container and the panel GONE, so isVisibility is false until show.
     */
    private void initMenuView(Context c) {
        //加载布局
        LayoutInflater inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the root's XML layout params are ignored and addView
        // applies default FrameLayout params.
        mContainerView = inflater.inflate(R.layout.page_menu_window_container, null);
        addView(mContainerView);
        //取出布局中容器
        mMenuContainer = mContainerView.findViewById(R.id.menu_container);
        //熊猫部分
        imgPanda = (ImageView) mContainerView.findViewById(R.id.img_panda);
        //设置监听事件
        mContainerView.setOnTouchListener(this);
        //设置不可见
        mMenuContainer.setVisibility(View.GONE);

        /**
         * 菜单部分
         */
        //无图模式
        mNoPicView = mMenuContainer.findViewById(R.id.menu_no_pic);
        //刷新
        mRefreshView = mMenuContainer.findViewById(R.id.menu_refresh);
        // 退出主菜单
        menuCancel = mMenuContainer.findViewById(R.id.menu_cancel);

        //下载管理
        TextView mDowload_Manager = mMenuContainer.findViewById(R.id.menu_dowload_manager1);
        //设置
        ImageView mSettings = mMenuContainer.findViewById(R.id.menu_settings1);
        //历史
        mHistoryView = mMenuContainer.findViewById(R.id.menu_history_list);
        //收藏
        mCollectView = mMenuContainer.findViewById(R.id.menu_collect);
        //分享
        mShareView = mMenuContainer.findViewById(R.id.menu_share);
        //夜间模式
        mNightModeView = mMenuContainer.findViewById(R.id.menu_night_mode_page1);
        //无图模式
        TextView mNpicSwitcher = mMenuContainer.findViewById(R.id.menu_no_pic);
        //无痕模式
        mNoHistoryView = mMenuContainer.findViewById(R.id.menu_no_history1);
        //复制链接

        mCopyUrlView = mMenuContainer.findViewById(R.id.menu_copy_page_url1);

        //多窗口
        mSwitcherView = mMenuContainer.findViewById(R.id.menu_switcher);
        //多窗口的数量
        mDesksCountTextView = findViewById(R.id.desk_switcher_label);
        /**
         * 添加监听事件
         */

        //分享
        mShareView.setOnClickListener(this);
        //刷新
        mRefreshView.setOnClickListener(this);
        //无痕
        mNoHistoryView.setOnClickListener(this);
        //复制连接
        mCopyUrlView.setOnClickListener(this);
        //多窗口
        mSwitcherView.setOnClickListener(this);
        //历史
        mHistoryView.setOnClickListener(this);
        //无图模式
        mNpicSwitcher.setOnClickListener(this);
        //下载管理
        mDowload_Manager.setOnClickListener(this);
        //设置
        mSettings.setOnClickListener(this);
        //夜间模式
        mNightModeView.setOnClickListener(this);
        //收藏
        mCollectView.setOnClickListener(this);
        // 退出主菜单
        menuCancel.setOnClickListener(this);
        // These three items have no fields; their clicks are handled only through their ids in
        // onClick.
        mMenuContainer.findViewById(R.id.menu_toolbox).setOnClickListener(this);
        mMenuContainer.findViewById(R.id.menu_bookmark_list).setOnClickListener(this);
        mMenuContainer.findViewById(R.id.menu_add_bookmark).setOnClickListener(this);


        // Skin is applied after all child views exist, so a rebuild in reloadViews picks up the
        // skin that is current at that moment.
        SkinManager.getInstance().injectSkin(mContainerView);

        mContainerView.setVisibility(GONE);


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the views 150 ms after the configuration change, and any exception thrown
        // during the rebuild is silently dropped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    reloadViews();
                } catch (Exception e) {
                }
            }
        }, 150);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Visibility is read before removeAllViews because initMenuView resets the panel to GONE; an
     * open menu is then reopened with the slide-in animation.
     */
    private void reloadViews() {
        boolean isVisible = isVisibility();
        removeAllViews();
        initMenuView(mContext);
        if (isVisible)
            show();

        requestLayout();
    }

    /**
     * Judged by the panel alone, not by the outer container.
     */
    public boolean isVisibility() {
        boolean flag = mMenuContainer.getVisibility() != GONE;
        return flag;
    }

    /**
     * Returns the last laid-out height, which is 0 if the panel has never been laid out; in that
     * case show() translates from 0 to 0 and no slide is visible.
     */
    private int getPopHeight() {
        return mMenuContainer.getHeight();
    }

    /**
     * Returns null for any context that is not a MainActivity, so callers outside show() assume
     * the menu was built by the activity.
     */
    MainActivity getMain() {
        if (mContext instanceof MainActivity) {
            return (MainActivity) mContext;
        }

        return null;
    }

    /**
     * Used by almost every click branch: the dim mask is removed and both views are hidden in the
     * same frame, with no animation.
     */
    void hideNoAnimation() {
        getMain().setPopMaskView(false);
        mMenuContainer.setVisibility(View.GONE);
        mContainerView.setVisibility(View.GONE);
    }

    /**
     * 隐藏菜单
     */
    public void hide() {
        //获取容器的高度
        final int height = getPopHeight();
        // The mask is cleared at the start, before the panel has finished sliding away.
        getMain().setPopMaskView(false);
        Animation outAnim = null;
        try {
            // Moves the panel down by its own height, from its laid-out position to just below it.
            outAnim = new TranslateAnimation(0, 0, 0, height);

        } catch (Exception e) {

        }
        if (outAnim == null) {
            mContainerView.setVisibility(View.GONE);
            mMenuContainer.setVisibility(View.GONE);
        }

        // The slide lasts 180 ms; the 170 ms fade is started on the container when the slide
        // begins, so the fade finishes just before the slide does.
        outAnim.setDuration(180);
        final Animation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(170);

        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mContainerView.startAnimation(alphaAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both views become GONE only when the slide ends, so isVisibility stays true
                // while the panel is moving.
                mContainerView.setVisibility(View.GONE);
                mMenuContainer.setVisibility(View.GONE);
            }
        });
        // A height of 0 means the panel has no laid-out size, so it is hidden at once instead of
        // animating a zero-length slide.
        if (height > 0) {
            mMenuContainer.startAnimation(outAnim);
        } else {
            mContainerView.setVisibility(GONE);
            mMenuContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Opens the menu in one frame: the mask is set and both views are made visible, without the
     * slide-in.
     */
    private void showNoAnimation() {
        getMain().setPopMaskView(true);
        mContainerView.setVisibility(VISIBLE);
        mMenuContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The state refresh goes through the handler so that it runs on a later pass of the looper
     * rather than inside the animation callback.
     */
    private void setViewTurnOnStutas() {
        Message message = new Message();
        message.what = SET_TURNON_STUTAS;
        handler.sendMessage(message);
    }

    /**
     * A Handler built with the no-argument constructor is bound to the looper of the thread that
     * builds the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SET_TURNON_STUTAS) {
                setTurnOnStatus();
            }
        }
    };

    /**
     * 显示菜单
     */
    public void show() {
        // The height is read before the views are made visible, so it is the size from the
        // previous layout.
        final int popHeight = getPopHeight();
        mContainerView.setVisibility(VISIBLE);
        mMenuContainer.setVisibility(View.VISIBLE);

        // The panel starts popHeight pixels below its final place and decelerates upward into it;
        // for example, with a 600 px panel it moves from +600 to 0 in 100 ms.
        Animation inAnim = new TranslateAnimation(0, 0, popHeight, 0);
        inAnim.setInterpolator(new DecelerateInterpolator(
                0.7f));
        inAnim.setDuration(100);
        // Fill-after holds the end position, but onAnimationEnd clears the animation on both views
        // anyway.
        inAnim.setFillAfter(true);
        inAnim.setFillEnabled(true);
        inAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Unlike hide and hideNoAnimation, this path checks for a missing activity before
                // setting the mask.
                if (getMain() != null) {
                    getMain().setPopMaskView(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mMenuContainer.clearAnimation();
                imgPanda.clearAnimation();
                // Highlight states are refreshed only after the slide finishes, through
                // setViewTurnOnStutas.
                setViewTurnOnStutas();
            }
        });
        mMenuContainer.startAnimation(inAnim);
        imgPanda.startAnimation(inAnim);

        // Asks the activity's model for its count, but only when both the activity instance and
        // its model exist.
        if (MainActivity.getInstance() != null && MainActivity.getInstance().getModel() != null) {
            MainActivity.getInstance().getModel().getCount();
        }
    }


    /**
     * Until a listener is set, menu items that rely on it only close the menu.
     */
    void setActionListener(IPopMenu menu) {
        this.menu = menu;
    }

    public View getView() {
        return this;
    }

    @Override
    public void onClick(View v) {

        // Most branches hide the menu before calling the callback; share, refresh and copy link
        // hide it only when isShare is true.
        switch (v.getId()) {
            case R.id.menu_collect://收藏

                hideNoAnimation();
                if (menu != null) {
                    menu.openCollectList();
                }
                break;
            // Reads the current incognito setting, asks the callback for the opposite, and updates
            // the highlight at once instead of waiting for setTurnOnStatus.
            case R.id.menu_no_history1://无痕

                hideNoAnimation();
                if (menu != null) {
                    if (BrowserSettings.getInstance().getIncognitoMode()) {
                        menu.onIncognito(false);
                        mNoHistoryView.setHovered(false);
                    } else {
                        menu.onIncognito(true);
                        mNoHistoryView.setHovered(true);
                    }
                }
                break;
            case R.id.menu_no_pic:
                hideNoAnimation();
                if (menu != null) {
                    menu.onNonPicMode();
                }
                break;
            case R.id.menu_night_mode_page1:
                hideNoAnimation();
                if (menu != null) {
                    menu.onNightMode();
                }
                break;
            // When the page cannot be shared, the menu stays open and a short toast explains that
            // the action is not supported; refresh and copy link follow the same rule.
            case R.id.menu_share://分享
                if (isShare) {
                    hideNoAnimation();
                    if (menu != null) {
                        menu.onSharePage();
                    }
                } else {
                    ToastUtils.showShort("该页面不支持分享！");
                }

                break;
            case R.id.menu_refresh://刷新
                if (isShare) {
                    hideNoAnimation();
                    if (menu != null) {
                        menu.onRefresh();
                    }
                } else {
                    ToastUtils.showShort("该页面不支持刷新！");
                }
                break;

            case R.id.menu_cancel:
                hideNoAnimation();
                break;

            // The dialog is passed back to the ToolBox before it is shown, because every ToolBox
            // item dismisses that dialog first.
            case R.id.menu_toolbox:
                hideNoAnimation();
                ToolBox toolBox = new ToolBox(mContext, menu);
                AlertDialog dialog = CustomAlertDialog.create(mContext).setView(toolBox.getView()).create();
                toolBox.setDialog(dialog);
                dialog.show();
                break;

            // Opens the bookmark and history screen directly, not through the callback, so it
            // works even with no listener set.
            case R.id.menu_bookmark_list:
                hideNoAnimation();
                mContext.startActivity(new Intent(mContext, BHActivity.class));
                break;

            case R.id.menu_add_bookmark:
                hideNoAnimation();
                if (menu != null) {
                    menu.addSlideBookmark();
                }
                break;

            case R.id.menu_dowload_manager1:
                hideNoAnimation();
                if (menu != null) {
                    menu.onOpenDownload();
                }

                break;
            case R.id.menu_history_list:
                hideNoAnimation();
                if (menu != null) {
                    menu.openSlideHistoryList();
                }
                break;
            case R.id.menu_switcher:
                hideNoAnimation();
                if (menu != null) {
                    menu.onWindows();
                }
                break;
            case R.id.menu_copy_page_url1:
                if (isShare) {
                    hideNoAnimation();
                    if (menu != null) {
                        menu.onCopyLink();
                    }
                } else {
                    ToastUtils.showShort("该页面不支持复制链接！");
                }
                break;
            case R.id.menu_settings1:
                hideNoAnimation();
                if (menu != null) {
                    menu.onOpenSettings();
                }
                break;
            default:
                break;

        }
    }

    /**
     * No-image mode counts as on for any index above 0; for example, 0 clears the highlight and 1
     * or 2 sets it.
     */
    void setTurnOnStatus() {
        mNightModeView.setHovered(NightManager.isNight());
        if (mPreferences.getNoImageModeIndex() > 0) {
            mNoPicView.setHovered(true);
        } else {
            mNoPicView.setHovered(false);
        }
        mNoHistoryView.setHovered(BrowserSettings.getInstance().getIncognitoMode());
    }

    /**
     * Makes share, refresh and copy link show a toast instead of acting.
     */
    void setCurrentPageDisable() {
        isShare = false;
    }

    /**
     * Lets share, refresh and copy link hide the menu and call their callbacks.
     */
    void setCurrentPageEnable() {
        isShare = true;
    }

    /**
     * 触摸事件的监听
     */

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the menu is open, every touch event on the container is consumed, so views
        // underneath get none.
        if (isVisibility()) {
            /**
             * 判断手指按下屏幕的瞬间
             */
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                //判断手指所在屏幕的位置
                int x = (int) event.getRawX();
                // Raw coordinates are screen-relative, which matches getLocationOnScreen below.
                int y = (int) event.getRawY();
                //屏幕坐标
                int[] positions = new int[2];
                //获取菜单左上角顶点的坐标
                mMenuContainer.getLocationOnScreen(positions);
                // Right and bottom are the screen origin plus the panel's width and height, since
                // right minus left is the width.
                int menuLeft = positions[0];
                int menuTop = positions[1];
                //获取菜单右下角顶点的坐标
                int menuRight = positions[0] + mMenuContainer.getRight()
                        - mMenuContainer.getLeft();
                int menuBottom = positions[1] + mMenuContainer.getBottom()
                        - mMenuContainer.getTop();
                // The same array is reused for the bottom layout, after the panel's values have
                // been copied out.
                mBottom.getLocationOnScreen(positions);
                int bottomTop = positions[1];
                int bottomBottom = positions[1] + mBottom.getBottom() - mBottom.getTop();
                //判断手指是否在菜单范围内。
                if (y > menuBottom || y < menuTop || x > menuRight || x < menuLeft) {
                    // A touch outside the panel but within the bottom layout's rows is left
                    // unconsumed and the menu stays open; x is not checked. For example, with the
                    // layout spanning y 1800 to 1920, a touch at y 1850 passes through.
                    if (y >= bottomTop && y < bottomBottom) {
                        return false;
                    }
                    hide();
                    // After starting the hide, the touch's y is passed along with the activity's
                    // location bar.
                    BrowserHelper.isLocationBarClick(((MainActivity)mContext).getLocationBar(), y);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Has an empty body, so full-screen changes do not affect the menu.
     */
    public void setScreenFull(boolean full) {

    }
}
