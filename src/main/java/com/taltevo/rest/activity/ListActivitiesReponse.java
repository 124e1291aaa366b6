/*
 * Payload of a page of activities: the activities and the anchor that asks for the page after
 * them.
 */
package com.taltevo.rest.activity;

import java.util.List;

/**
 * One page of activities; nextPageAnchor is null after the last page.
 */
public class ListActivitiesReponse {
    /**
     * Becomes the command's pageAnchor on the next request; null means stop asking.
     */
    private Long nextPageAnchor;
    private List<ActivityDTO> activities;

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public void setNextPageAnchor(Long nextPageAnchor) {
        this.nextPageAnchor = nextPageAnchor;
    }

    public List<ActivityDTO> getActivities() {
        return activities;
    }

    public void setActivities(List<ActivityDTO> activities) {
        this.activities = activities;
    }
}
