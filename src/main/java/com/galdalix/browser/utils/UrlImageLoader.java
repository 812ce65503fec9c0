/*
 * Loads a page's favicon for an ImageView in up to three steps. A memory LRU keyed by page url
 * answers at once; otherwise a single background thread reads the stored favicon from
 * DataController, and back on the main thread a miss falls through to fetching the site's
 * /favicon.ico with Glide. mRequests remembers the last url each view asked for, and isCurrent
 * compares against it before every late callback so a recycled view never gets an older page's
 * icon. Stale results are dropped without calling the listener.
 */
package com.galdalix.browser.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galdalix.browser.db.DataController;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the favicon of a page URL into an ImageView: from memory, else from the favicons stored by
 * DataController, else the site's /favicon.ico through Glide. Results reach the listener on the
 * main thread, and only for the URL the view asked for last.
 */
public class UrlImageLoader {

    public interface OnImageLoadListener {
        void onImageLoad(ImageView view, Drawable drawable);

        void onError(ImageView view);
    }

    private static final int ICON_SIZE = 96;
    /**
     * No sizeOf override, so the limit counts entries: up to 128 bitmaps, one per page url.
     */
    private static final LruCache<String, Bitmap> sMemory = new LruCache<>(128);
    private static UrlImageLoader sInstance;

    /**
     * A single thread runs the database lookups one at a time, in request order.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let a discarded view drop out of the map without being removed here.
     */
    private final Map<ImageView, String> mRequests = new WeakHashMap<>();
    private Context mContext;

    public static synchronized UrlImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new UrlImageLoader();
        }
        return sInstance;
    }

    public void initCache(Context context) {
        // The application context is kept so no activity is held; without this call each load
        // falls back to the view's application context.
        mContext = context.getApplicationContext();
    }

    public static void clearCache() {
        sMemory.evictAll();
    }

    public void loadImage(final String url, final ImageView view, final OnImageLoadListener listener) {
        if (view == null || listener == null) {
            return;
        }
        // Recorded before the cache check, so a slower load this view started earlier sees it is
        // stale and is dropped.
        mRequests.put(view, url);
        // A null url skips memory, because LruCache rejects null keys.
        Bitmap cached = url == null ? null : sMemory.get(url);
        if (cached != null) {
            // A memory hit reaches the listener right away, on the caller's thread.
            listener.onImageLoad(view, new BitmapDrawable(view.getResources(), cached));
            return;
        }
        final Context context = mContext != null ? mContext : view.getContext().getApplicationContext();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap stored = null;
                try {
                    // Any failure reading the store is treated as no stored icon, which leads on
                    // to the site fetch.
                    stored = DataController.getInstance().getFavicon(context, url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap icon = stored;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view has asked for another url since this lookup started, so neither
                        // success nor error is reported.
                        if (!isCurrent(view, url)) {
                            return;
                        }
                        if (icon != null) {
                            // Only icons from the store are kept in memory; icons fetched by Glide
                            // are not.
                            sMemory.put(url, icon);
                            listener.onImageLoad(view, new BitmapDrawable(view.getResources(), icon));
                        } else {
                            loadSiteIcon(context, url, view, listener);
                        }
                    }
                });
            }
        });
    }

    private void loadSiteIcon(Context context, final String url, final ImageView view,
                              final OnImageLoadListener listener) {
        Uri page = url == null ? null : Uri.parse(url);
        if (page == null || page.getHost() == null
                || !("http".equals(page.getScheme()) || "https".equals(page.getScheme()))) {
            listener.onError(view);
            return;
        }
        String iconUrl = page.getScheme() + "://" + page.getHost() + "/favicon.ico";
        try {
            // override(96) has Glide size the result to 96 by 96 pixels.
            Glide.with(context).load(iconUrl).override(ICON_SIZE).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (isCurrent(view, url)) {
                        listener.onImageLoad(view, resource);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    if (isCurrent(view, url)) {
                        listener.onError(view);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A failure starting the load is reported without the isCurrent check.
            listener.onError(view);
        }
    }

    private boolean isCurrent(ImageView view, String url) {
        String asked = mRequests.get(view);
        // A null url matches only a view whose recorded url is also null.
        return asked == null ? url == null : asked.equals(url);
    }
}
