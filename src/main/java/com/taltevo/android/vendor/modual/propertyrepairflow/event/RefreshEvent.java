package com.taltevo.android.vendor.modual.propertyrepairflow.event;

/**
 * Posted so the repair task lists reload. Carries no data.
 */
public class RefreshEvent {
}
