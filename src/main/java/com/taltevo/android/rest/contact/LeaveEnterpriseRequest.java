package com.taltevo.android.rest.contact;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.enterprise.LeaveEnterpriseCommand;

/**
 * Leaves an enterprise (or organization) the user belongs to. Carries the entity type and group
 * of the address entry it was sent for, so the caller can drop that entry on success.
 */
public class LeaveEnterpriseRequest extends RestRequestBase {
    private String mEntityType;
    private Long mEnterpriseGroupId;

    public LeaveEnterpriseRequest(Context context, LeaveEnterpriseCommand cmd) {
        this(context, cmd, null);
    }

    public LeaveEnterpriseRequest(Context context, LeaveEnterpriseCommand cmd, String entityType) {
        super(context, cmd);
        mEntityType = entityType;
        setApi("/enterprise/leaveEnterprise");
        setResponseClazz(RestResponseBase.class);
    }

    public String getEntityType() {
        return mEntityType;
    }

    public Long getEnterpriseId() {
        return ((LeaveEnterpriseCommand) getCommand()).getEnterpriseId();
    }

    public void setEnterpriseGroupId(Long enterpriseGroupId) {
        mEnterpriseGroupId = enterpriseGroupId;
    }

    public Long getEnterpriseGroupId() {
        return mEnterpriseGroupId;
    }
}
