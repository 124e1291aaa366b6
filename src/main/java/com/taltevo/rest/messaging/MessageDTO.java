/*
 * Plain bean whose values travel unchanged between getters and setters; the list and map fields
 * are held by reference, so edits made through getChannels or getMeta change the DTO itself.
 */
package com.taltevo.rest.messaging;

import java.util.List;
import java.util.Map;

/**
 * A message pushed by the server: sender, channels, body with its type, store sequence, creation
 * time (ms) and meta data such as "actionType" and "actionData".
 */
public class MessageDTO {
    private Long senderUid;
    /**
     * Each MessageChannel pairs a ChannelType code such as "group" with its token, so one message
     * can name several targets.
     */
    private List<MessageChannel> channels;
    private Map<String, String> meta;
    private String body;
    private String bodyType;
    /**
     * The storeSequence of the last message received can serve as the anchor of the next
     * FetchMessagesCommand, which asks for messages stored after it.
     */
    private Long storeSequence;
    private Long createTime;

    public Long getSenderUid() {
        return senderUid;
    }

    public List<MessageChannel> getChannels() {
        return channels;
    }

    public Map<String, String> getMeta() {
        return meta;
    }

    public String getBody() {
        return body;
    }

    public String getBodyType() {
        return bodyType;
    }

    public Long getStoreSequence() {
        return storeSequence;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setSenderUid(Long senderUid) {
        this.senderUid = senderUid;
    }

    public void setChannels(List<MessageChannel> channels) {
        this.channels = channels;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setMeta(Map<String, String> meta) {
        this.meta = meta;
    }
}
