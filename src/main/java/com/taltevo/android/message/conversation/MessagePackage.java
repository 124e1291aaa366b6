package com.taltevo.android.message.conversation;

import com.taltevo.android.message.conversation.holder.MessageHolderType;

/**
 * One row of the chat list: the kind of holder that draws it and the data it draws (a GeneralMsg
 * or a DividerMsg).
 */
public class MessagePackage {
    private final MessageHolderType type;
    private final Object data;

    public MessagePackage(MessageHolderType type, Object data) {
        this.type = type;
        this.data = data;
    }

    public MessageHolderType getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
