package com.taltevo.android.modual.activity.event;

/**
 * Posted when an activity's comment count changed. Carries no data.
 */
public class UpdateCommentCountEvent {
}
