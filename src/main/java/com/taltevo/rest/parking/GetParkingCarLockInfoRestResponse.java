package com.taltevo.rest.parking;

import com.taltevo.rest.RestResponseBase;

/**
 * Response envelope for a car's lock state; null when the car is not in the lot.
 */
public class GetParkingCarLockInfoRestResponse extends RestResponseBase {
    private ParkingCarLockInfoDTO response;

    public ParkingCarLockInfoDTO getResponse() {
        return response;
    }

    public void setResponse(ParkingCarLockInfoDTO response) {
        this.response = response;
    }
}
