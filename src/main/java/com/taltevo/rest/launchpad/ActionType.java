package com.taltevo.rest.launchpad;

/**
 * What a launchpad item, push message or QR code opens. NONE opens nothing.
 */
public enum ActionType {
    NONE((byte)0), POST_NEW((byte)1), FAMILY_DETAILS((byte)2), MORE_BUTTON((byte)3);

    private Byte code;

    private ActionType(byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return this.code;
    }

    /**
     * Null or an unmatched code returns null.
     */
    public static ActionType fromCode(Byte code) {
        if (code != null) {
            for (ActionType a : ActionType.values()) {
                if (a.code.equals(code)) {
                    return a;
                }
            }
        }
        return null;
    }
}
