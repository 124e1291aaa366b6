package com.taltevo.rest.techpark.expansion;

/**
 * State of an application to move into a building.
 */
public enum ApplyEntryStatus {
    INVALID((byte)0), PROCESSING((byte)1), RESIDED_IN((byte)2);

    private byte code;

    private ApplyEntryStatus(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    /**
     * Null or an unknown code gives null.
     */
    public static ApplyEntryStatus fromType(Byte code) {
        if (code != null) {
            for (ApplyEntryStatus value : values()) {
                if (value.code == code.byteValue()) {
                    return value;
                }
            }
        }
        return null;
    }
}
