/*
 * Sends a request to view a space offered for rent.
 */
package com.taltevo.android.rest.techpark.entry;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.techpark.expansion.ApplyEntryCommand;

/**
 * Asks to view a space offered for rent.
 */
public class ApplyEntryRequest extends RestRequestBase {

    public ApplyEntryRequest(Context context, ApplyEntryCommand cmd) {
        super(context, cmd);
        setApi("/techpark/entry/applyEntry");
        // The reply is read as plain RestResponseBase, and nothing from it is kept or cached here.
        setResponseClazz(RestResponseBase.class);
    }
}
