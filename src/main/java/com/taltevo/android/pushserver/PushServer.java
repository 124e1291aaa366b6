package com.taltevo.android.pushserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service that would hold the push link and hand incoming messages to
 * MessageReceiver. The push server can't be had here, so the service only stays started and
 * delivers nothing.
 */
public class PushServer extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
