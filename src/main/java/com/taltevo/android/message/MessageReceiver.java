package com.taltevo.android.message;

import android.content.Context;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.rest.messaging.MessageDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands incoming message batches to the listener registered for their app id (1 = user chat
 * messages). Messages come from the client link (ClientController).
 */
public class MessageReceiver {
    private Context context;
    private final Map<Long, AppMessageListener> listeners = new HashMap<>();

    public MessageReceiver(Context context) {
        this.context = context;
    }

    public synchronized void addMessageListener(long appId, AppMessageListener listener) {
        listeners.put(appId, listener);
    }

    /**
     * Asks the client link for the messages of appId that arrived while the app was away.
     */
    public void queryMessage(long appId) {
        TaltevoApp.getClientController().queryMessage(appId);
    }

    /**
     * Delivers a batch to the app's listener; a batch for an app without one is dropped.
     */
    public void onReceive(long appId, List<MessageDTO> messages) {
        AppMessageListener listener;
        synchronized (this) {
            listener = listeners.get(appId);
        }
        if (listener != null) {
            listener.onMessage(messages);
        }
    }
}
