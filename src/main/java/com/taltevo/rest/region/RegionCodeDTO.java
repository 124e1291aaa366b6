package com.taltevo.rest.region;

/**
 * A phone region: its number (86) and display text ("+86").
 */
public class RegionCodeDTO {
    private Integer code;
    private String regionCode;

    public Integer getCode() {
        return code;
    }

    public String getRegionCode() {
        return regionCode;
    }
}
