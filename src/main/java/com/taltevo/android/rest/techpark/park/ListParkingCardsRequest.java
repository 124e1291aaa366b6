/*
 * Fetches the monthly cards that one plate holds in a parking lot.
 */
package com.taltevo.android.rest.techpark.park;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.parking.ListParkingCardsCommand;
import com.taltevo.rest.parking.ListParkingCardsRestResponse;

/**
 * Monthly cards of a plate in a parking lot.
 */
public class ListParkingCardsRequest extends RestRequestBase {

    public ListParkingCardsRequest(Context context, ListParkingCardsCommand cmd) {
        super(context, cmd);
        setApi("/parking/listParkingCards");
        // The cards stay only in the parsed reply, since this class caches nothing.
        setResponseClazz(ListParkingCardsRestResponse.class);
    }
}
