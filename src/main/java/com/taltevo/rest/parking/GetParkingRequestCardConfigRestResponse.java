/*
 * Wraps one ParkingRequestCardConfigDTO as the response body of a RestResponseBase reply; the
 * getter returns the same object the setter stored.
 */
package com.taltevo.rest.parking;

import com.taltevo.rest.RestResponseBase;

/**
 * Card request settings of a parking lot.
 */
public class GetParkingRequestCardConfigRestResponse extends RestResponseBase {
    private ParkingRequestCardConfigDTO response;

    public ParkingRequestCardConfigDTO getResponse() {
        return response;
    }

    public void setResponse(ParkingRequestCardConfigDTO response) {
        this.response = response;
    }
}
