package com.taltevo.rest.parking;

import java.util.List;

/**
 * The user's recharge orders in a lot, newest first.
 */
public class ListParkingRechargeOrdersResponse {
    private List<ParkingRechargeOrderDTO> orders;

    public List<ParkingRechargeOrderDTO> getOrders() {
        return orders;
    }
}
