/*
 * Supplies a link as the body of an outgoing message, with its display fields in the meta map. It
 * is not a file body, so it is sent without any upload. setLink must be called before execute,
 * which reads the body and meta.
 */
package com.taltevo.android.message.conversation.data;

import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.message.conversation.holder.ContentMsgHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * A link I send: the body is the action url; title, cover and content travel in the meta data.
 */
public class LocalLinkMessage extends LocalMessage {
    private String title;
    private String coverUrl;
    private String content;
    private String actionUrl;

    public LocalLinkMessage(Conversation conversation, MessageSession session) {
        super(conversation, session);
    }

    public LocalLinkMessage setLink(String title, String coverUrl, String content, String actionUrl) {
        this.title = title;
        this.coverUrl = coverUrl;
        this.content = content;
        this.actionUrl = actionUrl;
        return this;
    }

    @Override
    BodyType getBodyType() {
        return BodyType.LINK;
    }

    @Override
    String getBody() {
        // ContentMsgHolder opens this url when the link is tapped, and shows it as the text when
        // no content is given.
        return actionUrl;
    }

    @Override
    Map<String, String> getMeta() {
        Map<String, String> meta = new HashMap<>();
        // The keys match those ContentMsgHolder reads; a null argument is stored as a null value
        // under its key.
        meta.put(ContentMsgHolder.META_TITLE, title);
        meta.put(ContentMsgHolder.META_COVER_URL, coverUrl);
        meta.put(ContentMsgHolder.META_CONTENT, content);
        return meta;
    }
}
