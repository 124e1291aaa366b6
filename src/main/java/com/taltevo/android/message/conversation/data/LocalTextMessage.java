/*
 * Supplies plain text as the body of an outgoing message, while the base class stores and sends
 * it. setText must be called before execute, because execute reads the body.
 */
package com.taltevo.android.message.conversation.data;

import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.conversation.Conversation;

/**
 * A text message I send.
 */
public class LocalTextMessage extends LocalMessage {
    private String text;

    public LocalTextMessage(Conversation conversation, MessageSession session) {
        super(conversation, session);
    }

    public LocalTextMessage setText(String text) {
        this.text = text;
        return this;
    }

    @Override
    BodyType getBodyType() {
        return BodyType.TEXT;
    }

    @Override
    String getBody() {
        return text;
    }
}
