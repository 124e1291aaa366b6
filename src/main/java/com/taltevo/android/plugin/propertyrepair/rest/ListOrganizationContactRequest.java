/*
 * Builds a request for an organization's contacts: the command goes to the RestRequestBase
 * constructor, and the api path and reply class are set once here, so a caller has only to add a
 * callback and queue it.
 */
package com.taltevo.android.plugin.propertyrepair.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.organization.ListOrganizationContactCommand;
import com.taltevo.rest.organization.admin.OrgListOrganizationPersonnelsRestResponse;

/**
 * Contacts (members) of an organization, filtered by keywords.
 */
public class ListOrganizationContactRequest extends RestRequestBase {

    public ListOrganizationContactRequest(Context context, ListOrganizationContactCommand cmd) {
        super(context, cmd);
        setApi("/org/listOrganizationContacts");
        setResponseClazz(OrgListOrganizationPersonnelsRestResponse.class);
    }
}
