package com.taltevo.rest.common;

/**
 * Action data of a launchpad item that lists posts by category. A category of 0 means all
 * categories; a null organization id means the community's posts.
 */
public class PostByCategoryActionData {
    private Long organizationId;
    private Long contentCategory;
    private Long actionCategory;
    private String entityTag;
    private Long forumId;
    private String displayName;

    public Long getOrganizationId() {
        return organizationId;
    }

    public Long getContentCategory() {
        return contentCategory;
    }

    public void setContentCategory(Long contentCategory) {
        this.contentCategory = contentCategory;
    }

    public Long getActionCategory() {
        return actionCategory;
    }

    public void setActionCategory(Long actionCategory) {
        this.actionCategory = actionCategory;
    }

    public String getEntityTag() {
        return entityTag;
    }

    public Long getForumId() {
        return forumId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
