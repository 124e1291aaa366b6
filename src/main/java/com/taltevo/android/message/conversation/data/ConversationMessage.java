package com.taltevo.android.message.conversation.data;

/**
 * One chat message as stored in table_conversation_message. json holds the MessageDTO.
 */
public class ConversationMessage {
    public static final int STATE_SENDING = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_DONE = 3;

    public int _id;
    public String sessionIdentifier;
    public long sender;
    public String bodyType;
    public long storeSequence;
    public long createTime;
    public boolean isRemote;
    public int state;
    public boolean isRead;
    public String json;
}
