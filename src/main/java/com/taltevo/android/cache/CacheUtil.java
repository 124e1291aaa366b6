package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.app.TaltevoApp;

import java.io.File;

/**
 * Helpers shared by the caches: the disk cache folder and the bundle for the provider's
 * "function_cache" call.
 */
public class CacheUtil {
    public static final String KEY_URI = "uri";
    public static final String KEY_SELECTION = "selection";
    public static final String KEY_SELECTION_ARGS = "selection_args";
    public static final String KEY_VALUES = "values";

    private static final String CACHE_DIR_NAME = "taltevo";

    /**
     * The app's cache folder on external storage when it is mounted, otherwise the internal one.
     * The folder is created if needed.
     */
    public static File generateCacheDir(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, CACHE_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Bytes free for the app on the storage that holds its cache folder; 0 when it can't be told.
     */
    public static long diskFreeToUse() {
        Context context = TaltevoApp.getContext();
        if (context == null) {
            return 0;
        }
        return generateCacheDir(context).getUsableSpace();
    }

    /**
     * Packs a replace job for CacheProvider.call(FUNCTION_CACHE): the rows matching selection are
     * deleted, then values are inserted.
     */
    public static Bundle toBundle(Uri uri, String selection, String[] selectionArgs, ContentValues[] values) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_URI, uri);
        bundle.putString(KEY_SELECTION, selection);
        bundle.putStringArray(KEY_SELECTION_ARGS, selectionArgs);
        bundle.putParcelableArray(KEY_VALUES, values);
        return bundle;
    }
}
