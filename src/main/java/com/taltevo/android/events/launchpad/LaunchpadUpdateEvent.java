package com.taltevo.android.events.launchpad;

/**
 * Posted when the launchpad layout or items changed. Carries no data.
 */
public class LaunchpadUpdateEvent {
}
