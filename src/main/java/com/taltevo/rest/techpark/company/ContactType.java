/*
 * Maps each contact kind to a one-byte code; mobile, coded 0, is the only kind.
 */
package com.taltevo.rest.techpark.company;

/**
 * Kind of a contact token.
 */
public enum ContactType {
    MOBILE((byte)0);

    private byte code;

    private ContactType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
