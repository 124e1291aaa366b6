package com.taltevo.android.message.conversation.data;

import com.taltevo.android.message.conversation.MessagePackage;

/**
 * A stored message kept under its path, with the chat row built from it once (null until then).
 */
public class PathObject {
    private final Path path;
    private final ConversationMessage conversationMessage;
    private MessagePackage messagePackage;

    public PathObject(Path path, ConversationMessage conversationMessage) {
        this.path = path;
        this.conversationMessage = conversationMessage;
    }

    public Path getPath() {
        return path;
    }

    public ConversationMessage getConversationMessage() {
        return conversationMessage;
    }

    public MessagePackage getMessagePackage() {
        return messagePackage;
    }

    public void setMessagePackage(MessagePackage messagePackage) {
        this.messagePackage = messagePackage;
    }
}
