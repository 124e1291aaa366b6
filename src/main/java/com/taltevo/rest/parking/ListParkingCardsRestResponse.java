/*
 * Returns the cards as a bare List of ParkingCardDTO in the response field, with no wrapper
 * object, unlike ListParkingCardRequestsRestResponse.
 */
package com.taltevo.rest.parking;

import com.taltevo.rest.RestResponseBase;

import java.util.List;

/**
 * Response envelope for a plate's parking cards.
 */
public class ListParkingCardsRestResponse extends RestResponseBase {
    private List<ParkingCardDTO> response;

    public List<ParkingCardDTO> getResponse() {
        return response;
    }

    public void setResponse(List<ParkingCardDTO> response) {
        this.response = response;
    }
}
