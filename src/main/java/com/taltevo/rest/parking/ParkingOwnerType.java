/*
 * Maps the community owner kind to the string code "community" that ownerType fields carry.
 */
package com.taltevo.rest.parking;

/**
 * Owner of a parking lot.
 */
public enum ParkingOwnerType {
    COMMUNITY("community");

    private String code;

    private ParkingOwnerType(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }
}
