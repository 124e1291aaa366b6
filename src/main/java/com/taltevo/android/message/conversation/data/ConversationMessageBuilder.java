package com.taltevo.android.message.conversation.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.LruCache;

/**
 * Converts ConversationMessage to and from rows of table_conversation_message.
 */
public class ConversationMessageBuilder {
    /**
     * Column order matches the indexes below; build reads by position.
     */
    public static final String[] PROJECTION = {"_id", "session_identifier", "sender", "body_type",
            "store_sequence", "create_time", "is_remote", "state", "is_read", "json"};

    private static final int _ID = 0;
    private static final int _SESSION_IDENTIFIER = 1;
    private static final int _SENDER = 2;
    private static final int _BODY_TYPE = 3;
    private static final int _STORE_SEQUENCE = 4;
    private static final int _CREATE_TIME = 5;
    private static final int _IS_REMOTE = 6;
    private static final int _STATE = 7;
    private static final int _IS_READ = 8;
    private static final int _JSON = 9;

    /** Messages read lately, by path, so an unchanged message keeps its built chat row. */
    private static final LruCache<Path, PathObject> CACHE = new LruCache<>(500);

    /**
     * _id is left out, so the database assigns it.
     */
    public static ContentValues toContentValues(ConversationMessage msg) {
        ContentValues values = new ContentValues();
        values.put(PROJECTION[_SESSION_IDENTIFIER], msg.sessionIdentifier);
        values.put(PROJECTION[_SENDER], msg.sender);
        values.put(PROJECTION[_BODY_TYPE], msg.bodyType);
        values.put(PROJECTION[_STORE_SEQUENCE], msg.storeSequence);
        values.put(PROJECTION[_CREATE_TIME], msg.createTime);
        values.put(PROJECTION[_IS_REMOTE], msg.isRemote ? 1 : 0);
        values.put(PROJECTION[_STATE], msg.state);
        values.put(PROJECTION[_IS_READ], msg.isRead ? 1 : 0);
        values.put(PROJECTION[_JSON], msg.json);
        return values;
    }

    /**
     * Reads the row the cursor sits on; the cursor must come from a PROJECTION query.
     */
    public static ConversationMessage build(Cursor cursor) {
        ConversationMessage msg = new ConversationMessage();
        msg._id = cursor.getInt(_ID);
        msg.sessionIdentifier = cursor.getString(_SESSION_IDENTIFIER);
        msg.sender = cursor.getLong(_SENDER);
        msg.bodyType = cursor.getString(_BODY_TYPE);
        msg.storeSequence = cursor.getLong(_STORE_SEQUENCE);
        msg.createTime = cursor.getLong(_CREATE_TIME);
        msg.isRemote = cursor.getInt(_IS_REMOTE) != 0;
        msg.state = cursor.getInt(_STATE);
        msg.isRead = cursor.getInt(_IS_READ) != 0;
        msg.json = cursor.getString(_JSON);
        return msg;
    }

    /**
     * The cached object of the path when the row on the cursor is unchanged (state, read flag and
     * body); otherwise a new object for the row, which replaces the cached one.
     */
    public static PathObject loadOrUpdate(Path path, Cursor cursor) {
        ConversationMessage msg = build(cursor);
        synchronized (CACHE) {
            PathObject cached = CACHE.get(path);
            if (cached != null) {
                ConversationMessage old = cached.getConversationMessage();
                if (old.state == msg.state && old.isRead == msg.isRead && TextUtils.equals(old.json, msg.json)) {
                    return cached;
                }
            }
            PathObject object = new PathObject(path, msg);
            CACHE.put(path, object);
            return object;
        }
    }
}
