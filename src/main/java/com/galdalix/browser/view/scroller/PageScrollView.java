/*
 * Floating page-turn control that sits over the browser's main frame and pages the current view up
 * or down. init() must run first: it caches the activity, finds the main FrameLayout, wires the
 * two arrow buttons, and registers for event-bus events. Those events drive checkShowing(), which
 * adds the control as the main frame's top child or hides and later detaches it. Touch
 * interception lets the user drag the control; its left and bottom margins are clamped to the
 * screen and saved as "left:bottom" in default shared preferences for the next createParams().
 * destroy() must be called to unregister from the event bus.
 */
package com.galdalix.browser.view.scroller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.LogUtils;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.evt.EvtDesk;
import com.galdalix.browser.evt.EvtPageMode;
import com.galdalix.browser.utils.DisplayTool;
import com.galdalix.eg.interfc.ISunView;
import com.solverio.search.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc   :翻頁控制
 */

public class PageScrollView extends LinearLayout{

    /**
     * Preference key whose value is the saved "leftMargin:bottomMargin" pair, e.g. "930:800".
     */
    private static final String FLOAT_POS = "page_ctl_pos";
    private Context mContext;
    private int mImageWidth, mImageHeight;
    private int mDisWid, mDisHei, mDisHeight;
    private FrameLayout.LayoutParams mFrameParams;
    private FrameLayout mMain;
    private Window mWindow;
    private float mTouchStartX, mTouchStartY;
    private boolean hasMoved = false;
    /**
     * Stays -1 only until the constructor replaces it with the system's scaled touch slop.
     */
    private int touchSlop = -1;
    int lasteventX = 0;
    int lasteventY = 0;
    int mContainerHeight = 0;
    private MainActivity mMainActivity;
    private boolean mIsShowing;
    private float x, y;
    private static final String TAG = "PageScrollView";

    /**
     * The application context is kept rather than the caller's, and the screen size is read once
     * here and again on orientation changes.
     */
    public PageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context.getApplicationContext();
        this.touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        computeDisplaySize();
    }

    public void init(MainActivity mainActivity){
        mMainActivity = mainActivity;
        mWindow = mainActivity.getWindow();
        mMain = mWindow.findViewById(R.id.mainlayout);
        creatFloatView();
        EventBus.getDefault().register(this);
    }



    public void destroy(){
        EventBus.getDefault().unregister(this);
    }


    /**
     * The up arrow calls onPageDownOrUp(false) and the down arrow calls it with true.
     */
    private void creatFloatView() {
        ImageView up = findViewById(R.id.fling_up);
        ImageView down = findViewById(R.id.fling_down);
        up.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onPageDownOrUp(false);
            }
        });
        down.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPageDownOrUp(true);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinChanged(EvtPageMode evtPageScroller){
      if (evtPageScroller.isCanShow()){
          setVisibility(View.VISIBLE);
      }else{
          setVisibility(View.INVISIBLE);
      }
    }


    /**
     * Only these event states trigger a recheck of visibility; all others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtDesk(EvtDesk evtDesk){
        switch (evtDesk.getState()){
            case 2:
            case 3:
            case 12:
            case 63:
            case 1006:
                checkShowing();
                break;
            default:
                break;

        }
    }

    private void onPageDownOrUp(boolean down) {
        pageDownOrUp(mMainActivity.getModel().getCurrentView(),down);
    }


    /**
     * Any running scroll is stopped first so the page jump starts from a settled position; a null
     * view is ignored.
     */
    public void pageDownOrUp(ISunView view, boolean down) {
        if (view == null){
            return;
        }
        view.stopScroll2();
        if (down){
            view.pageDown(false);
        }else{
            view.pageUp(false);
        }
    }


    /**
     * The measured width is cached on the first non-zero reading; while the view is unmeasured it
     * is re-read on every call.
     */
    private int getViewWid() {
        if (mImageWidth == 0) {
            mImageWidth = getMeasuredWidth();
        }
        return mImageWidth;
    }

    private int getViewHei() {
        if (mImageHeight == 0) {
            mImageHeight = getMeasuredHeight();
        }
        return mImageHeight;
    }

    /**
     * Built only once. measure(0, 0) passes unspecified specs so the view reports its natural
     * content size before it has been laid out.
     */
    private void createParams() {
        if (mFrameParams != null)
            return;
        mFrameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        measure(0, 0);

        mDisHei = mMain.getMeasuredHeight();

        int width, height;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // A saved pair is used as is, and a non-numeric part makes parseInt throw. If nothing is
        // saved, the control goes 10dp from the right edge and is centred vertically. For example,
        // with 1080px width, 30px margin and a 120px view, leftMargin is 930.
        String string = pref.getString(FLOAT_POS, null);
        if (string != null) {
            String[] number = string.split(":");
            if (number.length == 2) {
                width = Integer.parseInt(number[0]);
                height = Integer.parseInt(number[1]);
                mFrameParams.leftMargin = width;
                mFrameParams.bottomMargin = height;
                return;
            }
        }
        int margin = DisplayTool.dipToPixel(10);
        mFrameParams.leftMargin = mDisWid - margin - getViewWid();
        mFrameParams.bottomMargin = mDisHei / 2 - getViewHei() / 2;
    }

    /**
     * The control is hidden on the home page and whenever there is no model or no current desk.
     */
    private boolean canShow() {
        return mMainActivity.getModel() != null && mMainActivity.getModel().getCurrentDesk() != null&& !mMainActivity.getModel().getCurrentDesk().isHomePage();
    }

    public void checkShowing() {
        if (BrowserSettings.getInstance().getTurnPageState().canFloat() && canShow())
            show();
       else
            hide();
    }

    /**
     * The control is added after the last child so it draws above everything else in the main
     * frame. Params are created only on the first attach and reused afterwards.
     */
    private void show() {
        if (mIsShowing)
            return;

        setVisibility(VISIBLE);

        if (mMain != null && !mIsShowing) {
            if (mMain.indexOfChild(this) < 0) {
                int child = mMain.getChildCount() - 1;
                mMain.addView(this, child + 1);
                createParams();
                setLayoutParams(mFrameParams);
            }
            mIsShowing = true;
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationChanged(Configuration.ORIENTATION_LANDSCAPE);
        }

    }

    /**
     * Visibility is dropped at once, but the view is detached from mMain on a later pass of the
     * message loop, unless it has been shown again by then.
     */
    public void hide() {
        if (!mIsShowing){
            return;
        }

        setVisibility(INVISIBLE);

        if (mMain != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!mIsShowing) {
                        mMain.removeView(PageScrollView.this);
                    }
                }
            });
        }
        mIsShowing = false;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (procTouch(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Raw coordinates are captured on every event so updateViewPosition can use them. On
     * ACTION_UP, hasMoved is returned: after a drag the up is intercepted and the arrow button
     * receives a cancel instead of a click, while a plain tap passes through.
     */
    private boolean procTouch(MotionEvent event) {
        x = event.getRawX();
        y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hasMoved = false;
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                // rawY minus the in-view offset is the view's top on screen. Adding bottomMargin
                // gives a constant, so moving the top by d later changes bottomMargin by -d. For
                // example, top 500 and margin 300 give 800; a top of 450 gives margin 350.
                lasteventX = (int) (x - mTouchStartX);
                lasteventY = (int) (y - mTouchStartY);
                mContainerHeight = lasteventY + mFrameParams.bottomMargin;
                LogUtils.v("mContainerHeight after:" + mContainerHeight);
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                savePosition();
                mTouchStartX = mTouchStartY = 0;
                return hasMoved;
        }
        return false;
    }

    /**
     * Runs on every ACTION_UP, taps included, and commit() writes to storage synchronously.
     */
    private void savePosition() {
        if (mFrameParams == null)
            return;
        String lastPos = mFrameParams.leftMargin + ":" + mFrameParams.bottomMargin;
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(FLOAT_POS, lastPos).commit();
    }

    private void updateViewPosition() {
        int eventx = (int) (x - mTouchStartX);
        int eventY = (int) (this.y - this.mTouchStartY);

        // Integer division runs first: a 1920px display gives 1920/1280*200 = 200, while any
        // height under 1280 gives 0. Positions with the view's top above that limit are ignored.
        if (eventY < 	mDisHeight / 1280  * 200) {
            return;
        }

        final int tsl = this.touchSlop;

        // The view stays put until the finger passes the touch slop from where it went down. After
        // that, hasMoved keeps every later move applied.
        if (hasMoved || Math.abs(lasteventX - eventx) > tsl || Math.abs(lasteventY - eventY) > tsl) {
            this.mFrameParams.leftMargin = eventx;
            this.mFrameParams.bottomMargin = mContainerHeight -eventY;
            trimParams();
            setLayoutParams(this.mFrameParams);
            hasMoved = true;
        }

    }

    /**
     * The old margins are taken as fractions of their old range and scaled to the new range; W is
     * always the longer side and H the shorter. For example, with oldLeft 480, H 1080 and view
     * width 120, lw is 0.5; with W 1920 and view height 240 in landscape, the new leftMargin is
     * 840. The result is then clamped.
     */
    public void orientationChanged(int orientation) {
        if (mFrameParams == null)
            return;

        int oldLeft = mFrameParams.leftMargin;
        int oldTop = mFrameParams.bottomMargin;

        computeDisplaySize();
        int W = mDisWid, H = mDisHei;
        if (W < H) {
            W = mDisHei;
            H = mDisWid;
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            float lw = ((float) oldLeft / (H - getViewWid()));
            this.mFrameParams.leftMargin = (int) (lw * (W - getViewHei()));
            float lh = ((float) oldTop / (W - getViewHei()));
            this.mFrameParams.bottomMargin = (int) (lh * (H - getViewWid()));
        } else {
            float lw = ((float) oldLeft / (W - getViewHei()));
            this.mFrameParams.leftMargin = (int) (lw * (H - getViewWid()));
            float lh = ((float) oldTop / (H - getViewWid()));
            this.mFrameParams.bottomMargin = (int) (lh * (W - getViewHei()));
        }
        trimParams();
        setLayoutParams(this.mFrameParams);
    }


    /**
     * The display size follows the current orientation. This also resets mDisHei, which
     * createParams had set to the main frame's measured height.
     */
    private void computeDisplaySize() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mDisWid = wm.getDefaultDisplay().getWidth();
        mDisHei = wm.getDefaultDisplay().getHeight();
        mDisHeight = wm.getDefaultDisplay().getHeight();
    }


    /**
     * leftMargin is clamped to [0, mDisWid - view width] and bottomMargin to [0, mDisHei - view
     * height]. For example, leftMargin 1000 with width 1080 and view 120 becomes 960.
     */
    private void trimParams() {
        int windowLeft = this.mFrameParams.leftMargin;
        int windowTop = this.mFrameParams.bottomMargin;

        if (windowLeft > 0) {
            if (windowLeft > mDisWid - getViewWid())
                windowLeft = mDisWid - getViewWid();
        } else
            windowLeft = 0;

        if (windowTop >= 0) {
            if (windowTop > mDisHei - getViewHei())
                windowTop = mDisHei - getViewHei();
        } else
            windowTop = 0;
        this.mFrameParams.leftMargin = windowLeft;
        this.mFrameParams.bottomMargin = windowTop;
    }
}
