package com.taltevo.android.events.live;

/**
 * Posted to push the local live-broadcast state to the server. Carries no data.
 */
public class SyncLiveState2RemoteEvent {
}
