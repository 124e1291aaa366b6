package com.taltevo.android.group.event;

/**
 * Posted so the my-clubs list reloads. Carries no data.
 */
public class RefreshMyClubEvent {
}
