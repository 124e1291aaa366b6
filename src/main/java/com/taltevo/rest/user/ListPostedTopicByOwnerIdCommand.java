/*
 * Holds the parameters for one page of a user's posted topics. Values go in only through setters,
 * and pageAnchor is the one field that can be read back.
 */
package com.taltevo.rest.user;

import java.util.List;

/**
 * Lists the topics a user posted in a community, one page from pageAnchor.
 */
public class ListPostedTopicByOwnerIdCommand {
    private Long ownerUid;
    private Long communityId;
    /**
     * The list is kept by reference, so later changes to the caller's list show here too.
     */
    private List<Long> excludeCategories;
    private Long pageAnchor;

    public void setOwnerUid(Long ownerUid) {
        this.ownerUid = ownerUid;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setExcludeCategories(List<Long> excludeCategories) {
        this.excludeCategories = excludeCategories;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }
}
