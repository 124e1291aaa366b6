package com.taltevo.rest.techpark.expansion;

/**
 * Asks for one space offered for rent.
 */
public class GetLeasePromotionCommand {
    private Long id;

    public void setId(Long id) {
        this.id = id;
    }
}
