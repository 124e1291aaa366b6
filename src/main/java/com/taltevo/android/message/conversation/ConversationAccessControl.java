/*
 * Decides from a ConversationConfig's session which Access applies and which entity the
 * conversation targets. check picks the peer channel and parses its token as the target id. It
 * then picks the Access by session kind, and for private chats it also looks at assist info. Each
 * Access entry carries the flags and the details title that callers read.
 */
package com.taltevo.android.message.conversation;

import android.app.Activity;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.client.MessageSessionType;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.rest.messaging.ChannelType;
import com.taltevo.rest.messaging.MessageChannel;
import com.taltevo.rest.messaging.UserMessageType;

/**
 * What the user may do in a conversation: open its details, and type into it. A conversation
 * with the system user or a notice sender is read only; a private chat and a group chat allow
 * both; any other kind allows nothing.
 */
public class ConversationAccessControl {

    /**
     * Each entry fixes whether the details entry and the input box are offered. code is the value
     * that fromCode maps back to the entry.
     */
    public enum Access {
        SYSTEM_MESSAGE(1, false, false, 0),
        U2G_MESSAGE(2, true, true, R.string.conversation_detail_group),
        U2U_MESSAGE(3, true, true, R.string.conversation_detail_private),
        UNSUPPORT(0, false, false, 0);

        private final int code;
        private final boolean detailAccess;
        private final boolean inputAccess;
        private final int detailResId;

        Access(int code, boolean detailAccess, boolean inputAccess, int detailResId) {
            this.code = code;
            this.detailAccess = detailAccess;
            this.inputAccess = inputAccess;
            this.detailResId = detailResId;
        }

        public int getCode() {
            return code;
        }

        public boolean isDetailAccess() {
            return detailAccess;
        }

        public boolean isInputAccess() {
            return inputAccess;
        }

        /** Title of the details entry; 0 when there is none. */
        public int getDetailResId() {
            return detailResId;
        }

        /** An unknown code gives UNSUPPORT. */
        public static Access fromCode(int code) {
            // Scans the four entries in order. UNSUPPORT owns code 0, so both 0 and any unknown
            // code end at UNSUPPORT.
            for (Access access : values()) {
                if (access.code == code) {
                    return access;
                }
            }
            return UNSUPPORT;
        }
    }

    public Access access;
    /** The peer user's id, or the group's id. */
    public long targetEntityId;

    public static ConversationAccessControl check(Activity activity, ConversationConfig config) {
        ConversationAccessControl cac = new ConversationAccessControl();
        // Starting from no access means every early return below leaves the user with neither
        // details nor input.
        cac.access = Access.UNSUPPORT;
        MessageSession session = config.messageSession;
        if (session == null || session.getParticipants() == null || session.getParticipants().isEmpty()) {
            return cac;
        }
        long uid = LocalPreferences.getUid(activity);
        MessageSessionType type = session.getSessionType();
        // A group session holds only the group, so its first participant is the target. Any other
        // kind asks the session for the peer member of the local uid.
        MessageChannel peer = type == MessageSessionType.GROUP_SESSION
                ? session.getParticipants().get(0) : session.getSessionPeerMember(uid);
        if (peer == null) {
            return cac;
        }
        try {
            // A token of "42" gives target 42. A non-numeric token ends the check with UNSUPPORT
            // and leaves the target at 0.
            cac.targetEntityId = Long.parseLong(peer.getChannelToken());
        } catch (NumberFormatException e) {
            return cac;
        }
        switch (type) {
            case U2U_SESSION:
            case U2U_CONTEXT_SESSION:
                // Gets the peer's type tag from this session, or else from whichever session saved
                // it last.
                String messageType = TaltevoApp.getUserMessageApp().getAssistInfoProvider()
                        .getMostAppropriateInfo(session.getSessionIdentifier(), "user/message/type/" + cac.targetEntityId);
                if (cac.targetEntityId == AssistInfoLoader.SYSTEM
                        || UserMessageType.fromCode(messageType) == UserMessageType.NOTICE) {
                    cac.access = Access.SYSTEM_MESSAGE;
                } else {
                    cac.access = Access.U2U_MESSAGE;
                }
                break;
            case U2G_SESSION:
            case GROUP_SESSION:
                // Group access needs a peer whose channel is a group. Any other peer stays
                // UNSUPPORT, and so do G2G sessions, which fall to default.
                if (ChannelType.fromCode(peer.getChannelType()) == ChannelType.GROUP) {
                    cac.access = Access.U2G_MESSAGE;
                }
                break;
            default:
                break;
        }
        return cac;
    }
}
