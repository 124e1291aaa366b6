package com.taltevo.rest.address;

/**
 * Lists the buildings of a community whose name matches a keyword.
 */
public class ListBuildingByKeywordCommand {
    private Long communityId;
    private String keyword;

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
