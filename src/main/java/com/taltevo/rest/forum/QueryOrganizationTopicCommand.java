/*
 * Requests one page of an organization's posts filtered by content and action category. Callers
 * fill it through setters, and only pageAnchor can be read back, for carrying the position on to
 * the next request.
 */
package com.taltevo.rest.forum;

import java.util.List;

/**
 * Lists an organization's topics of a category, one page from pageAnchor. A category of 0 means
 * all.
 */
public class QueryOrganizationTopicCommand {
    private Long organizationId;
    private Long contentCategory;
    private Long actionCategory;
    private Long pageAnchor;
    /**
     * Category ids to leave out; the setter stores the caller's list itself, not a copy.
     */
    private List<Long> excludeCategories;

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setContentCategory(Long contentCategory) {
        this.contentCategory = contentCategory;
    }

    public void setActionCategory(Long actionCategory) {
        this.actionCategory = actionCategory;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    /**
     * Set this to the anchor a previous page returned to continue from that point.
     */
    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setExcludeCategories(List<Long> excludeCategories) {
        this.excludeCategories = excludeCategories;
    }
}
