/*
 * Caches launch-pad layouts in a content-provider table and reads them back. Rows are keyed by
 * scene token and layout name. The synchronized update method turns a layout DTO's JSON into
 * column values with deConstruct and stores it only when its version code is newer than the cached
 * one; passing a null DTO clears every row for the scene. The readers each query the same key
 * sorted by version code descending, so they see the highest-versioned row, and build turns that
 * row's stored groups JSON into a typed list.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.everhomes.compat.launchpad.LaunchPadLayoutGroupDTO;
import com.taltevo.android.cache.provider.CacheProvider.CacheUri;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.launchpad.LaunchPadLayoutDTO;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class LaunchPadLayoutCache {
    private static final String TAG = LaunchPadLayoutCache.class.getName();

    /**
     * The login_account and table_version columns are neither written nor read by this class; only
     * the columns in PROJECTION are used.
     */
    public static final String SQL_CREATE_TABLE = "create table if not exists table_launchpad_layout (_id integer primary key autoincrement, scene_token text, version_code bigint, layout_name text, group_json text, display_name text, login_account bigint, table_version integer);";

    public static final String TABLE_NAME = "table_launchpad_layout";

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_GROUPS_JSON = "group_json";
    public static final String KEY_DISPLAY_NAME = "display_name";
    public static final String KEY_SCENE_TOKEN = "scene_token";
    public static final String KEY_VERSION_CODE = "version_code";
    public static final String KEY_LAYOUT_NAME = "layout_name";

    public static final String[] PROJECTION = {KEY_MAIN_ID, KEY_SCENE_TOKEN, KEY_VERSION_CODE, KEY_LAYOUT_NAME,
            KEY_GROUPS_JSON, KEY_DISPLAY_NAME};

    /**
     * These indexes are positions in PROJECTION, not in the table. Reordering PROJECTION requires
     * renumbering them, or getLong and getString will read the wrong columns.
     */
    private static final int _MAIN_ID = 0;
    private static final int _SCENE_TOKEN = 1;
    private static final int _VERSION_CODE = 2;
    private static final int _LAYOUT_NAME = 3;
    private static final int _GROUPS_JSON = 4;
    public static final int _DISPLAY_NAME = 5;


    /**
     * Reads the groups JSON from whatever row the cursor is already on, so the caller must move
     * the cursor first. A null cursor, an empty column or malformed JSON each yield an empty list
     * instead of an exception.
     */
    private static List<LaunchPadLayoutGroupDTO> build(Cursor cursor) {
        List<LaunchPadLayoutGroupDTO> groups = new ArrayList<>();
        if (cursor == null) {
            return groups;
        }

        String groupJson = cursor.getString(_GROUPS_JSON);
        if (Utils.isNullString(groupJson))
            return groups;

        try {
            // Gson type of the cached list of layout groups; the anonymous TypeToken keeps the
            // element type so Gson builds typed list items.
            groups = GsonHelper.newGson().fromJson(groupJson, new TypeToken<List<LaunchPadLayoutGroupDTO>>() {}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return groups;
    }

    /**
     * Returns null when the DTO is null, its layout JSON is empty, or parsing throws. In those
     * cases values is never created, because the parse comes before it.
     */
    private static ContentValues deConstruct(String sceneToken, LaunchPadLayoutDTO layoutDTO) {
        if (layoutDTO == null) {
            return null;
        }

        ContentValues values = null;
        String json = layoutDTO.getLayoutJson();
        if (!Utils.isNullString(json)) {
            try {
                // If the parse returns a null object, values is still created but holds only the
                // version code. The scene token, name and groups columns are then missing from the
                // insert or update.
                JsonObject jsonObject = GsonHelper.fromJson(json, JsonObject.class);
                values = new ContentValues();
                values.put(KEY_VERSION_CODE, layoutDTO.getVersionCode());
                if (jsonObject != null) {
                    values.put(KEY_SCENE_TOKEN, sceneToken);
                    // A name or display name that is absent or not a JSON primitive becomes "".
                    // For example, a layoutName given as an object is stored as an empty string.
                    values.put(KEY_LAYOUT_NAME, jsonObject.get("layoutName") == null
                            || !jsonObject.get("layoutName").isJsonPrimitive() ? "" :
                            jsonObject.get("layoutName").getAsString());
                    values.put(KEY_DISPLAY_NAME, jsonObject.get("displayName") == null
                            || !jsonObject.get("displayName").isJsonPrimitive() ? "" :
                            jsonObject.get("displayName").getAsString());
                    // The groups element is stored as its raw JSON text, which build later parses
                    // back into LaunchPadLayoutGroupDTO items.
                    values.put(KEY_GROUPS_JSON, jsonObject.get("groups") == null ? "" :
                            jsonObject.get("groups").toString());
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    /**
     * Class-level locking serializes concurrent updates, so the read-compare-write on the version
     * code is not interleaved. The read-only methods take no lock.
     */
    public synchronized static boolean update(Context context, String sceneToken, LaunchPadLayoutDTO layoutDTO) {
        boolean ret = false;
        if (context == null) {
            return ret;
        }

        ContentResolver cr = context.getContentResolver();
        // A null DTO deletes every layout for the scene, whatever its name, and reports true
        // whatever the delete returns.
        if (layoutDTO == null) {
            ret = true;
            String selection = new StringBuilder()
                    .append(KEY_SCENE_TOKEN).append(" = ?")
                    .toString();
            cr.delete(CacheUri.CONTENT_LAUNCHPAD_LAYOUT, selection, new String[]{String.valueOf(sceneToken)});
        } else {
            ContentValues values = deConstruct(sceneToken, layoutDTO);
            String selection = new StringBuilder()
                    .append(KEY_SCENE_TOKEN).append(" = ?")
                    .append(" AND ")
                    .append(KEY_LAYOUT_NAME).append(" = ?")
                    .toString();
            // The lookup matches on the DTO's getName(), while the stored layout_name comes from
            // the JSON's layoutName field. String.valueOf turns a null token or name into the
            // literal "null".
            String[] selectionArgs = new String[]{String.valueOf(sceneToken), String.valueOf(layoutDTO.getName())};
            String sortOrder = new StringBuilder()
                    .append(KEY_VERSION_CODE)
                    .append(" DESC").toString();

            if (values == null) {
                ret = false;
            } else {
                Cursor cursor = null;
                try {
                    cursor = cr.query(CacheUri.CONTENT_LAUNCHPAD_LAYOUT,
                            PROJECTION, selection, selectionArgs, sortOrder);
                    // With no cursor the row is inserted blindly, and true is returned without
                    // checking the insert result.
                    if (cursor == null) {
                        ret = true;
                        cr.insert(CacheUri.CONTENT_LAUNCHPAD_LAYOUT, values);
                    } else if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        long versionCode = cursor.getLong(_VERSION_CODE);
                        // Only a strictly newer version overwrites the cached row. With 5 cached,
                        // an incoming 5 returns false and an incoming 6 updates. The update
                        // applies to every row matching the key, not just the newest.
                        if (layoutDTO.getVersionCode() <= versionCode) {
                            ret = false;
                        } else {
                            int updated = cr.update(CacheUri.CONTENT_LAUNCHPAD_LAYOUT,
                                    values, selection, selectionArgs);
                            // True only if the provider reports at least one updated row.
                            ret = updated <= 0 ? false : true;
                        }
                    } else {
                        // no cached row yet, insert it
                        ret = true;
                        cr.insert(CacheUri.CONTENT_LAUNCHPAD_LAYOUT, values);
                    }
                } finally {
                    Utils.close(cursor);
                }
            }
        }
        return ret;
    }

    /**
     * Returns an empty list when layoutName is empty or no row matches. Otherwise it returns the
     * groups of the highest version_code row, because of the descending sort.
     */
    public static List<LaunchPadLayoutGroupDTO> getLayoutGroupByName(Context context, String sceneToken, String layoutName) {
        List<LaunchPadLayoutGroupDTO> groups = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        if (!Utils.isNullString(layoutName)) {
            String selection = new StringBuilder()
                    .append(KEY_SCENE_TOKEN).append(" = ?")
                    .append(" AND ")
                    .append(KEY_LAYOUT_NAME).append(" = ?")
                    .toString();
            String sortOrder = new StringBuilder()
                    .append(KEY_VERSION_CODE).append(" DESC")
                    .toString();
            Cursor cursor = null;

            try {
                cursor = cr.query(CacheUri.CONTENT_LAUNCHPAD_LAYOUT, PROJECTION, selection,
                        new String[]{String.valueOf(sceneToken), String.valueOf(layoutName)}, sortOrder);
                if (cursor != null) {
                    // build reads the current row, so the cursor must be advanced onto the first
                    // result before calling it.
                    if (cursor.moveToNext()) {
                        groups = build(cursor);
                    }
                }
            } finally {
                Utils.close(cursor);
            }
        }

        // The null branch covers build producing null, which can happen when Gson parses the
        // stored text to null.
        ELog.d(TAG, groups == null ? "launchpad layout<" + layoutName + "> groups empty!!!" : groups.toString());
        return groups;
    }

    /**
     * True when layoutName is empty, the query returns no cursor, no count row comes back, or the
     * count is 0. False only for a positive match count.
     */
    public static boolean isLayoutEmpty(Context context, String sceneToken, String layoutName) {
        boolean isEmpty = true;
        ContentResolver cr = context.getContentResolver();
        if (Utils.isNullString(layoutName)) {
            isEmpty = true;
        } else {
            String selection = new StringBuilder()
                    .append(KEY_SCENE_TOKEN).append(" = ?")
                    .append(" AND ")
                    .append(KEY_LAYOUT_NAME).append(" = ?")
                    .toString();
            String sortOrder = new StringBuilder()
                    .append(KEY_VERSION_CODE).append(" DESC")
                    .toString();
            Cursor cursor = null;

            try {
                // Projecting COUNT(*) makes the provider return a single row whose first column is
                // the number of matching rows.
                cursor = cr.query(CacheUri.CONTENT_LAUNCHPAD_LAYOUT, new String[]{"COUNT(*)"}, selection,
                        new String[]{String.valueOf(sceneToken), String.valueOf(layoutName)}, sortOrder);
                if (cursor == null) {
                    isEmpty = true;
                } else {
                    if (cursor.moveToFirst()) {
                        if (cursor.getInt(0) == 0)
                            isEmpty = true;
                        else
                            isEmpty = false;
                    } else {
                        isEmpty = true;
                    }
                }
            } finally {
                Utils.close(cursor);
            }
        }

        return isEmpty;
    }

    /**
     * Returns the largest cached version_code for the scene and layout, or null when nothing
     * matches. Callers can compare it with a server version before calling update.
     */
    public static Long getLaunchPadLayoutVersion(Context context, String sceneToken, String layoutName) {
        Long version = null;
        ContentResolver cr = context.getContentResolver();
        String selection = new StringBuilder()
                .append(KEY_SCENE_TOKEN).append(" = ?")
                .append(" AND ")
                .append(KEY_LAYOUT_NAME).append(" = ?")
                .toString();
        String sortOrder = new StringBuilder()
                .append(KEY_VERSION_CODE).append(" DESC")
                .toString();
        Cursor cursor = null;

        try {
            // The descending version_code sort puts the newest row first, so reading only the
            // first row gives the maximum.
            cursor = cr.query(CacheUri.CONTENT_LAUNCHPAD_LAYOUT, PROJECTION, selection,
                    new String[]{String.valueOf(sceneToken), String.valueOf(layoutName)}, sortOrder);
            if (cursor == null) {
                version = null;
            } else {
                if (cursor.moveToNext()) {
                    version = cursor.getLong(_VERSION_CODE);
                } else {
                    version = null;
                }
            }
        } finally {
            Utils.close(cursor);
        }

        ELog.d(TAG, version == null ? "launch pad version empty !!!" : "launch pad version: " + version);
        return version;
    }

    /**
     * Returns the display name from the highest-versioned matching row. When no row matches, it
     * returns "".
     */
    public static String getLaunchPadLayoutDisplayName(Context context, String sceneToken, String layoutName) {
        String displayName = "";
        ContentResolver cr = context.getContentResolver();
        String selection = new StringBuilder()
                .append(KEY_SCENE_TOKEN).append(" = ?")
                .append(" AND ")
                .append(KEY_LAYOUT_NAME).append(" = ?")
                .toString();
        String sortOrder = new StringBuilder()
                .append(KEY_VERSION_CODE).append(" DESC")
                .toString();
        Cursor cursor = null;

        try {
            cursor = cr.query(CacheUri.CONTENT_LAUNCHPAD_LAYOUT, PROJECTION, selection,
                    new String[]{String.valueOf(sceneToken), String.valueOf(layoutName)}, sortOrder);
            if (cursor == null) {
                displayName = "";
            } else {
                if (cursor.moveToNext()) {
                    // This may still be null or "" if the stored column was empty, which the log
                    // check below treats as empty.
                    displayName = cursor.getString(_DISPLAY_NAME);
                } else {
                    displayName = "";
                }

            }
        } finally {
            Utils.close(cursor);
        }

        ELog.d(TAG, TextUtils.isEmpty(displayName) ? "launch pad displayName empty !!!" : "launch pad displayName: " + displayName);
        return displayName;
    }
}
