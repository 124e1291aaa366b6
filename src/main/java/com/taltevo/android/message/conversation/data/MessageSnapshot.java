package com.taltevo.android.message.conversation.data;

import com.taltevo.rest.messaging.UserMessageType;

/**
 * One row of the conversation list (table_message_snapshot): a session's title, last message,
 * unread count and mute state. key is the session identifier.
 *
 * Sorted with notices first, then the newest session first.
 */
public class MessageSnapshot implements Comparable<MessageSnapshot> {
    public int _id;
    public MessageSnapshotType type;
    public String key;
    public String title;
    public String content;
    public String icon;
    public int unreadCount;
    public long time;
    public Long peerChannelToken;
    public boolean isMute;
    public String messageType;

    private boolean isNotice() {
        return UserMessageType.fromCode(messageType) == UserMessageType.NOTICE;
    }

    @Override
    public int compareTo(MessageSnapshot another) {
        if (isNotice() != another.isNotice()) {
            return isNotice() ? -1 : 1;
        }
        return Long.compare(another.time, time);
    }
}
