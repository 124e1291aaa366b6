package com.taltevo.rest.activity;

/**
 * Embedded JSON of a new activity post. The editor fills in the subject, the poster uri and
 * the namespace before the topic is sent.
 */
public class ActivityPostCommand {
    private String subject;
    private String posterUri;
    private Integer namespaceId;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPosterUri() {
        return posterUri;
    }

    public void setPosterUri(String posterUri) {
        this.posterUri = posterUri;
    }

    public Integer getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }
}
