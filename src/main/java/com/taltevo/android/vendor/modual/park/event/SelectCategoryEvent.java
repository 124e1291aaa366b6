package com.taltevo.android.vendor.modual.park.event;

/**
 * Posted when a parking category was picked. Carries no data.
 */
public class SelectCategoryEvent {
}
