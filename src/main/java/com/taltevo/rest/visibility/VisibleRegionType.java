package com.taltevo.rest.visibility;

/**
 * Region a post or group is visible in: COMMUNITY is the community.
 */
public enum VisibleRegionType {
    COMMUNITY((byte)0);

    private Byte code;

    private VisibleRegionType(byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return this.code;
    }
}
