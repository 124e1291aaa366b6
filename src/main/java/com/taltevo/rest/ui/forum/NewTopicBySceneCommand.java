/*
 * Gathers what a new topic needs as a mutable bean: the forum and scene, two categories, subject
 * and content, an optional embedded app payload, visibility and attachments. Each field is read
 * and written through a plain getter and setter, and none is checked here.
 */
package com.taltevo.rest.ui.forum;

import com.taltevo.rest.forum.AttachmentDescriptor;

import java.util.List;

/**
 * Posts a new topic in a forum from the current scene.
 */
public class NewTopicBySceneCommand {
    private Long forumId;
    /**
     * The token of the scene the topic is posted from, the same kind of value the other by-scene
     * commands carry.
     */
    private String sceneToken;
    private Long actionCategory;
    private Long contentCategory;
    private String subject;
    /**
     * Free text naming the format of content; this class does not check it against content.
     */
    private String contentType;
    private String content;
    /**
     * embeddedAppId and embeddedJson belong together. The JSON is opaque text here, and nothing in
     * this class checks that it fits the app, so a caller has to set both consistently.
     */
    private Long embeddedAppId;
    private String embeddedJson;
    private String targetTag;
    /**
     * Visibility is given as a region id plus a one-byte region type; both are boxed and can be
     * null.
     */
    private Long visibleRegionId;
    private Byte visibleRegionType;
    /**
     * The setter stores the caller's list itself, so later changes to that list show up in the
     * command.
     */
    private List<AttachmentDescriptor> attachments;

    public Long getForumId() {
        return forumId;
    }

    public void setForumId(Long forumId) {
        this.forumId = forumId;
    }

    public String getSceneToken() {
        return sceneToken;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public Long getActionCategory() {
        return actionCategory;
    }

    public void setActionCategory(Long actionCategory) {
        this.actionCategory = actionCategory;
    }

    public Long getContentCategory() {
        return contentCategory;
    }

    public void setContentCategory(Long contentCategory) {
        this.contentCategory = contentCategory;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getEmbeddedAppId() {
        return embeddedAppId;
    }

    public void setEmbeddedAppId(Long embeddedAppId) {
        this.embeddedAppId = embeddedAppId;
    }

    public String getEmbeddedJson() {
        return embeddedJson;
    }

    public void setEmbeddedJson(String embeddedJson) {
        this.embeddedJson = embeddedJson;
    }

    public String getTargetTag() {
        return targetTag;
    }

    public void setTargetTag(String targetTag) {
        this.targetTag = targetTag;
    }

    public Long getVisibleRegionId() {
        return visibleRegionId;
    }

    public void setVisibleRegionId(Long visibleRegionId) {
        this.visibleRegionId = visibleRegionId;
    }

    public Byte getVisibleRegionType() {
        return visibleRegionType;
    }

    public void setVisibleRegionType(Byte visibleRegionType) {
        this.visibleRegionType = visibleRegionType;
    }

    public List<AttachmentDescriptor> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentDescriptor> attachments) {
        this.attachments = attachments;
    }
}
