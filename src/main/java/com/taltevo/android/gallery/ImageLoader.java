package com.taltevo.android.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.taltevo.android.sdk.widget.imageviewer.PhotoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the pages of the image viewer through Glide, scaled to at most the given size. The
 * bitmap of each page on show is kept by url, so the viewer can scan it for a QR code; the page
 * being looked at loads first.
 */
public class ImageLoader {
    private final Context mContext;
    private final int mMaxImageSize;
    private int mCurrentIndex;
    /**
     * Bitmaps of the pages on show, by url. Read from worker threads, so access is synchronized.
     */
    private final Map<String, Bitmap> mBitmaps = new HashMap<>();
    /**
     * The url each page view shows, so destroyImage can drop its bitmap.
     */
    private final Map<PhotoView, String> mViewUrls = new HashMap<>();

    public ImageLoader(Context context, int maxImageSize) {
        mContext = context;
        mMaxImageSize = maxImageSize;
    }

    /**
     * The page the user is looking at; its load gets the highest priority.
     */
    public void setCurrentIndex(int index) {
        mCurrentIndex = index;
    }

    /**
     * The bitmap shown for url, or null if it has not loaded (or its page is gone).
     */
    public Bitmap getCacheBitmap(String url) {
        synchronized (mBitmaps) {
            return mBitmaps.get(url);
        }
    }

    /**
     * Copies the original image of url (a local path or a network url, taken from Glide's disk
     * cache or downloaded) to outPath. Blocks, so it runs on a worker thread; on failure no file
     * is written.
     */
    public void saveOut(String url, String outPath) {
        try {
            File source = new File(url);
            if (!source.exists()) {
                source = Glide.with(mContext.getApplicationContext()).load(url)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            }
            copy(source, new File(outPath));
        } catch (Exception e) {
            e.printStackTrace();
            new File(outPath).delete();
        }
    }

    /**
     * Loads url into photoView; the view shows its loading state until the load ends.
     */
    public void displayImage(final String url, final PhotoView photoView, int position) {
        synchronized (mBitmaps) {
            mViewUrls.put(photoView, url);
        }
        Glide.with(mContext).load(url).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .override(mMaxImageSize, mMaxImageSize)
                .fitCenter()
                .priority(position == mCurrentIndex ? Priority.IMMEDIATE : Priority.NORMAL)
                .into(new BitmapImageViewTarget(photoView) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        photoView.setLoading(true);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        super.onResourceReady(resource, glideAnimation);
                        photoView.setLoading(false);
                        synchronized (mBitmaps) {
                            mBitmaps.put(url, resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        photoView.setLoading(false);
                    }
                });
    }

    /**
     * Stops the load of a page that left the pager and forgets its bitmap, which Glide may reuse.
     */
    public void destroyImage(PhotoView view) {
        synchronized (mBitmaps) {
            String url = mViewUrls.remove(view);
            if (null != url && !mViewUrls.containsValue(url)) {
                mBitmaps.remove(url);
            }
        }
        Glide.clear(view);
    }

    /**
     * Forgets every kept bitmap and page.
     */
    public void clearCache() {
        synchronized (mBitmaps) {
            mBitmaps.clear();
            mViewUrls.clear();
        }
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
