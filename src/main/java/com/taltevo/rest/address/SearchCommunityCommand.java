package com.taltevo.rest.address;

/**
 * Searches the communities of a region by keyword. pageOffset counts pages from 1.
 */
public class SearchCommunityCommand {
    private Long regionId;
    private String keyword;
    private Integer pageOffset;
    private Byte communityType;

    public void setRegionId(Long regionId) {
        this.regionId = regionId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPageOffset(Integer pageOffset) {
        this.pageOffset = pageOffset;
    }

    public void setCommunityType(Byte communityType) {
        this.communityType = communityType;
    }
}
