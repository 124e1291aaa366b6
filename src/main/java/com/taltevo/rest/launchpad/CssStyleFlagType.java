package com.taltevo.rest.launchpad;

/**
 * Whether a widget's instance config carries its own styling.
 */
public enum CssStyleFlagType {
    YES((byte)1);

    private byte code;

    private CssStyleFlagType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
