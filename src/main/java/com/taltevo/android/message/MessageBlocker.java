package com.taltevo.android.message;

import android.content.Context;
import android.database.Cursor;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.message.conversation.MessageSessionManager;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.messaging.MessageDTO;

/**
 * Tells which received messages must not be stored: those without a sender or a channel (they
 * fit no session) and those already stored (the same store sequence in the same session, as
 * when a batch is delivered again).
 */
public class MessageBlocker {
    private Context context;
    private MessageSessionManager messageSessionManager;

    public MessageBlocker(Context context, MessageSessionManager messageSessionManager) {
        this.context = context;
        this.messageSessionManager = messageSessionManager;
    }

    /**
     * True if the message is to be dropped.
     */
    public boolean judge(MessageDTO messageDTO) {
        if (messageDTO.getSenderUid() == null) {
            return true;
        }
        if (messageDTO.getChannels() == null || messageDTO.getChannels().isEmpty()
                || messageDTO.getChannels().get(0) == null) {
            return true;
        }
        if (messageDTO.getStoreSequence() == null) {
            return false;
        }
        String sessionIdentifier = messageSessionManager.getSessionFromRemoteMessage(messageDTO).getSessionIdentifier();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CacheProvider.CacheUri.CONVERSATION_MESSAGE,
                    new String[]{"_id"}, "session_identifier = ? AND store_sequence = ?",
                    new String[]{sessionIdentifier, String.valueOf(messageDTO.getStoreSequence())}, null);
            return cursor != null && cursor.getCount() > 0;
        } finally {
            Utils.close(cursor);
        }
    }
}
