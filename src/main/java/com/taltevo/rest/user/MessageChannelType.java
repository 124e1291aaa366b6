package com.taltevo.rest.user;

/**
 * Kind of a message channel, sent as text.
 */
public enum MessageChannelType {
    USER("user"), ADDRESS("address");

    private String code;

    private MessageChannelType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
