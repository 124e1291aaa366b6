package com.taltevo.android.message.conversation.data;

import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.conversation.Conversation;

/**
 * A picture I send: the file is uploaded (compressed) and the message carries its url.
 */
public class LocalImageMessage extends LocalMessage {
    private String imagePath;

    public LocalImageMessage(Conversation conversation, MessageSession session) {
        super(conversation, session);
    }

    public LocalImageMessage setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    @Override
    BodyType getBodyType() {
        return BodyType.IMAGE;
    }

    @Override
    String getBody() {
        return imagePath;
    }

    @Override
    boolean isFileBody() {
        return true;
    }
}
