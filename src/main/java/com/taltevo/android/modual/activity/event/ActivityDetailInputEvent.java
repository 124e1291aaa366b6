package com.taltevo.android.modual.activity.event;

/**
 * Posted from the activity detail input bar. Carries no data.
 */
public class ActivityDetailInputEvent {
}
