package com.taltevo.android.message.conversation;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.conversation.data.BodyType;
import com.taltevo.android.message.conversation.data.ConversationMessage;
import com.taltevo.android.message.conversation.data.ConversationMessageBuilder;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.tools.NotificationUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.messaging.ChannelType;
import com.taltevo.rest.messaging.MessageChannel;
import com.taltevo.rest.messaging.MessageDTO;

/**
 * Builds what the conversation list and the status bar show for one session: its title (the
 * peer's name from assist info) and a text for its last message.
 */
public class MessageSnapshotMaker {
    /**
     * Status bar notification id for chat messages.
     */
    public static final int NOTIFICATION_ID = 1;

    private Context context;
    private MessageSession session;

    public MessageSnapshotMaker(Context context, MessageSession session) {
        this.context = context;
        this.session = session;
    }

    /**
     * The peer's (user's or group's) name as far as it is known, else its id; the system user's
     * session is titled as the notices' row until its name is known.
     */
    public String getSessionTitle() {
        MessageChannel peer = getPeer();
        if (peer == null) {
            return session.getSessionIdentifier();
        }
        String prefix = ChannelType.fromCode(peer.getChannelType()) == ChannelType.GROUP ? "group" : "user";
        String name = TaltevoApp.getUserMessageApp().getAssistInfoProvider()
                .getMostAppropriateInfo(session.getSessionIdentifier(), prefix + "/name/" + peer.getChannelToken());
        if (Utils.isNullString(name) && String.valueOf(AssistInfoLoader.SYSTEM).equals(peer.getChannelToken())) {
            return context.getString(R.string.message_system_notice_title);
        }
        return Utils.isNullString(name) ? peer.getChannelToken() : name;
    }

    /**
     * The peer of the session: the other user, or the group. For a session with one participant
     * that participant.
     */
    public MessageChannel getPeer() {
        if (session.getParticipants() == null || session.getParticipants().isEmpty()) {
            return null;
        }
        MessageChannel peer = null;
        try {
            peer = session.getSessionPeerMember(LocalPreferences.getUid(context));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return peer == null ? session.getParticipants().get(0) : peer;
    }

    /**
     * The newest message of the session, or null.
     */
    public ConversationMessage getLatestMessage() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CacheProvider.CacheUri.CONVERSATION_MESSAGE,
                    ConversationMessageBuilder.PROJECTION, "session_identifier = ?",
                    new String[]{session.getSessionIdentifier()}, "_id DESC LIMIT 1");
            if (cursor != null && cursor.moveToFirst()) {
                return ConversationMessageBuilder.build(cursor);
            }
        } finally {
            Utils.close(cursor);
        }
        return null;
    }

    /**
     * One line for a message: the text of a text message, "[kind]" for other kinds.
     */
    public String getContent(ConversationMessage message) {
        if (message == null) {
            return "";
        }
        if (BodyType.fromCode(message.bodyType) == BodyType.TEXT) {
            MessageDTO dto = GsonHelper.fromJson(message.json, MessageDTO.class);
            return dto == null || dto.getBody() == null ? "" : dto.getBody();
        }
        return "[" + (message.bodyType == null ? "" : message.bodyType.toLowerCase()) + "]";
    }

    /**
     * Status bar notification for the session's newest message; tapping it opens the main
     * screen. Null when the session has no message.
     */
    public NotificationUtils.Model getNotification() {
        ConversationMessage message = getLatestMessage();
        if (message == null) {
            return null;
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationUtils.Model model = new NotificationUtils.Model();
        model.id = NOTIFICATION_ID;
        model.title = getSessionTitle();
        model.content = getContent(message);
        model.action = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return model;
    }
}
