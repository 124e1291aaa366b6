/*
 * Publishes a space for rent. The reply, read into LeasePromotionRestResponse, holds the published
 * offer.
 */
package com.taltevo.android.rest.techpark.entry;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.expansion.CreateLeasePromotionCommand;
import com.taltevo.rest.techpark.expansion.LeasePromotionRestResponse;

/**
 * Publishes a space for rent; the reply is the published offer.
 */
public class CreateLeasePromotionRequest extends RestRequestBase {

    public CreateLeasePromotionRequest(Context context, CreateLeasePromotionCommand cmd) {
        super(context, cmd);
        setApi("/techpark/entry/createLeasePromotion");
        // Shares its reply type with GetLeasePromotionRequest, and this class adds no caching of
        // the offer.
        setResponseClazz(LeasePromotionRestResponse.class);
    }
}
