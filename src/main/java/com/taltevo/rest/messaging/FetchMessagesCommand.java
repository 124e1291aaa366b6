package com.taltevo.rest.messaging;

/**
 * Asks for the caller's messages of an app that the server stored after the anchor (a store
 * sequence; 0 for all).
 */
public class FetchMessagesCommand {
    private Long appId;
    private Long anchor;

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public Long getAnchor() {
        return anchor;
    }

    public void setAnchor(Long anchor) {
        this.anchor = anchor;
    }
}
