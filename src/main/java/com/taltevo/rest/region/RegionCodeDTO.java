package com.taltevo.rest.region;

/**
 * A phone region: its name, number (86) and display text ("+86").
 */
public class RegionCodeDTO {
    private String name;
    private Integer code;
    private String regionCode;

    public String getName() {
        return name;
    }

    public Integer getCode() {
        return code;
    }

    public String getRegionCode() {
        return regionCode;
    }
}
