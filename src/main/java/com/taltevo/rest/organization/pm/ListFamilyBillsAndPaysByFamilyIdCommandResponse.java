package com.taltevo.rest.organization.pm;

import java.util.List;

/**
 * A family's bills, the phone numbers to call about them, and whether a property organization
 * serves the community (orgIsExist 0 means none).
 */
public class ListFamilyBillsAndPaysByFamilyIdCommandResponse {
    private List<PmBillsDTO> requests;
    private String zlTelephone;
    private String orgTelephone;
    private Byte orgIsExist;

    public List<PmBillsDTO> getRequests() {
        return requests;
    }

    public void setRequests(List<PmBillsDTO> requests) {
        this.requests = requests;
    }

    public String getZlTelephone() {
        return zlTelephone;
    }

    public void setZlTelephone(String zlTelephone) {
        this.zlTelephone = zlTelephone;
    }

    public String getOrgTelephone() {
        return orgTelephone;
    }

    public void setOrgTelephone(String orgTelephone) {
        this.orgTelephone = orgTelephone;
    }

    public Byte getOrgIsExist() {
        return orgIsExist;
    }

    public void setOrgIsExist(Byte orgIsExist) {
        this.orgIsExist = orgIsExist;
    }
}
