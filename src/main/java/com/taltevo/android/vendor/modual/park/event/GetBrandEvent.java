package com.taltevo.android.vendor.modual.park.event;

/**
 * Posted with the car brand and series picked for a parking card request.
 */
public class GetBrandEvent {
    public String carBrand;
    public String name;
    public long id;
}
