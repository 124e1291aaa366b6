package com.taltevo.rest.launchpad;

/**
 * How a launchpad icon is fitted; TAILOR crops it to a round shape.
 */
public enum ScaleType {
    TAILOR((byte)1);

    private byte code;

    private ScaleType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
