package com.taltevo.rest.parking;

/**
 * A monthly-card recharge rate of a lot: its token, name and price.
 */
public class ParkingRechargeRateDTO {
    private String rateToken;
    private String rateName;
    private java.math.BigDecimal price;

    public String getRateToken() {
        return rateToken;
    }

    public String getRateName() {
        return rateName;
    }

    public java.math.BigDecimal getPrice() {
        return price;
    }
}
