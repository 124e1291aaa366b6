package com.taltevo.rest.parking;

/**
 * A monthly card request; ranking is its place in the queue.
 */
public class ParkingCardRequestDTO {
    private Integer ranking;

    public Integer getRanking() {
        return ranking;
    }
}
