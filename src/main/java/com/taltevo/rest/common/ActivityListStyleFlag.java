package com.taltevo.rest.common;

/**
 * Style of the activity list. ZUOLIN_COMMON is the common list, the default.
 */
public enum ActivityListStyleFlag {
    ZUOLIN_COMMON((byte)0);

    private Byte code;

    private ActivityListStyleFlag(byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return this.code;
    }
}
