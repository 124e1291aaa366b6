/*
 * Binds a ListBuildingCommand to the listBuildings endpoint and has the base class parse the reply
 * as ListBuildingsRestResponse.
 */
package com.taltevo.android.vendor.modual.enterprisesettled.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.community.ListBuildingCommand;
import com.taltevo.rest.community.ListBuildingsRestResponse;

/**
 * Buildings of a community.
 */
public class ListBuildingsRequest extends RestRequestBase {

    public ListBuildingsRequest(Context context, ListBuildingCommand cmd) {
        super(context, cmd);
        setApi("/community/listBuildings");
        setResponseClazz(ListBuildingsRestResponse.class);
    }
}
