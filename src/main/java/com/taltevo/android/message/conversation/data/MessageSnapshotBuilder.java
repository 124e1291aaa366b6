/*
 * Maps conversation-list snapshots between objects and content-provider rows. toContentValues
 * writes every column except _id, and build reads one cursor row back by the fixed indexes.
 * PROJECTION and the index constants must change together, because build reads by position alone.
 */
package com.taltevo.android.message.conversation.data;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Converts MessageSnapshot to and from rows of table_message_snapshot.
 */
public class MessageSnapshotBuilder {
    /**
     * Column order matches the indexes below; build reads by position.
     */
    public static final String[] PROJECTION = {"_id", "type", "key", "title", "content", "icon",
            "unread_count", "time", "peer_channel_token", "is_mute", "message_type"};

    private static final int _ID = 0;
    private static final int _TYPE = 1;
    private static final int _KEY = 2;
    private static final int _TITLE = 3;
    private static final int _CONTENT = 4;
    private static final int _ICON = 5;
    private static final int _UNREAD_COUNT = 6;
    private static final int _TIME = 7;
    private static final int _PEER_CHANNEL_TOKEN = 8;
    private static final int _IS_MUTE = 9;
    private static final int _MESSAGE_TYPE = 10;

    /**
     * _id is left out, so the database assigns it.
     */
    public static ContentValues toContentValues(MessageSnapshot snapshot) {
        ContentValues values = new ContentValues();
        // The type is stored as its int code; a null type stores null.
        values.put(PROJECTION[_TYPE], snapshot.type == null ? null : snapshot.type.getCode());
        values.put(PROJECTION[_KEY], snapshot.key);
        values.put(PROJECTION[_TITLE], snapshot.title);
        values.put(PROJECTION[_CONTENT], snapshot.content);
        values.put(PROJECTION[_ICON], snapshot.icon);
        values.put(PROJECTION[_UNREAD_COUNT], snapshot.unreadCount);
        values.put(PROJECTION[_TIME], snapshot.time);
        // A null token is stored as NULL, which build turns back into null.
        values.put(PROJECTION[_PEER_CHANNEL_TOKEN], snapshot.peerChannelToken);
        // The boolean is stored as 1 or 0, and build reads any non-zero value as true.
        values.put(PROJECTION[_IS_MUTE], snapshot.isMute ? 1 : 0);
        values.put(PROJECTION[_MESSAGE_TYPE], snapshot.messageType);
        return values;
    }

    /**
     * Reads the row the cursor sits on; the cursor must come from a PROJECTION query.
     */
    public static MessageSnapshot build(Cursor cursor) {
        MessageSnapshot snapshot = new MessageSnapshot();
        snapshot._id = cursor.getInt(_ID);
        // A code that matches no MessageSnapshotType, such as 2, gives a null type.
        snapshot.type = MessageSnapshotType.fromCode(cursor.getInt(_TYPE));
        snapshot.key = cursor.getString(_KEY);
        snapshot.title = cursor.getString(_TITLE);
        snapshot.content = cursor.getString(_CONTENT);
        snapshot.icon = cursor.getString(_ICON);
        snapshot.unreadCount = cursor.getInt(_UNREAD_COUNT);
        snapshot.time = cursor.getLong(_TIME);
        // NULL is checked first because getLong cannot tell a missing token from a stored number;
        // the boxed Long keeps the null.
        snapshot.peerChannelToken = cursor.isNull(_PEER_CHANNEL_TOKEN) ? null : cursor.getLong(_PEER_CHANNEL_TOKEN);
        snapshot.isMute = cursor.getInt(_IS_MUTE) != 0;
        snapshot.messageType = cursor.getString(_MESSAGE_TYPE);
        return snapshot;
    }
}
