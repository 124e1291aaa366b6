/*
 * Fetches the user's requests to view spaces offered for rent.
 */
package com.taltevo.android.rest.techpark.entry;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.expansion.ListApplyEntriesRestResponse;

/**
 * The user's requests to view spaces offered for rent.
 */
public class ListApplyEntriesRequest extends RestRequestBase {

    public ListApplyEntriesRequest(Context context) {
        // Unlike ApplyEntryRequest, this constructor passes no command to the base class.
        super(context);
        setApi("/techpark/entry/listApplyEntries");
        setResponseClazz(ListApplyEntriesRestResponse.class);
    }
}
