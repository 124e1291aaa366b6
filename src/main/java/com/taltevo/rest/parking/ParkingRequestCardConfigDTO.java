package com.taltevo.rest.parking;

/**
 * Card request settings: whether an agreement is shown (and its url) and whether a tip is shown
 * (and its text). The flags are ParkingSupportRequestConfigStatus codes.
 */
public class ParkingRequestCardConfigDTO {
    private Byte cardAgreementFlag;
    private String cardAgreementUrl;
    private Byte cardRequestTipFlag;
    private String cardRequestTip;

    public Byte getCardAgreementFlag() {
        return cardAgreementFlag;
    }

    public String getCardAgreementUrl() {
        return cardAgreementUrl;
    }

    public Byte getCardRequestTipFlag() {
        return cardRequestTipFlag;
    }

    public String getCardRequestTip() {
        return cardRequestTip;
    }
}
