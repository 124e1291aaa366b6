package com.taltevo.android.modual.activity.event;

/**
 * Posted to refresh the activity detail's floating action button. Carries no data.
 */
public class UpdateActivityDetailFloatingActionButtonEvent {
}
