/*
 * Holds a single privacy code, PRIVATE as 1, with fromCode turning a boxed byte back into it.
 */
package com.taltevo.rest.group;

/**
 * Privacy of a group.
 */
public enum GroupPrivacy {
    PRIVATE((byte)1);

    private byte code;

    private GroupPrivacy(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    /**
     * Null or an unknown code gives null.
     */
    public static GroupPrivacy fromCode(Byte code) {
        if (code != null) {
            for (GroupPrivacy value : values()) {
                // Compares primitive bytes, so fromCode(1) gives PRIVATE and every other value, 0
                // included, gives null.
                if (value.code == code.byteValue()) {
                    return value;
                }
            }
        }
        return null;
    }
}
