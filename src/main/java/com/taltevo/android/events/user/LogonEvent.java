package com.taltevo.android.events.user;

/**
 * Posted when the logon state changes; state 3 means logged on.
 */
public class LogonEvent {
    public int state;

    public LogonEvent(int state) {
        this.state = state;
    }
}
