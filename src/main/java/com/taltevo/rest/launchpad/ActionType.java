package com.taltevo.rest.launchpad;

/**
 * What a launchpad item, push message or QR code opens. NONE opens nothing; MORE_BUTTON is the
 * launch pad's own "more" cell. Each other type has its route in com.taltevo.utils.Action2Router.
 */
public enum ActionType {
    NONE((byte)0), POST_NEW((byte)1), FAMILY_DETAILS((byte)2), MORE_BUTTON((byte)3),
    FORUM((byte)4), PARKING((byte)5), PARKING_RECHARGE((byte)6), PARK_ENTERPRISES((byte)7),
    BROWSER((byte)8), EXTERNAL_BROWSER((byte)9), PROPERTY_BILL((byte)10), COMMUNICATION_HALL((byte)11),
    ENTERPRISE_SETTLED((byte)12), MY_TOPICS((byte)13), MY_FAVORITES((byte)14), POSTS_IN_CATEGORY((byte)15),
    PRIVATE_GROUPS((byte)16), ENTERPRISE_MEMBERS((byte)17);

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
