/*
 * Request body of a new activity post, built through setters and turned into JSON by field name,
 * so renaming a field changes the key the server reads. With GsonHelper any field left null is
 * left out of the JSON.
 */
package com.taltevo.rest.activity;

/**
 * Embedded JSON of a new activity post. The editor fills in the subject, the poster uri and
 * the namespace before the topic is sent.
 */
public class ActivityPostCommand {
    private String subject;
    private String posterUri;
    private Integer namespaceId;
    private String location;
    /**
     * A String, not a Date, so the GsonHelper date adapters never turn it into epoch milliseconds;
     * nothing here checks its form.
     */
    private String startTime;
    /**
     * Read as ActivityDTO.confirmFlag is: 1 means the organiser confirms each sign-up.
     */
    private Byte confirmFlag;
    /**
     * Read as ActivityDTO.checkinFlag is: 1 means the activity takes check-ins.
     */
    private Byte checkinFlag;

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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public Byte getConfirmFlag() {
        return confirmFlag;
    }

    public void setConfirmFlag(Byte confirmFlag) {
        this.confirmFlag = confirmFlag;
    }

    public Byte getCheckinFlag() {
        return checkinFlag;
    }

    public void setCheckinFlag(Byte checkinFlag) {
        this.checkinFlag = checkinFlag;
    }
}
