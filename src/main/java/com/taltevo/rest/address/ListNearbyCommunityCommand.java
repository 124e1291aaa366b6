package com.taltevo.rest.address;

/**
 * Lists communities of a type near a location. pageOffset counts pages from 1. The latitude field
 * keeps the server's spelling "latigtue".
 */
public class ListNearbyCommunityCommand {
    private Double longitude;
    private Double latigtue;
    private Long pageOffset;
    private Byte communityType;

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setLatigtue(Double latigtue) {
        this.latigtue = latigtue;
    }

    public void setPageOffset(Long pageOffset) {
        this.pageOffset = pageOffset;
    }

    public void setCommunityType(Byte communityType) {
        this.communityType = communityType;
    }
}
