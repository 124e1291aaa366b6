/*
 * Maps the byte gender codes kept in UserInfo to enum values; fromCode checks each constant in
 * turn and falls back to SECRET.
 */
package com.taltevo.android.user.profile;

/**
 * <ul>性别：
 * <li>SECRET：保密</li>
 * <li>MALE：男</li>
 * <li>FEMALE：女</li>
 * </ul>
 */
public enum Gender {
    SECRET((byte)0),
    MALE((byte)1),
    FEMALE((byte)2);

    /**
     * Boxed, so fromCode compares it with equals against a Byte argument.
     */
    private Byte code;

    private Gender(byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return this.code;
    }

    /**
     * Null or an unmatched code returns SECRET.
     */
    public static Gender fromCode(Byte code) {
        if (code != null) {
            for (Gender a : Gender.values()) {
                if (a.code.equals(code)) {
                    return a;
                }
            }
        }
        return SECRET;
    }
}
