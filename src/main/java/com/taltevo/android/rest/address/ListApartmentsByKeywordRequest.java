/*
 * Builds the apartment search request. The command class is ListPropApartmentsByKeywordCommand,
 * while the api path and reply class drop the Prop, so pair them by this class and not by name.
 */
package com.taltevo.android.rest.address;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.address.ListApartmentsByKeywordRestResponse;
import com.taltevo.rest.address.ListPropApartmentsByKeywordCommand;

/**
 * Apartments of a building whose name matches a keyword.
 */
public class ListApartmentsByKeywordRequest extends RestRequestBase {

    public ListApartmentsByKeywordRequest(Context context, ListPropApartmentsByKeywordCommand cmd) {
        super(context, cmd);
        setApi("/address/listApartmentsByKeyword");
        setResponseClazz(ListApartmentsByKeywordRestResponse.class);
    }
}
