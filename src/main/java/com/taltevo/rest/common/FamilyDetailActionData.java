package com.taltevo.rest.common;

import com.google.gson.Gson;

/**
 * Action data that opens a family's details; its JSON (toString) travels in a QR code.
 */
public class FamilyDetailActionData {
    private Long familyId;
    private Long inviterId;

    public void setFamilyId(Long familyId) {
        this.familyId = familyId;
    }

    public void setInviterId(Long inviterId) {
        this.inviterId = inviterId;
    }

    /**
     * The JSON form of this action data, as carried in the QR code.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
