/*
 * Animates the four bar edges of a FullCtl together over a chosen time. The set...To calls only
 * record targets; start snapshots the current and target values and, on each frame, writes the
 * interpolated values back to the FullCtl. Because each animation starts from the last values
 * written, a restart mid-way continues from where the bars stand.
 */
package com.galdalix.browser.view.full;

import android.animation.ValueAnimator;

/**
 * Moves the four bar edges of {@link FullCtl} from where they are to the targets set with the
 * set...To methods. The mLinear fields hold those targets.
 */
public class FullAnim {

    public float mLinearControlBottom;
    public float mLinearContentTop;
    public float mLinearContentBottom;
    public float mLinearBottomTop;

    /**
     * The last values written to FullCtl; they start at 0, so the first animation runs from 0.
     */
    private float mControlBottom;
    private float mContentTop;
    private float mContentBottom;
    private float mBottomTop;

    private final FullCtl mFullCtl;
    private ValueAnimator mAnimator;

    public FullAnim(FullCtl fullCtl) {
        mFullCtl = fullCtl;
    }

    public void setControlBottomTo(float to) {
        mLinearControlBottom = to;
    }

    public void setContentTopTo(float to) {
        mLinearContentTop = to;
    }

    public void setContentBottomTo(float to) {
        mLinearContentBottom = to;
    }

    public void setBottomTopTo(float to) {
        mLinearBottomTop = to;
    }

    public void start(long ms) {
        // Cancelling keeps the current values, so the new animation starts where the old one
        // stopped.
        stop();
        final float fromControlBottom = mControlBottom;
        final float fromContentTop = mContentTop;
        final float fromContentBottom = mContentBottom;
        final float fromBottomTop = mBottomTop;
        // Targets are copied, so set...To calls made while an animation runs take effect only on
        // the next start.
        final float toControlBottom = mLinearControlBottom;
        final float toContentTop = mLinearContentTop;
        final float toContentBottom = mLinearContentBottom;
        final float toBottomTop = mLinearBottomTop;
        // A 0 to 1 fraction that uses ValueAnimator's default accelerate-decelerate easing.
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(ms);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // Each edge moves from + (to − from) × f: from 0 to 120 at f = 0.25 gives 30.
                mControlBottom = fromControlBottom + (toControlBottom - fromControlBottom) * f;
                mContentTop = fromContentTop + (toContentTop - fromContentTop) * f;
                mContentBottom = fromContentBottom + (toContentBottom - fromContentBottom) * f;
                mBottomTop = fromBottomTop + (toBottomTop - fromBottomTop) * f;
                // All four edges are pushed on every frame, even ones that don't move.
                mFullCtl.setControlBottom(mControlBottom);
                mFullCtl.setContentTop(mContentTop);
                mFullCtl.setContentBottom(mContentBottom);
                mFullCtl.setBottomTop(mBottomTop);
            }
        });
        mAnimator.start();
    }

    public void stop() {
        if (mAnimator != null) {
            // cancel stops updates where they are; nothing jumps to the target.
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
