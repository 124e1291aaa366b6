package com.taltevo.rest.techpark.expansion;

import com.taltevo.rest.RestResponseBase;

import java.util.List;

/**
 * The user's requests to view spaces offered for rent, newest first.
 */
public class ListApplyEntriesRestResponse extends RestResponseBase {
    private List<EnterpriseApplyEntryDTO> response;

    public List<EnterpriseApplyEntryDTO> getResponse() {
        return response;
    }

    public void setResponse(List<EnterpriseApplyEntryDTO> response) {
        this.response = response;
    }
}
