package com.taltevo.rest.messaging;

/**
 * A message channel: its type (a ChannelType code) and token, such as the user or group id.
 */
public class MessageChannel {
    private String channelType;
    private String channelToken;

    public MessageChannel(String channelType, String channelToken) {
        this.channelType = channelType;
        this.channelToken = channelToken;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getChannelToken() {
        return channelToken;
    }
}
