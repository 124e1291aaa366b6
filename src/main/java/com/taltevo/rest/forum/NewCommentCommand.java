package com.taltevo.rest.forum;

import java.util.List;

/**
 * A comment (reply) on one topic of a forum: its text, or an uploaded attachment such as a voice
 * recording; contentType is a PostContentType code.
 */
public class NewCommentCommand {
    private Long forumId;
    private Long topicId;
    private String content;
    private String contentType;
    private List<AttachmentDescriptor> attachments;

    public void setForumId(Long forumId) {
        this.forumId = forumId;
    }

    public void setTopicId(Long topicId) {
        this.topicId = topicId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setAttachments(List<AttachmentDescriptor> attachments) {
        this.attachments = attachments;
    }
}
