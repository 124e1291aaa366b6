/*
 * Holds one page of enterprise details along with the anchor for the next page. Pass
 * nextPageAnchor back as the pageAnchor of a ListEnterpriseDetailCommand to go on, and stop when
 * it is null.
 */
package com.taltevo.rest.techpark.expansion;

import java.util.List;

/**
 * One page of enterprises; nextPageAnchor is null after the last page.
 */
public class ListEnterpriseDetailResponse {
    private Long nextPageAnchor;
    private List<EnterpriseDetailDTO> details;

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public void setNextPageAnchor(Long nextPageAnchor) {
        this.nextPageAnchor = nextPageAnchor;
    }

    public List<EnterpriseDetailDTO> getDetails() {
        return details;
    }

    public void setDetails(List<EnterpriseDetailDTO> details) {
        this.details = details;
    }
}
