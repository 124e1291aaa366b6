package com.taltevo.rest.activity;

/**
 * Names one activity to load.
 */
public class GetActivityCommand {
    private Long activityId;

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }
}
