package com.taltevo.rest.parking;

import com.taltevo.rest.RestResponseBase;

/**
 * The temporary fee of a car in a lot.
 */
public class GetParkingTempFeeRestResponse extends RestResponseBase {
    private ParkingTempFeeDTO response;

    public ParkingTempFeeDTO getResponse() {
        return response;
    }

    public void setResponse(ParkingTempFeeDTO response) {
        this.response = response;
    }
}
