package com.taltevo.android.access;

/**
 * What a screen or action requires, checked by AccessController.
 */
public enum Access {
    /** A signed-in user. */
    AUTH,
    /** Membership of the current community, for its basic services. */
    SERVICE,
    /** Membership of the current community, for posting in its forum. */
    FORUM
}
