package com.taltevo.android.events.reservation;

/**
 * Posted when a reservation record changed. Carries no data.
 */
public class RecordUpdateEvent {
}
