package com.taltevo.rest.parking;

/**
 * A monthly card request; ranking is its place in the queue.
 */
public class ParkingCardRequestDTO {
    private String plateNumber;
    private Integer ranking;
    private Long createTime;

    public String getPlateNumber() {
        return plateNumber;
    }

    public Integer getRanking() {
        return ranking;
    }

    public Long getCreateTime() {
        return createTime;
    }
}
