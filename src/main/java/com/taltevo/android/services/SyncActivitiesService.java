package com.taltevo.android.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.taltevo.android.app.actions.EHAction;

/**
 * Syncs the activity list when the logon screen opens.
 * No server for this job can be had here, so the service has nothing to fetch: it is started,
 * finishes at once and stops itself.
 */
public class SyncActivitiesService extends Service {

    public static void startService(Context context) {
        Intent intent = new Intent(context, SyncActivitiesService.class);
        intent.setAction(EHAction.EH_LOCAL_ACTION_SYNC_ACTIVITIES);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
