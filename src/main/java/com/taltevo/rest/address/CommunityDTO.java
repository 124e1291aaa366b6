/*
 * Plain holder of a community's id and name, with its city's id and name, as lists such as the
 * nearby-community reply carry it.
 */
package com.taltevo.rest.address;

/**
 * A community with the city it lies in.
 */
public class CommunityDTO {
    /**
     * Maps to the JSON key "id", not "communityId", since Gson matches by field name.
     */
    private Long id;
    private String name;
    private Long cityId;
    private String cityName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
