/*
 * Maps each message content kind to its string code and back, so the kind can be stored and read
 * as text.
 */
package com.taltevo.android.message.conversation.data;

/**
 * Content kind of a chat message, as MessageDTO.bodyType names it.
 */
public enum BodyType {
    TEXT("TEXT"), IMAGE("IMAGE"), AUDIO("AUDIO"), LINK("LINK");

    private String code;

    BodyType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Scans all kinds in turn; a null or unknown code matches none and yields null, so callers
     * must handle null.
     */
    public static BodyType fromCode(String code) {
        for (BodyType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
