/*
 * Maps each community kind to the byte code sent in its place: residential is 0, commercial is 1.
 */
package com.taltevo.rest.community;

/**
 * <ul>小区类型：
 * <li>RESIDENTIAL：住宅小区</li>
 * <li>COMMERCIAL：商业园区</li>
 * </ul>
 */
public enum CommunityType {
    RESIDENTIAL((byte)0), COMMERCIAL((byte)1);

    private Byte code;

    private CommunityType(byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return this.code;
    }
}
