/*
 * Reads and writes per-session tags in the assist info table through the content resolver.
 * saveInfo looks up the row for the session and tag first, then updates it or inserts a new one,
 * so each pair saved here keeps a single row. getInfoValue and getMostAppropriateInfo both go
 * through queryValue, which takes the matching row with the highest _id. The cross-session lookup
 * matches short_key, which saveInfo fills with the tag key itself.
 */
package com.taltevo.android.message.conversation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.message.conversation.data.AssistInfo;
import com.taltevo.android.tools.Utils;

/**
 * Names, avatars, mute flags and other tags kept per session in table_assist_info. short_key
 * holds the tag alone, so a tag learned in one session can serve another.
 */
public class AssistInfoProvider {
    /**
     * saveInfo fills this with the tag key, so looking up by this column alone finds the same tag
     * in every session.
     */
    private static final String KEY_SHORT_KEY = "short_key";
    private static final String KEY_SESSION_IDENTIFIER = "session_identifier";
    private static final String KEY_TAG_KEY = "tag_key";
    private static final String KEY_TAG_VALUE = "tag_value";

    private Context context;

    public AssistInfoProvider(Context context) {
        this.context = context;
    }

    /**
     * The tag's value in this session; null if the session has none.
     */
    public String getInfoValue(String sessionIdentifier, String tagKey) {
        return queryValue(KEY_SESSION_IDENTIFIER + " = ? AND " + KEY_TAG_KEY + " = ?",
                new String[]{sessionIdentifier, tagKey});
    }

    /**
     * The tag's value in this session, or else the one saved last in any session.
     */
    public String getMostAppropriateInfo(String sessionIdentifier, String tagKey) {
        String value = getInfoValue(sessionIdentifier, tagKey);
        if (value != null) {
            return value;
        }
        // queryValue sorts by _id descending, so among this tag's rows in all sessions the one
        // inserted last wins. An update keeps its _id and does not move it ahead.
        return queryValue(KEY_SHORT_KEY + " = ?", new String[]{tagKey});
    }

    /**
     * Stores the tag for its session. Returns true if the stored value changed.
     */
    public boolean saveInfo(AssistInfo assistInfo) {
        // A row needs both a session and a tag. Without them nothing is written, and false comes
        // back just as it does for an unchanged value.
        if (assistInfo == null || assistInfo.sessionIdentifier == null || assistInfo.tagKey == null) {
            return false;
        }
        String selection = KEY_SESSION_IDENTIFIER + " = ? AND " + KEY_TAG_KEY + " = ?";
        String[] selectionArgs = new String[]{assistInfo.sessionIdentifier, assistInfo.tagKey};
        Cursor cursor = null;
        boolean exists = false;
        String oldValue = null;
        try {
            cursor = context.getContentResolver().query(CacheProvider.CacheUri.ASSIST_INFO,
                    new String[]{KEY_TAG_VALUE}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                exists = true;
                oldValue = cursor.getString(0);
            }
        } finally {
            Utils.close(cursor);
        }

        // The comparison handles null: a stored "1" with a new "1", or a stored null with a new
        // null, counts as unchanged, and the write is skipped.
        if (exists && (oldValue == null ? assistInfo.tagValue == null : oldValue.equals(assistInfo.tagValue))) {
            return false;
        }

        ContentValues values = new ContentValues();
        values.put(KEY_SHORT_KEY, assistInfo.tagKey);
        values.put(KEY_SESSION_IDENTIFIER, assistInfo.sessionIdentifier);
        values.put(KEY_TAG_KEY, assistInfo.tagKey);
        values.put(KEY_TAG_VALUE, assistInfo.tagValue);
        // Updating the found row, rather than adding another, keeps one row per session and tag.
        if (exists) {
            context.getContentResolver().update(CacheProvider.CacheUri.ASSIST_INFO, values, selection, selectionArgs);
        } else {
            context.getContentResolver().insert(CacheProvider.CacheUri.ASSIST_INFO, values);
        }
        return true;
    }

    /**
     * Returns the value of the matching row with the highest _id, or null when the cursor is null
     * or empty.
     */
    private String queryValue(String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CacheProvider.CacheUri.ASSIST_INFO,
                    new String[]{KEY_TAG_VALUE}, selection, selectionArgs, "_id DESC");
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } finally {
            Utils.close(cursor);
        }
        return null;
    }
}
