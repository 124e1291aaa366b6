/*
 * Mutable bean with one getter and setter per field; values pass through unchanged, with no
 * validation of the phone or address text.
 */
package com.taltevo.rest.openapi;

/**
 * A service address of the user, with the name and phone to call there.
 */
public class UserServiceAddressDTO {
    /**
     * Boxed, so the id is null until setId is called.
     */
    private Long id;
    private String userName;
    private String callPhone;
    private String address;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCallPhone() {
        return callPhone;
    }

    public void setCallPhone(String callPhone) {
        this.callPhone = callPhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
