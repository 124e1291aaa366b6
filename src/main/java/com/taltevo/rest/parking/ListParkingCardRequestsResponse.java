package com.taltevo.rest.parking;

import java.util.List;

/**
 * Card requests found for a plate.
 */
public class ListParkingCardRequestsResponse {
    private List<ParkingCardRequestDTO> requests;

    public List<ParkingCardRequestDTO> getRequests() {
        return requests;
    }
}
