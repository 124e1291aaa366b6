package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.taltevo.android.cache.provider.CacheProvider.CacheUri;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.launchpad.LaunchPadItemDTO;

import java.util.List;

/**
 * Caches the items of a launchpad group in table_launchpad_items: one row per scene, item
 * location (path) and group instance config, holding the item list as JSON.
 */
public class LaunchPadItemsCache {
    public static final String KEY_SCENE_TOKEN = "scene_token";
    public static final String KEY_PATH = "path";
    public static final String KEY_INSTANCE_CONFIG = "instance_config";
    public static final String KEY_JSON = "json";

    private static final String SELECTION = KEY_SCENE_TOKEN + " = ? AND " + KEY_PATH + " = ? AND "
            + KEY_INSTANCE_CONFIG + " = ?";

    private static String[] args(String sceneToken, String itemLocation, String instanceConfig) {
        // A missing value is stored and looked up as "", so it matches itself.
        return new String[]{sceneToken == null ? "" : sceneToken, itemLocation == null ? "" : itemLocation,
                instanceConfig == null ? "" : instanceConfig};
    }

    /**
     * The cached items in their stored order, or null when none are cached.
     */
    public static List<LaunchPadItemDTO> get(Context context, String sceneToken, String itemLocation, String instanceConfig) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = cr.query(CacheUri.CONTENT_LAUNCHPAD_ITEMS, new String[]{KEY_JSON}, SELECTION,
                    args(sceneToken, itemLocation, instanceConfig), null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return GsonHelper.newGson().fromJson(cursor.getString(0), new TypeToken<List<LaunchPadItemDTO>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        } finally {
            Utils.close(cursor);
        }
    }

    /**
     * Replaces the cached items of the group with the given list.
     */
    public static synchronized void update(Context context, String sceneToken, String itemLocation, String instanceConfig, List<LaunchPadItemDTO> items) {
        ContentResolver cr = context.getContentResolver();
        String[] args = args(sceneToken, itemLocation, instanceConfig);
        cr.delete(CacheUri.CONTENT_LAUNCHPAD_ITEMS, SELECTION, args);
        if (items == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(KEY_SCENE_TOKEN, args[0]);
        values.put(KEY_PATH, args[1]);
        values.put(KEY_INSTANCE_CONFIG, args[2]);
        values.put(KEY_JSON, GsonHelper.toJson(items));
        cr.insert(CacheUri.CONTENT_LAUNCHPAD_ITEMS, values);
    }
}
