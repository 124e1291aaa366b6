package com.taltevo.rest.address;

/**
 * Deletes one of the user's service addresses by id.
 */
public class DeleteServiceAddressCommand {
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
