/*
 * Fetches the user's monthly-card recharge orders in one parking lot.
 */
package com.taltevo.android.rest.techpark.park;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.parking.ListParkingRechargeOrdersCommand;
import com.taltevo.rest.parking.ListParkingRechargeOrdersRestResponse;

/**
 * The user's recharge orders in a parking lot.
 */
public class ListParkingRechargeOrdersRequest extends RestRequestBase {

    public ListParkingRechargeOrdersRequest(Context context, ListParkingRechargeOrdersCommand cmd) {
        super(context, cmd);
        setApi("/parking/listParkingRechargeOrders");
        // The reply is read into ListParkingRechargeOrdersRestResponse, and this class keeps no
        // paging state and caches nothing.
        setResponseClazz(ListParkingRechargeOrdersRestResponse.class);
    }
}
