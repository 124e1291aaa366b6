package com.taltevo.rest.messaging;

/**
 * Kind of a user message session. NOTICE is a notice session.
 */
public enum UserMessageType {
    NOTICE("notice");

    private String code;

    private UserMessageType(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Null or an unmatched code returns null.
     */
    public static UserMessageType fromCode(String code) {
        if (code != null) {
            for (UserMessageType a : UserMessageType.values()) {
                if (a.code.equals(code)) {
                    return a;
                }
            }
        }
        return null;
    }
}
