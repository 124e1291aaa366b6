/*
 * Builds the building search request. Its command class is ListBuildingByKeywordCommand, in the
 * singular, while the api path and reply class say Buildings, so match them by this class and not
 * by name.
 */
package com.taltevo.android.rest.address;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.address.ListBuildingByKeywordCommand;
import com.taltevo.rest.address.ListBuildingsByKeywordRestResponse;

/**
 * Buildings of a community whose name matches a keyword.
 */
public class ListBuildingsByKeywordRequest extends RestRequestBase {

    public ListBuildingsByKeywordRequest(Context context, ListBuildingByKeywordCommand cmd) {
        super(context, cmd);
        setApi("/address/listBuildingsByKeyword");
        setResponseClazz(ListBuildingsByKeywordRestResponse.class);
    }
}
