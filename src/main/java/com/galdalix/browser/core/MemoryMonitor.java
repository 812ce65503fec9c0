/*
 * Caps how many desks keep their page views alive. freeMemory passes the cap to a Delegate. The
 * default delegate walks the desks and has hidden ones beyond the cap save their state and drop
 * their views. destroy drops the delegate, so later freeMemory calls do nothing.
 */
package com.galdalix.browser.core;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Limits how many desks keep live page views: beyond the limit, the hidden desks used longest
 * ago save their history and drop their views, to be rebuilt when shown again.
 */
public class MemoryMonitor {

    public interface Delegate {
        /**
         * Frees the views of hidden desks beyond maxActive live ones.
         */
        void freeMemory(int maxActive);
    }

    private final int mMaxActive;
    private Delegate mDelegate;

    public MemoryMonitor(int maxActive, Delegate delegate) {
        mMaxActive = maxActive;
        mDelegate = delegate;
    }

    /**
     * The most desks open at once, after the device's memory class.
     */
    public static int getDefaultMaxActiveDesks(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The memory class is the per-app heap limit in megabytes; without an ActivityManager, 16
        // is assumed, which falls into the lowest tier. 256 and up gives 16 desks, 128 to 255
        // gives 10, and anything less gives 6.
        int memoryClass = am != null ? am.getMemoryClass() : 16;
        if (memoryClass >= 256) {
            return 16;
        }
        if (memoryClass >= 128) {
            return 10;
        }
        return 6;
    }

    public static Delegate getDefaultDelegate(final SunViewAdapter adapter) {
        return new Delegate() {
            @Override
            public void freeMemory(int maxActive) {
                int live = 0;
                // Walks from the last desk to the first, skipping the current desk and desks
                // already freed. Every other desk counts as live, and from the maxActive-th one
                // on, hidden desks are freed. With maxActive 6, the five live desks nearest the
                // end stay, so together with the current desk at most six remain, unless visible
                // desks are among those counted.
                for (int i = adapter.getCount() - 1; i >= 0; i--) {
                    Tab desk = adapter.getDesk(i);
                    if (desk == adapter.getCurrentDesk() || desk.isSavedAndViewDestroyed()) {
                        continue;
                    }
                    if (++live >= maxActive && desk.isHidden()) {
                        desk.saveStateAndDestroy();
                    }
                }
            }
        };
    }

    public void freeMemory() {
        if (mDelegate != null) {
            mDelegate.freeMemory(mMaxActive);
        }
    }

    public void destroy() {
        mDelegate = null;
    }
}
