package com.taltevo.rest.visibility;

/**
 * Scope of the topics listed: ALL lists them all.
 */
public enum VisibilityScope {
    ALL((byte)0);

    private Byte code;

    private VisibilityScope(byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return this.code;
    }
}
