package com.taltevo.rest.parking;

/**
 * A monthly-card recharge rate of a lot: its name, months and price.
 */
public class ParkingRechargeRateDTO {
    private String rateToken;
    private String rateName;
    private Integer monthCount;
    private java.math.BigDecimal price;

    public String getRateToken() {
        return rateToken;
    }

    public String getRateName() {
        return rateName;
    }

    public Integer getMonthCount() {
        return monthCount;
    }

    public java.math.BigDecimal getPrice() {
        return price;
    }
}
