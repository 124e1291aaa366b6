package com.taltevo.android.events.activity;

/**
 * Posted to ask an activity screen to close. Carries no data.
 */
public class CloseActivityEvent {
}
