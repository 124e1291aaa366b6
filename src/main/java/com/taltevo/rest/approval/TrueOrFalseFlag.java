/*
 * Maps a yes/no flag to the byte codes 0 and 1 that are sent in its place.
 */
package com.taltevo.rest.approval;

/**
 * <ul>布尔标记：
 * <li>FALSE：否</li>
 * <li>TRUE：是</li>
 * </ul>
 */
public enum TrueOrFalseFlag {
    FALSE((byte)0), TRUE((byte)1);

    private Byte code;

    private TrueOrFalseFlag(byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return this.code;
    }
}
