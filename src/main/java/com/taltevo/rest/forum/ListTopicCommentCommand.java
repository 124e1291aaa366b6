package com.taltevo.rest.forum;

/**
 * Lists the comments of one topic, oldest first, one page from pageAnchor.
 */
public class ListTopicCommentCommand {
    private Long forumId;
    private Long topicId;
    private Long pageAnchor;

    public void setForumId(Long forumId) {
        this.forumId = forumId;
    }

    public void setTopicId(Long topicId) {
        this.topicId = topicId;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }
}
