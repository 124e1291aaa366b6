package com.taltevo.rest.launchad;

/**
 * The launch ad: its content (type, url, uri), the action it opens, how often and how long it
 * shows, and whether it may be skipped (a TrueOrFalseFlag code). status 0 switches it off.
 */
public class LaunchAdDTO {
    private Long id;
    private Integer timesPerDay;
    private Integer displayInterval;
    private Byte status;
    private Byte contentType;
    private String contentUrl;
    private String contentUri;
    private Byte actionType;
    private String actionData;
    private Integer durationTime;
    private Byte skipFlag;

    public Long getId() {
        return id;
    }

    public Integer getTimesPerDay() {
        return timesPerDay;
    }

    public Integer getDisplayInterval() {
        return displayInterval;
    }

    public Byte getStatus() {
        return status;
    }

    public Byte getContentType() {
        return contentType;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getContentUri() {
        return contentUri;
    }

    public Byte getActionType() {
        return actionType;
    }

    public String getActionData() {
        return actionData;
    }

    public Integer getDurationTime() {
        return durationTime;
    }

    public Byte getSkipFlag() {
        return skipFlag;
    }
}
