/*
 * Wraps a list of organization contact records as the payload of a REST response, on top of
 * whatever RestResponseBase already carries.
 */
package com.taltevo.rest.acl;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.organization.OrganizationContactDTO;

import java.util.List;

public class DeleteServiceModuleAdministratorsRestResponse extends RestResponseBase {
	private List<OrganizationContactDTO> response;

	public List<OrganizationContactDTO> getResponse() {
		return response;
	}

	public void setResponse(List<OrganizationContactDTO> response) {
		this.response = response;
	}


}
