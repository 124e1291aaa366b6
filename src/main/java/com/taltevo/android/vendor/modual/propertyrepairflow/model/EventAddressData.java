package com.taltevo.android.vendor.modual.propertyrepairflow.model;

/**
 * Posted with the address picked for a repair task. Carries no data.
 */
public class EventAddressData {
}
