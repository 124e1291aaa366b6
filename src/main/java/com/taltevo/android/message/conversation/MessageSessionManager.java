package com.taltevo.android.message.conversation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.messaging.ChannelType;
import com.taltevo.rest.messaging.MessageChannel;
import com.taltevo.rest.messaging.MessageDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds or makes the session a message belongs to. A session is the message's destination
 * channel paired with the other side (the sender, or me for my own messages); a group chat is
 * the group's session (GROUP_SESSION, the group alone), one whoever writes in it. Sessions are
 * kept in memory and, as JSON, in table_session_store.
 */
public class MessageSessionManager {
    private static final String KEY_SESSION_IDENTIFIER = "session_identifier";
    private static final String KEY_JSON = "json";

    private Context context;
    private long uid;
    private final Map<String, MessageSession> sessions = new HashMap<>();

    public MessageSessionManager(Context context) {
        this.context = context;
    }

    /**
     * A new uid drops the sessions held in memory for the old one.
     */
    public synchronized void setUid(long uid) {
        if (this.uid != uid) {
            sessions.clear();
        }
        this.uid = uid;
    }

    public MessageSession getSessionFromRemoteMessage(MessageDTO messageDTO) {
        MessageChannel destination = messageDTO.getChannels().get(0);
        String myToken = String.valueOf(uid);
        String senderToken = String.valueOf(messageDTO.getSenderUid());

        List<MessageChannel> participants = new ArrayList<>();
        participants.add(destination);
        boolean toUser = ChannelType.fromCode(destination.getChannelType()) == ChannelType.USER;
        if (toUser && myToken.equals(destination.getChannelToken())) {
            // A message to me: the other side is its sender.
            participants.add(new MessageChannel(ChannelType.USER.getCode(), senderToken));
        } else if (ChannelType.fromCode(destination.getChannelType()) != ChannelType.GROUP) {
            participants.add(new MessageChannel(ChannelType.USER.getCode(), myToken));
        }
        return obtain(participants);
    }

    public MessageSession getUserToUserSession(long peerUid) {
        List<MessageChannel> participants = new ArrayList<>();
        participants.add(new MessageChannel(ChannelType.USER.getCode(), String.valueOf(peerUid)));
        participants.add(new MessageChannel(ChannelType.USER.getCode(), String.valueOf(uid)));
        return obtain(participants);
    }

    /**
     * The session of a group chat: the group alone, as a message to the group makes it.
     */
    public MessageSession getUserToGroupSession(long groupId) {
        List<MessageChannel> participants = new ArrayList<>();
        participants.add(new MessageChannel(ChannelType.GROUP.getCode(), String.valueOf(groupId)));
        return obtain(participants);
    }

    /**
     * The session from memory or from the store; null if it is unknown.
     */
    public synchronized MessageSession getMessageSession(String sessionIdentifier) {
        MessageSession session = sessions.get(sessionIdentifier);
        if (session != null) {
            return session;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CacheProvider.CacheUri.SESSION_STORE,
                    new String[]{KEY_JSON}, KEY_SESSION_IDENTIFIER + " = ?", new String[]{sessionIdentifier}, null);
            if (cursor != null && cursor.moveToFirst()) {
                session = GsonHelper.fromJson(cursor.getString(0), MessageSession.class);
            }
        } finally {
            Utils.close(cursor);
        }
        if (session != null) {
            sessions.put(sessionIdentifier, session);
        }
        return session;
    }

    public synchronized void deleteMessageSession(String sessionIdentifier) {
        sessions.remove(sessionIdentifier);
        context.getContentResolver().delete(CacheProvider.CacheUri.SESSION_STORE, KEY_SESSION_IDENTIFIER + " = ?",
                new String[]{sessionIdentifier});
    }

    private synchronized MessageSession obtain(List<MessageChannel> participants) {
        String sessionIdentifier = MessageSession.deriveSessionIdentifier(participants, null, null);
        MessageSession session = getMessageSession(sessionIdentifier);
        if (session != null) {
            return session;
        }
        session = new MessageSession();
        session.setSessionIdentifier(sessionIdentifier);
        session.setParticipants(participants);

        ContentValues values = new ContentValues();
        values.put(KEY_SESSION_IDENTIFIER, sessionIdentifier);
        values.put(KEY_JSON, GsonHelper.toJson(session));
        context.getContentResolver().insert(CacheProvider.CacheUri.SESSION_STORE, values);
        sessions.put(sessionIdentifier, session);
        return session;
    }
}
