package com.taltevo.rest.messaging;

/**
 * Kind of a message channel.
 */
public enum ChannelType {
    USER("user"), GROUP("group");

    private String code;

    private ChannelType(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Null or an unmatched code returns null.
     */
    public static ChannelType fromCode(String code) {
        if (code != null) {
            for (ChannelType a : ChannelType.values()) {
                if (a.code.equals(code)) {
                    return a;
                }
            }
        }
        return null;
    }
}
