package com.taltevo.android.rest.region;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.region.ListRegionCodesRestResponse;

/**
 * The countries and regions a phone number can belong to, with their calling codes.
 */
public class ListRegionCodesRequest extends RestRequestBase {

    public ListRegionCodesRequest(Context context) {
        super(context);
        setApi("/region/listRegionCodes");
        setResponseClazz(ListRegionCodesRestResponse.class);
    }
}
