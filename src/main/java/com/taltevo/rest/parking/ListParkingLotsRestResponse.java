/*
 * Carries a list of ParkingLotDTO directly as the response body of a RestResponseBase reply; the
 * list is stored and returned by reference.
 */
package com.taltevo.rest.parking;

import com.taltevo.rest.RestResponseBase;

import java.util.List;

/**
 * Response envelope for a list of parking lots.
 */
public class ListParkingLotsRestResponse extends RestResponseBase {
    private List<ParkingLotDTO> response;

    public List<ParkingLotDTO> getResponse() {
        return response;
    }

    public void setResponse(List<ParkingLotDTO> response) {
        this.response = response;
    }
}
