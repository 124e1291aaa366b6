package com.taltevo.android.group.event;

/**
 * Posted to show the club launchpad. Carries no data.
 */
public class ClubLaunchpadShowEvent {
}
