/*
 * Wraps a ListParkingCardRequestsResponse, whose requests list holds ParkingCardRequestDTO
 * entries, as the body of a RestResponseBase reply.
 */
package com.taltevo.rest.parking;

import com.taltevo.rest.RestResponseBase;

/**
 * Reply to a card request list.
 */
public class ListParkingCardRequestsRestResponse extends RestResponseBase {
    private ListParkingCardRequestsResponse response;

    public ListParkingCardRequestsResponse getResponse() {
        return response;
    }

    public void setResponse(ListParkingCardRequestsResponse response) {
        this.response = response;
    }
}
