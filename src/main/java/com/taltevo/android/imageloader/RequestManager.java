package com.taltevo.android.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.taltevo.android.app.TaltevoApp;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads network images into views: network image views (Volley's) load through a shared Volley
 * image loader and cancel their own load when they leave the window; other image views load
 * through Glide, and those loads are kept per context (the activity that shows the view), so
 * cancelAll(activity) stops the ones still running for it.
 */
public class RequestManager {
    private static final Map<Object, List<WeakReference<ImageView>>> sViews = new WeakHashMap<>();
    /** Loader and memory cache of the network image views, made on first use. */
    private static ImageLoader sImageLoader;
    private static LruCache<String, Bitmap> sBitmapCache;

    public static void applyPortrait(ImageView view, String url) {
        applyPortrait(view, 0, 0, url);
    }

    /**
     * placeholderRes shows while loading and when there is no url or it fails.
     */
    public static void applyPortrait(ImageView view, int placeholderRes, String url) {
        applyPortrait(view, 0, placeholderRes, url);
    }

    /**
     * backgroundRes, when not 0, is set as the view's background behind the image.
     */
    public static void applyPortrait(ImageView view, int backgroundRes, int placeholderRes, String url) {
        if (0 != backgroundRes) {
            view.setBackgroundResource(backgroundRes);
        }
        if (view instanceof NetworkImageView) {
            // Such a view loads its own url and shows its default image on every layout while
            // it has none, which would wipe an image set from outside.
            NetworkImageView networkImageView = (NetworkImageView) view;
            networkImageView.setDefaultImageResId(placeholderRes);
            networkImageView.setErrorImageResId(placeholderRes);
            networkImageView.setImageUrl(url, getImageLoader());
            return;
        }
        Context context = view.getContext();
        Glide.with(context)
                .load(url)
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .dontAnimate()
                .into(view);
        synchronized (sViews) {
            List<WeakReference<ImageView>> views = sViews.get(context);
            if (null == views) {
                views = new ArrayList<>();
                sViews.put(context, views);
            }
            boolean present = false;
            for (WeakReference<ImageView> ref : views) {
                if (ref.get() == view) {
                    present = true;
                    break;
                }
            }
            if (!present) {
                views.add(new WeakReference<>(view));
            }
        }
    }

    /**
     * Cancels the loads started for views of tag (a context).
     */
    public static void cancelAll(Object tag) {
        List<WeakReference<ImageView>> views;
        synchronized (sViews) {
            views = sViews.remove(tag);
        }
        if (null == views) {
            return;
        }
        for (WeakReference<ImageView> ref : views) {
            ImageView view = ref.get();
            if (null != view) {
                Glide.clear(view);
            }
        }
    }

    /**
     * Frees the images held in memory. Runs on the main thread.
     */
    public static void clearCache() {
        Glide.get(TaltevoApp.getContext()).clearMemory();
        synchronized (RequestManager.class) {
            if (null != sBitmapCache) {
                sBitmapCache.evictAll();
            }
        }
    }

    private static synchronized ImageLoader getImageLoader() {
        if (null == sImageLoader) {
            final int maxSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
            sBitmapCache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
            RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(TaltevoApp.getContext().getCacheDir(), "images")),
                    new BasicNetwork(new HurlStack()));
            queue.start();
            sImageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return sBitmapCache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    sBitmapCache.put(url, bitmap);
                }
            });
        }
        return sImageLoader;
    }
}
