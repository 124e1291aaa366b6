/*
 * Exposes getters only for a search hit's community id and name and its city id and name, none of
 * which this class itself ever sets.
 */
package com.taltevo.rest.community;

/**
 * A community as returned by the search index.
 */
public class CommunityDoc {
    private Long id;
    private String name;
    private Long cityId;
    private String cityName;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }
}
