/*
 * Creates an order to recharge a monthly parking card. Payment follows as a separate step.
 */
package com.taltevo.android.rest.techpark.park;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.parking.CreateParkingRechargeOrderCommand;
import com.taltevo.rest.parking.CreateParkingRechargeOrderRestResponse;

/**
 * Orders a monthly-card recharge; the order is paid afterwards.
 */
public class CreateParkingRechargeOrderRequest extends RestRequestBase {

    public CreateParkingRechargeOrderRequest(Context context, CreateParkingRechargeOrderCommand cmd) {
        super(context, cmd);
        setApi("/parking/createParkingRechargeOrder");
        // The parsed reply holds the new order, and this class does not start payment itself.
        setResponseClazz(CreateParkingRechargeOrderRestResponse.class);
    }
}
