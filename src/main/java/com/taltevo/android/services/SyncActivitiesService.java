package com.taltevo.android.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.taltevo.android.app.actions.EHAction;

/**
 * Stand-in for the sync of the activity list that the logon screen starts. The server lists the
 * activities (/activity/listActivitiesByNamespaceIdAndTag), but nothing in the app reads synced
 * activities from a cache: table_activity is created and never read, and the activity screens load
 * their lists from the server. So there is nothing to sync into: the service is started, finishes
 * at once and stops itself.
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
