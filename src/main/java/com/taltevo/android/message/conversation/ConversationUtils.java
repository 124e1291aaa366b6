/*
 * Converts received messages into stored ConversationMessage rows and rebuilds the conversation
 * list rows. makeMessageSnapshot reads the stored row through getMessageSnapshots and takes the
 * title, text and newest message from MessageSnapshotMaker. It then counts unread rows, adds
 * avatar, mute and type from assist info, and writes the row back with updateSnapshots. List rows
 * are matched by the MESSAGE_SESSION type code plus the session identifier as key. Stored messages
 * keep the whole DTO as JSON, which getMessagePackage turns back into a chat row.
 */
package com.taltevo.android.message.conversation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.conversation.data.ConversationMessage;
import com.taltevo.android.message.conversation.holder.GeneralMsg;
import com.taltevo.android.message.conversation.holder.MessageHolderType;
import com.taltevo.android.message.conversation.data.MessageSnapshot;
import com.taltevo.android.message.conversation.data.MessageSnapshotBuilder;
import com.taltevo.android.message.conversation.data.MessageSnapshotType;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.messaging.ChannelType;
import com.taltevo.rest.messaging.MessageChannel;
import com.taltevo.rest.messaging.MessageDTO;
import com.taltevo.rest.messaging.UserMessageType;
import com.taltevo.rest.user.UserMuteNotificationFlag;

/**
 * Turns received messages into stored ones and keeps the conversation list
 * (table_message_snapshot) in step with the stored messages.
 */
public class ConversationUtils {
    /**
     * Matches a list row by its type code and session identifier, in the order snapshotArgs
     * supplies them.
     */
    private static final String SNAPSHOT_SELECTION = "type = ? AND key = ?";

    /**
     * A received message as a stored, unread, delivered message of the session.
     */
    public static ConversationMessage convertMsg(MessageSession session, MessageDTO messageDTO) {
        ConversationMessage msg = new ConversationMessage();
        msg.sessionIdentifier = session.getSessionIdentifier();
        // A missing sender, store sequence or create time falls back to 0, 0 and the current time.
        // The whole DTO is also kept as JSON for getMessagePackage and getContent to read back.
        msg.sender = messageDTO.getSenderUid() == null ? 0 : messageDTO.getSenderUid();
        msg.bodyType = messageDTO.getBodyType();
        msg.storeSequence = messageDTO.getStoreSequence() == null ? 0 : messageDTO.getStoreSequence();
        msg.createTime = messageDTO.getCreateTime() == null ? System.currentTimeMillis() : messageDTO.getCreateTime();
        msg.state = ConversationMessage.STATE_DONE;
        msg.isRead = false;
        msg.json = GsonHelper.toJson(messageDTO);
        return msg;
    }

    /**
     * Rebuilds and stores the list row of the session from its newest message, unread count and
     * the peer's assist info. Returns the row, or null for a session with neither a row nor a message.
     */
    public static MessageSnapshot makeMessageSnapshot(Context context, MessageSession session) {
        if (session == null) {
            return null;
        }
        MessageSnapshotMaker maker = new MessageSnapshotMaker(context, session);
        // The stored row is reused when it exists, so fields this method does not set keep their
        // values.
        MessageSnapshot snapshot = getMessageSnapshots(context, session.getSessionIdentifier());
        ConversationMessage latest = maker.getLatestMessage();
        if (snapshot == null) {
            if (latest == null) {
                // No row and no message: a deleted chat, which a late answer about its peer doesn't bring back.
                return null;
            }
            snapshot = new MessageSnapshot();
            snapshot.type = MessageSnapshotType.MESSAGE_SESSION;
            snapshot.key = session.getSessionIdentifier();
        }
        // The title is refreshed on every call, so a name learned later replaces the id shown
        // before.
        snapshot.title = maker.getSessionTitle();

        // With no message left, the row keeps its earlier content and time.
        if (latest != null) {
            snapshot.content = maker.getContent(latest);
            snapshot.time = latest.createTime;
        }
        // Counts the session's stored messages that have is_read = 0, recomputed from the table
        // each time.
        snapshot.unreadCount = countUnread(context, session.getSessionIdentifier());

        MessageChannel peer = maker.getPeer();
        if (peer != null) {
            // Assist info keys take the form prefix/field/token, such as user/avatar/17 or
            // group/message/mute/42.
            String prefix = ChannelType.fromCode(peer.getChannelType()) == ChannelType.GROUP ? "group" : "user";
            try {
                // A non-numeric token clears peerChannelToken instead of stopping the rebuild.
                snapshot.peerChannelToken = Long.parseLong(peer.getChannelToken());
            } catch (NumberFormatException e) {
                snapshot.peerChannelToken = null;
            }
            AssistInfoProvider provider = new AssistInfoProvider(context);
            String avatar = provider.getMostAppropriateInfo(snapshot.key, prefix + "/avatar/" + peer.getChannelToken());
            String mute = provider.getMostAppropriateInfo(snapshot.key, prefix + "/message/mute/" + peer.getChannelToken());
            String messageType = provider.getMostAppropriateInfo(snapshot.key, prefix + "/message/type/" + peer.getChannelToken());
            // Each value is set only when it is known, so the row keeps its earlier icon, mute
            // flag and type until assist info supplies one.
            if (avatar != null) {
                snapshot.icon = avatar;
            }
            if (mute != null) {
                // The row is muted only when the stored text equals the MUTE code; any other value
                // unmutes it.
                snapshot.isMute = String.valueOf(UserMuteNotificationFlag.MUTE.getCode()).equals(mute);
            }
            if (messageType != null) {
                snapshot.messageType = messageType;
            }
        }
        // Writing back by session key means repeated rebuilds keep a single list row.
        updateSnapshots(context, snapshot);
        return snapshot;
    }

    /**
     * The stored list row of the session, or null.
     */
    public static MessageSnapshot getMessageSnapshots(Context context, String sessionIdentifier) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CacheProvider.CacheUri.MESSAGE_SNAPSHOT,
                    MessageSnapshotBuilder.PROJECTION, SNAPSHOT_SELECTION,
                    snapshotArgs(sessionIdentifier), null);
            if (cursor != null && cursor.moveToFirst()) {
                return MessageSnapshotBuilder.build(cursor);
            }
        } finally {
            Utils.close(cursor);
        }
        return null;
    }

    public static void clearMessageSnapshotContent(Context context, String sessionIdentifier) {
        ContentValues values = new ContentValues();
        values.put("content", "");
        context.getContentResolver().update(CacheProvider.CacheUri.MESSAGE_SNAPSHOT, values, SNAPSHOT_SELECTION,
                snapshotArgs(sessionIdentifier));
    }

    /**
     * Writes the row over the stored one of the same session, or adds it.
     */
    public static void updateSnapshots(Context context, MessageSnapshot snapshot) {
        ContentValues values = MessageSnapshotBuilder.toContentValues(snapshot);
        // The update runs first, and a new row is inserted only when no row matched. As long as
        // writes go through here, each session keeps one list row.
        int count = context.getContentResolver().update(CacheProvider.CacheUri.MESSAGE_SNAPSHOT, values,
                SNAPSHOT_SELECTION, snapshotArgs(snapshot.key));
        if (count == 0) {
            context.getContentResolver().insert(CacheProvider.CacheUri.MESSAGE_SNAPSHOT, values);
        }
    }

    /**
     * Puts the system notice session (sender uid AssistInfoLoader.SYSTEM) on the list of a
     * logged-on user who doesn't have it yet, so notices have their row before the first one
     * arrives.
     */
    public static void generateDefaultSnapshot(Context context) {
        if (!LocalPreferences.isLoggedIn(context)) {
            return;
        }
        // Obtaining the session also stores it in the session table when it is new, so the row's
        // key names a known session.
        MessageSession session = TaltevoApp.getUserMessageApp().getMessageSessionManager()
                .getUserToUserSession(AssistInfoLoader.SYSTEM);
        // An existing row is left alone, so its content, time and unread count are not reset.
        if (getMessageSnapshots(context, session.getSessionIdentifier()) != null) {
            return;
        }
        MessageSnapshot snapshot = new MessageSnapshot();
        snapshot.type = MessageSnapshotType.MESSAGE_SESSION;
        snapshot.key = session.getSessionIdentifier();
        snapshot.title = context.getString(R.string.message_system_notice_title);
        // Empty content and the current time stand in until the first notice arrives;
        // makeMessageSnapshot then fills both from that notice.
        snapshot.content = "";
        snapshot.time = System.currentTimeMillis();
        snapshot.peerChannelToken = (long) AssistInfoLoader.SYSTEM;
        snapshot.messageType = UserMessageType.NOTICE.getCode();
        updateSnapshots(context, snapshot);
    }

    /**
     * The chat row of a stored message: on the right when I sent it, on the left otherwise.
     */
    public static MessagePackage getMessagePackage(Context context, ConversationMessage message) {
        GeneralMsg msg = new GeneralMsg();
        msg.id = message._id;
        msg.isRemote = message.isRemote;
        msg.state = message.state;
        // The message goes on the right only when the stored sender equals the local uid. A sender
        // of 0 from convertMsg therefore shows on the left, unless the local uid is 0 as well.
        msg.myself = message.sender == LocalPreferences.getUid(context);
        msg.messageDTO = GsonHelper.fromJson(message.json, MessageDTO.class);
        // JSON that cannot be read gives an empty DTO, so the holder never gets null. A missing
        // sender uid is then taken from the stored row.
        if (msg.messageDTO == null) {
            msg.messageDTO = new MessageDTO();
        }
        if (msg.messageDTO.getSenderUid() == null) {
            msg.messageDTO.setSenderUid(message.sender);
        }
        return new MessagePackage(msg.myself ? MessageHolderType.MESSAGE_RIGHT : MessageHolderType.MESSAGE_LEFT, msg);
    }

    /**
     * The count(*) query returns one row holding the number of unread messages. With no cursor the
     * result is 0.
     */
    private static int countUnread(Context context, String sessionIdentifier) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CacheProvider.CacheUri.CONVERSATION_MESSAGE,
                    new String[]{"count(*)"}, "session_identifier = ? AND is_read = 0",
                    new String[]{sessionIdentifier}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } finally {
            Utils.close(cursor);
        }
        return 0;
    }

    /**
     * String.valueOf turns a null identifier into the text "null", so the query then looks for a
     * row keyed by that text.
     */
    private static String[] snapshotArgs(String sessionIdentifier) {
        return new String[]{String.valueOf(MessageSnapshotType.MESSAGE_SESSION.getCode()), String.valueOf(sessionIdentifier)};
    }
}
