package com.taltevo.android.rest.address;

import android.content.Context;

import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.DisclaimAddressCommand;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.user.UserCurrentEntityType;

/**
 * Gives up an address the user is an active member of; on success its family leaves the cached
 * entities.
 */
public class DisclaimAddressRequest extends RestRequestBase {
    private FamilyDTO mFamilyDTO;

    public DisclaimAddressRequest(Context context, DisclaimAddressCommand cmd) {
        super(context, cmd);
        setApi("/address/disclaimAddress");
        setResponseClazz(RestResponseBase.class);
    }

    /**
     * The family of the address, whose cached entity goes on success.
     */
    public void setFamilyDTO(FamilyDTO familyDTO) {
        mFamilyDTO = familyDTO;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        if (mFamilyDTO != null) {
            EntityCache.delete(context, UserCurrentEntityType.FAMILY.getCode(), mFamilyDTO.getId());
        }
    }
}
