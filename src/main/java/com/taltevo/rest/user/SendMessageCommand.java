/*
 * Bundles one outgoing message: sender, destination channels, body with its type, the context type
 * and token, and a string map of extra meta. Each field except meta has a getter and a setter, and
 * meta can only be set. No setter checks its value or relates it to another field.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.messaging.MessageChannel;

import java.util.List;
import java.util.Map;

/**
 * Sends a message from a user to the given channels. The context names the conversation it
 * belongs to.
 */
public class SendMessageCommand {
    private Long appId;
    private Integer deliveryOption;
    /**
     * Each MessageChannel is one destination. The list is held by reference, as given.
     */
    private List<MessageChannel> channels;
    private Long senderUid;
    private String body;
    /**
     * A plain string, not checked against body by anything in this class.
     */
    private String bodyType;
    private String contextType;
    private String contextToken;
    /**
     * Held by reference and has no getter, so it cannot be read back through this class.
     */
    private Map<String, String> meta;

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public Integer getDeliveryOption() {
        return deliveryOption;
    }

    public void setDeliveryOption(Integer deliveryOption) {
        this.deliveryOption = deliveryOption;
    }

    public List<MessageChannel> getChannels() {
        return channels;
    }

    public void setChannels(List<MessageChannel> channels) {
        this.channels = channels;
    }

    public Long getSenderUid() {
        return senderUid;
    }

    public void setSenderUid(Long senderUid) {
        this.senderUid = senderUid;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getContextType() {
        return contextType;
    }

    public void setContextType(String contextType) {
        this.contextType = contextType;
    }

    public String getContextToken() {
        return contextToken;
    }

    public void setContextToken(String contextToken) {
        this.contextToken = contextToken;
    }

    public void setMeta(Map<String, String> meta) {
        this.meta = meta;
    }
}
