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
    private String subject;
    private String location;
    /** Start as the organiser wrote it, e.g. "2026-12-20 14:00". */
    private String startTime;
    /** 1 when the organiser confirms each sign-up. */
    private Byte confirmFlag;
    /** The user's own entry, ActivitySignupFlag: 0 while it awaits confirmation. */
    private Byte signupFlag;
    /** 1 when the activity takes check-ins. */
    private Byte checkinFlag;
    /** 1 once the user has checked in. */
    private Byte userCheckinFlag;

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

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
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

    public Byte getSignupFlag() {
        return signupFlag;
    }

    public void setSignupFlag(Byte signupFlag) {
        this.signupFlag = signupFlag;
    }

    public Byte getCheckinFlag() {
        return checkinFlag;
    }

    public void setCheckinFlag(Byte checkinFlag) {
        this.checkinFlag = checkinFlag;
    }

    public Byte getUserCheckinFlag() {
        return userCheckinFlag;
    }

    public void setUserCheckinFlag(Byte userCheckinFlag) {
        this.userCheckinFlag = userCheckinFlag;
    }
}
