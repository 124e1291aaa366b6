package com.taltevo.android.events.group;

/**
 * Posted when a group broadcast was published. Carries no data.
 */
public class NewBroadcastEvent {
}
