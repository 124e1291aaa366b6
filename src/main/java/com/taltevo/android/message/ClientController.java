package com.taltevo.android.message;

import android.content.Context;

/**
 * The client's link to the messaging server, opened while an activity is in the foreground and
 * closed when it leaves; received batches would go to TaltevoApp.getMessageReceiver().
 *
 * No messaging server can be had here: there is no link to open or close, and no message ever
 * arrives, so the calls below have nothing to do.
 */
public class ClientController {

    public ClientController(Context context) {
    }

    public void connect() {
    }

    /**
     * force: close at once instead of letting the link linger for a quick return.
     */
    public void disconnect(boolean force) {
    }

    /**
     * Would ask the server for the messages of appId stored while the client was away.
     */
    public void queryMessage(long appId) {
    }
}
