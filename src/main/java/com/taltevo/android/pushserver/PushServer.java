/*
 * Polls the server for device messages while the user is logged in. onStartCommand runs the poll
 * runnable at once; it fetches and then reposts itself every POLL_INTERVAL on a Handler bound to
 * the main thread. The fetching flag keeps at most one request waiting for a reply, and both REST
 * callbacks clear it. Each message in a reply goes to ActionMessageApp.sendNotification, and
 * onDestroy removes the pending poll and cancels the requests tagged with this service.
 */
package com.taltevo.android.pushserver;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.pushserver.rest.FetchDeviceMessagesRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.messaging.DeviceMessage;
import com.taltevo.rest.messaging.FetchDeviceMessagesRestResponse;

import java.util.List;

/**
 * Background service that holds the push link: while the user is logged on it fetches the device
 * messages the server pushed to the user, at its start and then every POLL_INTERVAL, and hands
 * each to ActionMessageApp as a notification.
 */
public class PushServer extends Service implements RestCallback {
    /**
     * One minute, 60 * 1000 ms; it counts from the start of one poll to the next, not from the
     * reply, since the repost follows fetch at once.
     */
    static final long POLL_INTERVAL = 60 * 1000L;

    private final Handler handler = new Handler();
    private boolean fetching;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            fetch();
            handler.postDelayed(this, POLL_INTERVAL);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing the pending poll before running it again keeps repeated start commands from
        // stacking parallel poll chains, each adding one more fetch per minute.
        handler.removeCallbacks(poll);
        poll.run();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        RestRequestManager.cancelAll(this);
        super.onDestroy();
    }

    private void fetch() {
        // A fetch still waiting for its reply, or a logged-out user, skips this tick only; the
        // runnable still reposts, so a later login starts fetching on the next tick.
        if (fetching || !LocalPreferences.isLoggedIn(this)) {
            return;
        }
        fetching = true;
        FetchDeviceMessagesRequest request = new FetchDeviceMessagesRequest(this);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        fetching = false;
        List<DeviceMessage> messages = ((FetchDeviceMessagesRestResponse) response).getResponse();
        if (messages != null) {
            for (DeviceMessage message : messages) {
                ActionMessageApp.getInstance(getApplicationContext()).sendNotification(message);
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        fetching = false;
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
