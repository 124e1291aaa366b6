package com.taltevo.android.rest.region;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.region.ListRegionRestResponse;

/**
 * The cities a user can choose, with their pinyin.
 */
public class ListRegionRequest extends RestRequestBase {

    public ListRegionRequest(Context context) {
        super(context);
        setApi("/region/listRegions");
        setResponseClazz(ListRegionRestResponse.class);
    }
}
