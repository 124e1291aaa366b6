/*
 * Describes one rental listing as a read-only bean. There are only getters, so nothing in this
 * class sets the fields, and they stay null until filled from outside.
 */
package com.taltevo.rest.techpark.expansion;

import java.math.BigDecimal;

/**
 * A place for rent: building, apartment, rented areas, price with its unit, poster and description.
 */
public class BuildingForRentDTO {
    private Long id;
    private String buildingName;
    private String apartmentName;
    /**
     * Text here, unlike the BigDecimal area bounds that ListBuildingForRentCommand filters on.
     */
    private String rentAreas;
    /**
     * A BigDecimal keeps the price exact; read it together with unit.
     */
    private BigDecimal rentAmount;
    private String unit;
    private String posterUrl;
    private String description;

    public Long getId() {
        return id;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getApartmentName() {
        return apartmentName;
    }

    public String getRentAreas() {
        return rentAreas;
    }

    public BigDecimal getRentAmount() {
        return rentAmount;
    }

    public String getUnit() {
        return unit;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getDescription() {
        return description;
    }
}
