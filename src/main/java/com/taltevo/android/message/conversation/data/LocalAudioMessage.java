/*
 * Supplies a recorded voice file as the body of an outgoing message. Because it is marked as a
 * file body, the base class uploads the file before sending. setAudio must be called before
 * execute, since execute reads the body and meta.
 */
package com.taltevo.android.message.conversation.data;

import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.message.conversation.holder.ContentMsgHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * A voice message I send: the recording is uploaded and the message carries its url and its
 * length in seconds (meta "duration").
 */
public class LocalAudioMessage extends LocalMessage {
    private String audioPath;
    private int length;

    public LocalAudioMessage(Conversation conversation, MessageSession session) {
        super(conversation, session);
    }

    /**
     * audioPath is a local file path, and length is the number of seconds the meta will carry.
     */
    public LocalAudioMessage setAudio(String audioPath, int length) {
        this.audioPath = audioPath;
        this.length = length;
        return this;
    }

    @Override
    BodyType getBodyType() {
        return BodyType.AUDIO;
    }

    @Override
    String getBody() {
        return audioPath;
    }

    @Override
    Map<String, String> getMeta() {
        Map<String, String> meta = new HashMap<>();
        // Stored as a decimal string, e.g. length 7 gives duration "7", which ContentMsgHolder
        // puts into the voice label.
        meta.put(ContentMsgHolder.META_DURATION, String.valueOf(length));
        return meta;
    }

    @Override
    boolean isFileBody() {
        return true;
    }
}
