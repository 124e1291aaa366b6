package com.taltevo.android.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.taltevo.android.app.actions.EHAction;

/**
 * Prepares the offline web-app (quick app) packages after the main screen starts.
 * No server for this job can be had here, so the service has nothing to fetch: it is started,
 * finishes at once and stops itself.
 */
public class BizPreProcessService extends Service {

    public static void startService(Context context) {
        Intent intent = new Intent(context, BizPreProcessService.class);
        intent.setAction(EHAction.EH_LOCAL_ACTION_BIZ_PRE_PROCESS);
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
