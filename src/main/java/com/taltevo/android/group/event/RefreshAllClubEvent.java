package com.taltevo.android.group.event;

/**
 * Posted so the all-clubs list reloads. Carries no data.
 */
public class RefreshAllClubEvent {
}
