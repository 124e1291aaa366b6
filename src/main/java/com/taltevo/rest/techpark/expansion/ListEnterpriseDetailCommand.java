package com.taltevo.rest.techpark.expansion;

/**
 * One page of the community's enterprises, optionally only those in one building. A null
 * pageAnchor asks for the first page.
 */
public class ListEnterpriseDetailCommand {
    private String buildingName;
    private Long communityId;
    private Long pageAnchor;

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public Long getCommunityId() {
        return communityId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }
}
