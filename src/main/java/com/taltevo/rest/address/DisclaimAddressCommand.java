package com.taltevo.rest.address;

/**
 * Gives up a claimed address.
 */
public class DisclaimAddressCommand {
    private Long addressId;

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }
}
