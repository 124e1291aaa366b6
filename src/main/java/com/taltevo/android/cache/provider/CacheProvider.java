package com.taltevo.android.cache.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.taltevo.android.cache.CacheUtil;
import com.taltevo.android.preferences.LocalPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Content provider over the app database that CacheDBHelper creates. The first path segment of a
 * uri is the table name, an optional second segment is a row _id, and the query parameter
 * "limit" (e.g. "0,15") limits a query.
 *
 * Every table carries login_account: inserts are stamped with the logged-on uid and every
 * query, update and delete only sees that uid's rows, so accounts sharing a device keep apart.
 */
public class CacheProvider extends ContentProvider {
    public static final String AUTHORITY = "com.taltevo.android.cache";

    /**
     * call() method: deletes the rows matched by the bundle's selection and inserts the bundle's
     * values, in one transaction. The bundle is built by CacheUtil.toBundle.
     */
    public static final String FUNCTION_CACHE = "function_cache";

    public static final String PARAM_LIMIT = "limit";

    public static final class CacheUri {
        public static final Uri CONTENT_POST = build("table_post_cache");
        public static final Uri CONTENT_LAUNCHPAD_LAYOUT = build("table_launchpad_layout");
        public static final Uri CONTENT_LAUNCHPAD_ITEMS = build("table_launchpad_items");
        public static final Uri CONTENT_NGROUP = build(CacheDBHelper.TableNames.TABLE_NEIGHBOR_GROUP);
        public static final Uri CONVERSATION_MESSAGE = build("table_conversation_message");
        public static final Uri SESSION_STORE = build("table_session_store");
        public static final Uri MESSAGE_SNAPSHOT = build("table_message_snapshot");
        public static final Uri ASSIST_INFO = build("table_assist_info");
        public static final Uri ENTITY = build("table_entity");
        public static final Uri SCENE = build("table_scene");
        public static final Uri DRAFT = build(CacheDBHelper.TableNames.TABLE_DRAFT);
        public static final Uri PATH_REFERENCE = build("table_path_config");

        private static Uri build(String table) {
            return Uri.parse("content://" + AUTHORITY + "/" + table);
        }
    }

    private CacheDBHelper mDBHelper;

    @Override
    public boolean onCreate() {
        mDBHelper = CacheDBHelper.getInstance(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = db.query(getTable(uri), projection, where, args.toArray(new String[args.size()]),
                null, null, sortOrder, uri.getQueryParameter(PARAM_LIMIT));
        cursor.setNotificationUri(getContext().getContentResolver(), getTableUri(uri));
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        long id = db.insert(getTable(uri), null, stamp(values));
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(getTableUri(uri), id);
    }

    /**
     * Null entries in the array are skipped. Returns the number of rows inserted.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            count = insertAll(db, getTable(uri), values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        int count = db.update(getTable(uri), values, where, args.toArray(new String[args.size()]));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        int count = db.delete(getTable(uri), where, args.toArray(new String[args.size()]));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /**
     * Only FUNCTION_CACHE is known; other methods return null. The result holds the number of
     * rows inserted under "count".
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!FUNCTION_CACHE.equals(method) || extras == null) {
            return null;
        }
        Uri uri = extras.getParcelable(CacheUtil.KEY_URI);
        Parcelable[] parcelables = extras.getParcelableArray(CacheUtil.KEY_VALUES);
        ContentValues[] values = new ContentValues[parcelables == null ? 0 : parcelables.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = (ContentValues) parcelables[i];
        }
        List<String> args = new ArrayList<>();
        String where = where(uri, extras.getString(CacheUtil.KEY_SELECTION),
                extras.getStringArray(CacheUtil.KEY_SELECTION_ARGS), args);

        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        int count;
        db.beginTransaction();
        try {
            db.delete(getTable(uri), where, args.toArray(new String[args.size()]));
            count = insertAll(db, getTable(uri), values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(uri);

        Bundle result = new Bundle();
        result.putInt("count", count);
        return result;
    }

    private int insertAll(SQLiteDatabase db, String table, ContentValues[] values) {
        int count = 0;
        if (values == null) {
            return count;
        }
        for (ContentValues value : values) {
            if (value == null) {
                continue;
            }
            if (db.insert(table, null, stamp(value)) >= 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Adds the account and the schema version to a row about to be inserted.
     */
    private ContentValues stamp(ContentValues values) {
        ContentValues stamped = values == null ? new ContentValues() : new ContentValues(values);
        stamped.put(CacheDBHelper.KEY_LOGIN_ACCOUNT, LocalPreferences.getUid(getContext()));
        stamped.put(CacheDBHelper.KEY_TABLE_VERSION, CacheDBHelper.DATABASE_VERSION);
        return stamped;
    }

    /**
     * Builds "login_account = ? [AND _id = ?] [AND ((selection))]" and fills args in the same
     * order. The caller's selection is wrapped in two parentheses.
     */
    private String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        StringBuilder where = new StringBuilder(CacheDBHelper.KEY_LOGIN_ACCOUNT + " = ?");
        args.add(String.valueOf(LocalPreferences.getUid(getContext())));

        List<String> segments = uri.getPathSegments();
        if (segments.size() > 1) {
            where.append(" AND _id = ?");
            args.add(segments.get(1));
        }
        if (!TextUtils.isEmpty(selection)) {
            where.append(" AND ((").append(selection).append("))");
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        return where.toString();
    }

    private static String getTable(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return segments.get(0);
    }

    private static Uri getTableUri(Uri uri) {
        return Uri.parse("content://" + AUTHORITY + "/" + getTable(uri));
    }

    /**
     * Observers of the table uri hear about every change in it, row uris included.
     */
    private void notifyChange(Uri uri) {
        ContentResolver resolver = getContext().getContentResolver();
        resolver.notifyChange(getTableUri(uri), null);
    }
}
