package com.taltevo.rest.app;

/**
 * Asks whether the app with this key (an OAuth client id) is trusted.
 */
public class TrustedAppCommand {
    private String appKey;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
