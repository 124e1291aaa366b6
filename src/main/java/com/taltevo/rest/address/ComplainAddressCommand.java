package com.taltevo.rest.address;

/**
 * An appeal against the review of a claimed address: the address and the user's reason.
 */
public class ComplainAddressCommand {
    private Long addressId;
    private String content;

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
