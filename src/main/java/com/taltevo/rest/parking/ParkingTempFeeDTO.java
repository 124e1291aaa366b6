package com.taltevo.rest.parking;

import java.math.BigDecimal;

/**
 * The temporary fee of a car in a lot: since when it is parked, for how long, and what it owes.
 */
public class ParkingTempFeeDTO {
    private String plateNumber;
    private Long entryTime;
    private Integer parkingMinutes;
    private BigDecimal price;

    public String getPlateNumber() {
        return plateNumber;
    }

    public Long getEntryTime() {
        return entryTime;
    }

    public Integer getParkingMinutes() {
        return parkingMinutes;
    }

    public BigDecimal getPrice() {
        return price;
    }
}
