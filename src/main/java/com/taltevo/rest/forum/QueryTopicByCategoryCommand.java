/*
 * Requests one page of a community's posts of a category, optionally narrowed to one forum and one
 * entity tag. Beside the organization query it adds forumId, entityTag and pageSize. Only
 * pageAnchor has a getter.
 */
package com.taltevo.rest.forum;

import java.util.List;

/**
 * Lists a community's topics of a category, one page from pageAnchor. A category of 0 means all.
 */
public class QueryTopicByCategoryCommand {
    private Long communityId;
    private Long forumId;
    /**
     * Tag string such as PostEntityTag.USER's code "USER"; nothing here checks it against that
     * enum.
     */
    private String entityTag;
    private Long contentCategory;
    private Long actionCategory;
    /**
     * Stored by reference as given to setExcludeCategories, so later edits to the caller's list
     * show here.
     */
    private List<Long> excludeCategories;
    /**
     * Boxed, so leaving it unset sends null instead of a size.
     */
    private Integer pageSize;
    private Long pageAnchor;

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setForumId(Long forumId) {
        this.forumId = forumId;
    }

    public void setEntityTag(String entityTag) {
        this.entityTag = entityTag;
    }

    public void setContentCategory(Long contentCategory) {
        this.contentCategory = contentCategory;
    }

    public void setActionCategory(Long actionCategory) {
        this.actionCategory = actionCategory;
    }

    public void setExcludeCategories(List<Long> excludeCategories) {
        this.excludeCategories = excludeCategories;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }
}
