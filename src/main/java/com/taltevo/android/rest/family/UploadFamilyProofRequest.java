/*
 * Sends a family proof. In onBackgroundResult, after the base result handling, it converts the
 * returned family into an Entity and writes it to EntityCache, the same path
 * ComplainAddressRequest takes.
 */
package com.taltevo.android.rest.family;

import android.content.Context;

import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.address.ClaimAddressV2RestResponse;
import com.taltevo.rest.family.UploadFamilyProofCommand;

/**
 * Sends an uploaded proof for the review of the user's family; the family, with its proof,
 * replaces its cached entity.
 */
public class UploadFamilyProofRequest extends RestRequestBase {

    public UploadFamilyProofRequest(Context context, UploadFamilyProofCommand cmd) {
        super(context, cmd);
        setApi("/family/uploadFamilyProof");
        // The reply reuses the claim-address response class, so the family arrives in the same
        // shape as after a claim.
        setResponseClazz(ClaimAddressV2RestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        ClaimAddressV2RestResponse response = (ClaimAddressV2RestResponse) getRestResponse();
        if (response != null && response.getResponse() != null) {
            EntityCache.update(context, Entity.toEntity(response.getResponse()));
        }
    }
}
