package com.taltevo.android.message;

import android.content.Context;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.FetchMessagesRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.messaging.FetchMessagesCommand;
import com.taltevo.rest.messaging.FetchMessagesRestResponse;
import com.taltevo.rest.messaging.MessageDTO;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The client's link to the messaging server, opened while an activity is in the foreground and
 * closed when it leaves. It fetches the user's messages stored after the last one it handed on
 * (the store sequence, kept per user and app in the preferences) and hands each batch to
 * TaltevoApp.getMessageReceiver(). A failed fetch keeps the anchor, so the next one asks again.
 */
public class ClientController implements RestCallback {
    /** The user chat messages, the app TaltevoApp registers UserMessageApp under. */
    private static final long APP_ID_USER_MESSAGE = 1L;
    private static final String PREF_KEY_ANCHOR = "pref_key_message_anchor";

    private final Context context;
    /** Apps with a fetch in flight, and those asked for again meanwhile. */
    private final Set<Long> fetching = new HashSet<>();
    private final Set<Long> again = new HashSet<>();

    public ClientController(Context context) {
        this.context = context;
    }

    public void connect() {
        queryMessage(APP_ID_USER_MESSAGE);
    }

    /**
     * force: close at once instead of letting the link linger for a quick return. Each fetch
     * is a request of its own, so no link stays open to close.
     */
    public void disconnect(boolean force) {
    }

    /**
     * Asks the server for the messages of appId stored while the client was away. While a fetch
     * of appId is in flight, one more follows it.
     */
    public void queryMessage(long appId) {
        if (!LocalPreferences.isLoggedIn(context)) {
            return;
        }
        if (fetching.contains(appId)) {
            again.add(appId);
            return;
        }
        fetching.add(appId);
        FetchMessagesCommand command = new FetchMessagesCommand();
        command.setAppId(appId);
        command.setAnchor(LocalPreferences.getLong(context, anchorKey(appId), 0));
        FetchMessagesRequest request = new FetchMessagesRequest(context, command);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }

    private String anchorKey(long appId) {
        return PREF_KEY_ANCHOR + "/" + LocalPreferences.getUid(context) + "/" + appId;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        long appId = ((FetchMessagesCommand) request.getCommand()).getAppId();
        List<MessageDTO> messages = ((FetchMessagesRestResponse) response).getResponse();
        if (messages != null && !messages.isEmpty()) {
            long anchor = ((FetchMessagesCommand) request.getCommand()).getAnchor();
            for (MessageDTO message : messages) {
                if (message.getStoreSequence() != null && message.getStoreSequence() > anchor) {
                    anchor = message.getStoreSequence();
                }
            }
            TaltevoApp.getMessageReceiver().onReceive(appId, messages);
            LocalPreferences.saveLong(context, anchorKey(appId), anchor);
        }
        done(appId);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        done(((FetchMessagesCommand) request.getCommand()).getAppId());
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }

    private void done(long appId) {
        fetching.remove(appId);
        if (again.remove(appId)) {
            queryMessage(appId);
        }
    }
}
