/*
 * Expects a view's intercept and touch events in order, while the Callback finds the touched row,
 * the content that moves and whether it may be dismissed. onInterceptTouchEvent watches from down
 * until the finger passes the slop, then claims the gesture; onTouchEvent moves the content by
 * translation and on release flings it out with dismissChild or snaps it back to zero. One
 * VelocityTracker and the current-row fields are shared by both methods, so one gesture is tracked
 * at a time.
 */
package com.galdalix.browser.view.tab.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

/**
 * Swipe a row sideways to dismiss it: the row's content follows the finger, and is flung away
 * (then reported dismissed) when moved far or fast enough, else it slides back.
 */
public class SwipeScreenHelper {
    /**
     * X moves translationX; any other value, Y included, acts on translationY.
     */
    public static final int X = 0;
    public static final int Y = 1;

    /**
     * Scaled by densityScale at release: at density 3 a fling must pass 300 px/s.
     */
    private static final float SWIPE_ESCAPE_VELOCITY = 100f; // dp/s
    private static final int MAX_ESCAPE_ANIMATION_DURATION = 250; // ms
    private static final int SNAP_ANIM_LEN = 150; // ms
    /**
     * Past 40% of its size a row is swiped far enough: 400 px on a 1000 px row.
     */
    private static final float DISMISS_FRACTION = 0.4f;

    public interface Callback {
        View getChildAtPosition(MotionEvent ev);

        View getChildContentView(View v);

        boolean canChildBeDismissed(View v);

        void onBeginDrag(View v);

        void onChildDismissed(View v);

        void onDragCancelled(View v);
    }

    private final int mSwipeDirection;
    private final Callback mCallback;
    private final float mDensityScale;
    private final float mPagingTouchSlop;
    private final VelocityTracker mVelocityTracker = VelocityTracker.obtain();

    private float mInitialTouchPos;
    private boolean mDragging;
    private View mCurrView;
    private View mCurrAnimView;
    private boolean mCanCurrViewBeDimissed;

    public SwipeScreenHelper(int swipeDirection, Callback callback, float densityScale, float pagingTouchSlop) {
        mSwipeDirection = swipeDirection;
        mCallback = callback;
        mDensityScale = densityScale;
        mPagingTouchSlop = pagingTouchSlop;
    }

    private float getPos(MotionEvent ev) {
        return mSwipeDirection == X ? ev.getX() : ev.getY();
    }

    private float getSize(View v) {
        return mSwipeDirection == X ? v.getMeasuredWidth() : v.getMeasuredHeight();
    }

    private float getTranslation(View v) {
        return mSwipeDirection == X ? v.getTranslationX() : v.getTranslationY();
    }

    private void setTranslation(View v, float translate) {
        if (mSwipeDirection == X) {
            v.setTranslationX(translate);
        } else {
            v.setTranslationY(translate);
        }
    }

    private float getVelocity(VelocityTracker vt) {
        return mSwipeDirection == X ? vt.getXVelocity() : vt.getYVelocity();
    }

    private ObjectAnimator createTranslationAnimation(View v, float newPos) {
        return ObjectAnimator.ofFloat(v, mSwipeDirection == X ? "translationX" : "translationY", newPos);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = false;
                // A down on no row leaves mCurrView null, so the moves that follow are ignored and
                // nothing is claimed.
                mCurrView = mCallback.getChildAtPosition(ev);
                mVelocityTracker.clear();
                if (mCurrView != null) {
                    // Without a content view the whole row moves.
                    mCurrAnimView = mCallback.getChildContentView(mCurrView);
                    if (mCurrAnimView == null) {
                        mCurrAnimView = mCurrView;
                    }
                    mCanCurrViewBeDimissed = mCallback.canChildBeDismissed(mCurrView);
                    mVelocityTracker.addMovement(ev);
                    mInitialTouchPos = getPos(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrView != null) {
                    mVelocityTracker.addMovement(ev);
                    float delta = getPos(ev) - mInitialTouchPos;
                    if (Math.abs(delta) > mPagingTouchSlop) {
                        mCallback.onBeginDrag(mCurrView);
                        mDragging = true;
                        // The start is rebased to the touch minus any leftover translation so the
                        // content does not jump: touch 130 with translation 0 starts at 130, and
                        // later deltas count from there.
                        mInitialTouchPos = getPos(ev) - getTranslation(mCurrAnimView);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap or a move that never passed the slop ends here.
                mDragging = false;
                mCurrView = null;
                mCurrAnimView = null;
                break;
            default:
                break;
        }
        return mDragging;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Without an active drag, events are left unhandled.
        if (!mDragging) {
            return false;
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_MOVE:
                if (mCurrView != null) {
                    float delta = getPos(ev) - mInitialTouchPos;
                    if (!mCanCurrViewBeDimissed) {
                        // Rubber band: the row moves a little and comes back.
                        float size = getSize(mCurrAnimView);
                        float maxScroll = 0.15f * size;
                        // A sine curve capped at 15% of the size: on a 1000 px row a 500 px pull
                        // gives 150·sin(π/4) ≈ 106 px, and pulls of 1000 px or more stay at 150.
                        delta = Math.abs(delta) >= size ? (delta > 0 ? maxScroll : -maxScroll)
                                : maxScroll * (float) Math.sin((delta / size) * (Math.PI / 2));
                    }
                    setTranslation(mCurrAnimView, delta);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrView != null) {
                    // Units of 1000 give pixels per second.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float escapeVelocity = SWIPE_ESCAPE_VELOCITY * mDensityScale;
                    float velocity = getVelocity(mVelocityTracker);
                    float translation = getTranslation(mCurrAnimView);
                    boolean childSwipedFarEnough = Math.abs(translation) > DISMISS_FRACTION * getSize(mCurrAnimView);
                    // A fast fling counts only in the direction the row has moved; with no
                    // translation only a negative velocity matches.
                    boolean childSwipedFastEnough = Math.abs(velocity) > escapeVelocity
                            && (velocity > 0) == (translation > 0);
                    if (mCanCurrViewBeDimissed && (childSwipedFarEnough || childSwipedFastEnough)) {
                        // Only a fast fling passes its velocity, which times the fling; a far but
                        // slow swipe passes 0 and takes the fixed 250 ms.
                        dismissChild(mCurrView, childSwipedFastEnough ? velocity : 0f);
                    } else {
                        // onDragCancelled is called as the snap-back starts, not when it ends.
                        mCallback.onDragCancelled(mCurrView);
                        snapChild(mCurrView);
                    }
                }
                mDragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Flings the row out in the swipe's direction (right when the velocity is 0 and the row has
     * not moved), then tells the callback it was dismissed.
     */
    public void dismissChild(final View view, float velocity) {
        View content = mCallback.getChildContentView(view);
        final View animView = content != null ? content : view;
        float size = getSize(animView);
        // The target is a full size off along the axis: a 1000 px row moving left goes to -1000.
        float newPos = (velocity < 0 || (velocity == 0 && getTranslation(animView) < 0)) ? -size : size;
        int duration = MAX_ESCAPE_ANIMATION_DURATION;
        // Time to cover the remaining distance at the release speed, capped at 250 ms: 600 px at
        // 4000 px/s gives 150 ms, while 600 px at 1000 px/s gives 600 ms, capped to 250.
        if (velocity != 0) {
            duration = Math.min(duration,
                    (int) (Math.abs(newPos - getTranslation(animView)) * 1000f / Math.abs(velocity)));
        }
        ObjectAnimator anim = createTranslationAnimation(animView, newPos);
        anim.setDuration(duration);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs when the animator is cancelled, so a cancelled fling
                // still reports the row dismissed.
                mCallback.onChildDismissed(view);
            }
        });
        anim.start();
    }

    private void snapChild(View view) {
        View content = mCallback.getChildContentView(view);
        // Returns the content to 0 over 150 ms; no callback follows.
        ObjectAnimator anim = createTranslationAnimation(content != null ? content : view, 0);
        anim.setDuration(SNAP_ANIM_LEN);
        anim.start();
    }
}
