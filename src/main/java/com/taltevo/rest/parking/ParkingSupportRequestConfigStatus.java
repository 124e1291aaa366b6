/*
 * Gives the Byte code 1 that card request configuration flags hold when a feature is supported.
 */
package com.taltevo.rest.parking;

/**
 * <ul>申请配置支持状态：
 * <li>SUPPORT：支持</li>
 * </ul>
 */
public enum ParkingSupportRequestConfigStatus {
    SUPPORT((byte)1);

    private Byte code;

    private ParkingSupportRequestConfigStatus(byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return this.code;
    }
}
