package com.taltevo.android.message.client;

/**
 * Kind of a chat session, told by MessageSession.getSessionType from its participants.
 */
public enum MessageSessionType {
    U2U_SESSION,
    U2U_CONTEXT_SESSION,
    U2G_SESSION,
    G2G_SESSION,
    GROUP_SESSION
}
