package com.taltevo.rest.parking;

/**
 * Whether a parking lot supports a feature.
 */
public enum ParkingConfigFlag {
    SUPPORT((byte)1);

    private byte code;

    private ParkingConfigFlag(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
