/*
 * Reports one recharge order read-only: its id, plate, rate name, exact BigDecimal price, creation
 * time and recharge status.
 */
package com.taltevo.rest.parking;

/**
 * A monthly-card recharge order; rechargeStatus 1 once it is paid.
 */
public class ParkingRechargeOrderDTO {
    private Long id;
    private String plateNumber;
    private String rateName;
    private java.math.BigDecimal price;
    private Long createTime;
    /**
     * A nullable Byte; check for null before comparing with a byte literal, since unboxing null
     * throws.
     */
    private Byte rechargeStatus;

    public Long getId() {
        return id;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getRateName() {
        return rateName;
    }

    public java.math.BigDecimal getPrice() {
        return price;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Byte getRechargeStatus() {
        return rechargeStatus;
    }
}
