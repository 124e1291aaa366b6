package com.taltevo.rest.parking;

/**
 * Whether a parking lot takes temporary (per visit) fees.
 */
public enum ParkingTempFeeFlag {
    NOTSUPPORT((byte)0);

    private byte code;

    private ParkingTempFeeFlag(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
