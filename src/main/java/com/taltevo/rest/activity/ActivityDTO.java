package com.taltevo.rest.activity;

/**
 * An activity as the server describes it, also carried as a post's embedded JSON.
 * userActivityStatus is the user's own state (1 not signed up, 2 signed up); processStatus is
 * the activity's stage (0 to 2 open, 3 ended).
 */
public class ActivityDTO {
    private Long activityId;
    private String content;
    private Integer enrollUserCount;
    private Integer checkinUserCount;
    private String posterUrl;
    private Byte userActivityStatus;
    private Byte processStatus;

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getEnrollUserCount() {
        return enrollUserCount;
    }

    public void setEnrollUserCount(Integer enrollUserCount) {
        this.enrollUserCount = enrollUserCount;
    }

    public Integer getCheckinUserCount() {
        return checkinUserCount;
    }

    public void setCheckinUserCount(Integer checkinUserCount) {
        this.checkinUserCount = checkinUserCount;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public Byte getUserActivityStatus() {
        return userActivityStatus;
    }

    public void setUserActivityStatus(Byte userActivityStatus) {
        this.userActivityStatus = userActivityStatus;
    }

    public Byte getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(Byte processStatus) {
        this.processStatus = processStatus;
    }
}
