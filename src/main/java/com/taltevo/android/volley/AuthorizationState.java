package com.taltevo.android.volley;

/**
 * Session states carried by AuthChangedEvent.status (as code).
 */
public enum AuthorizationState {
    /** Logged on (again). */
    SUCCESS(0),
    /** No session yet. */
    IDLE(1),
    /** The server refused the session (errorCode 401): log on again by token. */
    INVALID(2),
    /** The session was taken over elsewhere. */
    KICK_OFF(3),
    /** The user leaves the session. */
    EXIT(4);

    public final int code;

    AuthorizationState(int code) {
        this.code = code;
    }

    /**
     * The state with that code, or null for an unknown code.
     */
    public static AuthorizationState fromCode(int code) {
        for (AuthorizationState state : values()) {
            if (state.code == code) {
                return state;
            }
        }
        return null;
    }
}
