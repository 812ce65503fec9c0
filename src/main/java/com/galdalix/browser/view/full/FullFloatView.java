/*
 * Shows a draggable floating image button inside the window's main FrameLayout while fullscreen is
 * active, stacked just above the content layout. A tap calls doShowTopAndBot(3) on the FullCtl and
 * removes the button. A drag moves it by rewriting its bottom-start margins, which trimParams
 * clamps to the display, and orientationChanged rescales those margins. The instance registers
 * with EventBus when built so skin changes refresh its icon, and it unregisters on hide, after
 * which it gets no more events; show and hide also post EvtCustomView.
 */
package com.galdalix.browser.view.full;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galdalix.browser.evt.EvtCustomView;
import com.galdalix.browser.night.NightManager;
import com.galdalix.browser.utils.DisplayTool;
import com.solverio.search.R;
import com.zhy.changeskin.SkinManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FullFloatView implements View.OnTouchListener {
    private FullCtl mFullscreen;
    private WindowManager mWindowManager;
    private Context mContext;
    private int mDisWid;
    private int mDisHei;
    private ImageView mFloatContent;
    /**
     * Cached icon; null means the next getExitFullDrawable call loads it again.
     */
    private Drawable exitIcon = null;
    private int mImageHeight;
    private int mImageWidth;
    /**
     * Set once a drag passes the touch slop; while true, ACTION_UP is consumed so the click
     * listener does not fire.
     */
    private boolean hasMoved = false;
    /**
     * Screen position of the view's top-left corner at the last applied move (raw touch minus the
     * touch offset inside the view).
     */
    private int lasteventX = 0;
    private int lasteventY = 0;
    private float x;
    private float y;
    private float mTouchStartX;
    private float mTouchStartY;
    /**
     * Captured on ACTION_DOWN as the top edge's screen y plus bottomMargin, so bottomMargin =
     * mContainerHeight - newTop keeps the view under the finger: top 1500 with margin 200 gives
     * 1700, and a new top of 1400 gives margin 300.
     */
    private int mContainerHeight = 0;
    private int touchSlop;
    private boolean mIsShowing;
    private FrameLayout.LayoutParams mFrameParams;
    private FrameLayout mMain;
    private FrameLayout mContent;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinChanged(NightManager.EvtSkinChanged evt) {
        // Clearing the cache makes the next lookup read the drawable from the newly applied skin.
        exitIcon = null;
        Drawable drawable = getExitFullDrawable();
        mFloatContent.setImageDrawable(drawable);
    }

    /**
     * Loads the drawable by name from the current skin resources only when nothing is cached. A
     * failed lookup is printed and yields null, which is not cached, so the next call tries again.
     */
    private Drawable getExitFullDrawable() {
        if (exitIcon == null) {
            try {
                exitIcon = SkinManager.getInstance().getResourceManager()
                        .getDrawableByName("skin_fullctl");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return exitIcon;
    }

    FullFloatView(Context ctx, FullCtl fullscreen) {
        mContext = ctx;
        touchSlop = ViewConfiguration.get(ctx).getScaledTouchSlop();
        mFullscreen = fullscreen;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Window win = fullscreen.mWindow;
        mMain = win.findViewById(R.id.mainlayout);
        mContent = win.findViewById(R.id.contentlayout);
        // Order matters: createParams needs both the display width and the icon size set by the
        // two calls before it.
        computeDisplaySize();
        creatFloatView();
        createParams();

        EventBus.getDefault().register(this);
    }

    private void creatFloatView() {
        mFloatContent = new ImageView(mContext);
        Drawable drawable = getExitFullDrawable();
        // With no drawable the icon size stays 0, so the layout params are 0x0.
        if (drawable != null) {
            mImageWidth = drawable.getIntrinsicWidth();
            mImageHeight = drawable.getIntrinsicHeight();
        }
        mFloatContent.setImageDrawable(drawable);
        mFloatContent.setVisibility(View.INVISIBLE);
        mFloatContent.setOnTouchListener(this);
        mFloatContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mFullscreen.doShowTopAndBot(3);
                hide();
            }
        });

    }

    private void createParams() {
        // Default spot is 20dp from the right edge and one icon height plus 20dp above the bottom:
        // a 1080px display, 96px icon and 20dp = 60px give leftMargin 924 and bottomMargin 156.
        int defaultToRight = DisplayTool.dipToPixel(20);
        mFrameParams = new FrameLayout.LayoutParams(mImageWidth, mImageHeight, Gravity.START | Gravity.BOTTOM);
        mFrameParams.leftMargin = mDisWid - defaultToRight - mImageWidth;
        mFrameParams.bottomMargin = mImageHeight + defaultToRight;
    }

    public void show() {
        // Repeated calls are ignored, so the view is never added twice.
        if (mIsShowing) return;
        mFloatContent.setVisibility(View.VISIBLE);
        if (mMain != null && !mIsShowing) {
            // Inserting right after mContent draws the button over the page content; if mContent
            // is not a child, the index is -1 and the button goes in at 0.
            int index = mMain.indexOfChild(mContent);
            mMain.addView(mFloatContent, index + 1, mFrameParams);
            mIsShowing = true;
        }

        EventBus.getDefault().post(new EvtCustomView(true));
    }

    public void hide() {
        if (!mIsShowing) return;
        mFloatContent.setVisibility(View.INVISIBLE);
        if (mMain != null && mIsShowing) {
            mMain.removeView(mFloatContent);
            mIsShowing = false;
            // Unregisters from EventBus, so skin changes after this no longer update the icon.
            this.destroy();
        }
        EventBus.getDefault().post(new EvtCustomView(false));
    }

    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw screen coordinates, shared with updateViewPosition through the fields.
        x = event.getRawX();
        y = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hasMoved = false;
                // Offset of the touch inside the button, kept so the grab point stays fixed during
                // a drag.
                mTouchStartX = event.getX(); 
                mTouchStartY = event.getY();
                lasteventX = (int) (x - mTouchStartX);
                lasteventY = (int) (y - mTouchStartY);
                mContainerHeight = lasteventY + mFrameParams.bottomMargin;
                break;

            case MotionEvent.ACTION_MOVE:
                updateViewPosition();
                break;

            case MotionEvent.ACTION_UP:
                mTouchStartX = mTouchStartY = 0;
                // Returning true hides this ACTION_UP from the view's own touch handling, so a
                // drag does not end in a click.
                if (hasMoved) return true;
                break;
        }
        // Returning false lets the ImageView handle the event itself, which is what turns a plain
        // tap into onClick.
        return false;
    }

    private void updateViewPosition() {
        int eventX = (int)(x - mTouchStartX);
        int eventY = (int)(y - mTouchStartY);
        final int dragSlop = touchSlop;

        // Movement starts only after one axis moves more than the touch slop; once started, every
        // later move is applied.
        if (hasMoved || Math.abs(lasteventX - eventX) > dragSlop
                || Math.abs(lasteventY - eventY) > dragSlop) {
            mFrameParams.leftMargin = eventX;
            mFrameParams.bottomMargin = mContainerHeight - eventY;
            trimParams();
            mFloatContent.setLayoutParams(mFrameParams);
            hasMoved = true;
            lasteventX = eventX;
            lasteventY = eventY;
        }
    }

    // Rescales the current margins proportionally to the rotated display.
    void orientationChanged(int orientation) {
        // Margins are read before computeDisplaySize, because the scaling needs the old values.
        final int lx = mFrameParams.leftMargin;
        final int ly = mFrameParams.bottomMargin;
        computeDisplaySize();
        int swap;
        int w = mDisWid;
        int h = mDisHei;
        // w is made the longer side and h the shorter, whatever the display reports.
        if (w <= h) {
            swap = h;
            h = w;
            w = swap;
        }
        float factor = 0;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The margin's share of its old travel range is moved onto the new range: w=1920,
            // h=1080, a 96px icon and lx=492 give 492/984 = 0.5 and leftMargin 0.5*1824 = 912.
            factor = (float) lx / (h - mImageWidth);
            mFrameParams.leftMargin = (int)(factor * (w - mImageHeight));
            factor = (float) ly / (w - mImageHeight);
            mFrameParams.bottomMargin = (int)(factor * (h - mImageWidth));
        } else {
            factor = (float) lx / (w - mImageHeight);
            mFrameParams.leftMargin = (int)(factor * (h - mImageWidth));
            factor = (float) ly / (h - mImageWidth);
            mFrameParams.bottomMargin = (int)(factor * (w - mImageHeight));
        }

        // Clamp after rescaling, since truncation and the new display size can push the margins
        // out of range.
        trimParams();
        mFloatContent.setLayoutParams(mFrameParams);
    }

    private void computeDisplaySize() {
        mDisWid = mWindowManager.getDefaultDisplay().getWidth();
        mDisHei = mWindowManager.getDefaultDisplay().getHeight();
    }

    // Keeps the floating button inside the display bounds.
    private void trimParams() {
        int l = mFrameParams.leftMargin;
        if (l < 0) {
            l = 0;
        } else {
            // The upper bound keeps the whole icon visible: on a 1080px display with a 96px icon
            // the largest leftMargin is 984.
            if (l > mDisWid - mImageWidth) l = mDisWid - mImageWidth;
        }
        int b = mFrameParams.bottomMargin;
        if (b < 0) {
            b = 0;
        } else {
            if (b > mDisHei - mImageHeight) b = mDisHei - mImageHeight;
        }

        mFrameParams.leftMargin = l;
        mFrameParams.bottomMargin = b;
    }

}
