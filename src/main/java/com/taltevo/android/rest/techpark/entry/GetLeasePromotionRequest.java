/*
 * Fetches one space offered for rent, by its id.
 */
package com.taltevo.android.rest.techpark.entry;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.expansion.GetLeasePromotionCommand;
import com.taltevo.rest.techpark.expansion.LeasePromotionRestResponse;

/**
 * One space offered for rent, by its id.
 */
public class GetLeasePromotionRequest extends RestRequestBase {

    public GetLeasePromotionRequest(Context context, GetLeasePromotionCommand cmd) {
        super(context, cmd);
        setApi("/techpark/entry/getLeasePromotion");
        // Shares LeasePromotionRestResponse with CreateLeasePromotionRequest, and this class
        // caches nothing.
        setResponseClazz(LeasePromotionRestResponse.class);
    }
}
