/*
 * Sends an address appeal. In onBackgroundResult, after the base handling, it turns the returned
 * family into an Entity and writes it over the cached one, so screens reading EntityCache see the
 * family's new review state.
 */
package com.taltevo.android.rest.address;

import android.content.Context;

import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.address.ClaimAddressV2RestResponse;
import com.taltevo.rest.address.ComplainAddressCommand;

/**
 * Appeals against the review of a claimed address; the family, under review again, replaces its
 * cached entity.
 */
public class ComplainAddressRequest extends RestRequestBase {

    public ComplainAddressRequest(Context context, ComplainAddressCommand cmd) {
        super(context, cmd);
        setApi("/address/complainAddress");
        setResponseClazz(ClaimAddressV2RestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        ClaimAddressV2RestResponse response = (ClaimAddressV2RestResponse) getRestResponse();
        // A missing reply or family payload leaves the cache as it was rather than writing an
        // empty entity.
        if (response != null && response.getResponse() != null) {
            EntityCache.update(context, Entity.toEntity(response.getResponse()));
        }
    }
}
