/*
 * Wraps an OrganizationDTO with a boolean choice flag; the flag is false and the DTO reference
 * null until their setters are called.
 */
package com.taltevo.android.modual.address.model;

import com.taltevo.rest.organization.OrganizationDTO;

public class CheckOrganizationDTO {
	private OrganizationDTO organizationDTO;
	private boolean isChoosen;
	public boolean isChoosen() {
		return isChoosen;
	}
	public void setChoosen(boolean isChoosen) {
		this.isChoosen = isChoosen;
	}
	public OrganizationDTO getOrganizationDTO() {
		return organizationDTO;
	}
	public void setOrganizationDTO(OrganizationDTO organizationDTO) {
		this.organizationDTO = organizationDTO;
	}
}
