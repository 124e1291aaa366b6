/*
 * Maps PathConfig fields to and from the columns of table_path_config. build reads by position, so
 * the column order in PROJECTION and the indexes used in build must change together.
 */
package com.taltevo.android.browser;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Converts PathConfig to and from rows of table_path_config.
 */
public class PathConfigBuilder {
    private static final String KEY_NAMESPACE = "namespace";
    private static final String KEY_TYPE = "type";
    private static final String KEY_VERSION = "version";
    private static final String KEY_PATH = "path";
    private static final String KEY_REMARK = "remark";

    /**
     * Order matters: namespace, type, version, path and remark are read back as indexes 0 to 4 by
     * build.
     */
    public static final String[] PROJECTION = {KEY_NAMESPACE, KEY_TYPE, KEY_VERSION, KEY_PATH, KEY_REMARK};

    /**
     * Reads the row the cursor sits on; the cursor must come from a PROJECTION query.
     */
    public static PathConfig build(Cursor cursor) {
        PathConfig config = new PathConfig();
        config.namespace = cursor.getString(0);
        config.type = cursor.getInt(1);
        config.version = cursor.getInt(2);
        config.path = cursor.getString(3);
        config.remark = cursor.getString(4);
        return config;
    }

    public static ContentValues toContentValues(PathConfig config) {
        // Keys are the same column names as PROJECTION, so a stored row reads back through build
        // unchanged.
        ContentValues values = new ContentValues();
        values.put(KEY_NAMESPACE, config.namespace);
        values.put(KEY_TYPE, config.type);
        values.put(KEY_VERSION, config.version);
        values.put(KEY_PATH, config.path);
        values.put(KEY_REMARK, config.remark);
        return values;
    }
}
