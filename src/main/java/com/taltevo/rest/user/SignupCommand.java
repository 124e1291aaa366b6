package com.taltevo.rest.user;

/**
 * Starts a sign-up: type "mobile" with the phone number as token. ifExistsThenOverride 0 keeps an
 * existing account; channel_id is the install channel.
 */
public class SignupCommand {
    private String type;
    private String token;
    private Integer ifExistsThenOverride;
    private Long channel_id;
    private Integer namespaceId;
    private Integer regionCode;

    public void setType(String type) {
        this.type = type;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setIfExistsThenOverride(Integer ifExistsThenOverride) {
        this.ifExistsThenOverride = ifExistsThenOverride;
    }

    public void setChannel_id(Long channel_id) {
        this.channel_id = channel_id;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setRegionCode(Integer regionCode) {
        this.regionCode = regionCode;
    }
}
