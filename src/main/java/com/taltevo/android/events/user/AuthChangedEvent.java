package com.taltevo.android.events.user;

/**
 * Posted when the login authorization changes. status is an AuthorizationState code; desc an
 * optional text for the user.
 */
public class AuthChangedEvent {
    public int status;
    public String desc;

    public AuthChangedEvent(int status) {
        this.status = status;
    }

    public AuthChangedEvent(int status, String desc) {
        this.status = status;
        this.desc = desc;
    }
}
