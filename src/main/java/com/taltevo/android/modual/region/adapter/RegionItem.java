package com.taltevo.android.modual.region.adapter;

import com.taltevo.rest.region.RegionDTO;

/**
 * One row of the city list: a city (type 0) or the header of a first-letter group (type 1,
 * its letter in desc). The positions are set when the list is grouped.
 */
public class RegionItem {
    public int type;
    public String desc;
    public RegionDTO region;
    public int sectionPosition;
    public int listPosition;

    public RegionItem(int type, String desc, RegionDTO region) {
        this.type = type;
        this.desc = desc;
        this.region = region;
    }
}
