package com.taltevo.android.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.taltevo.android.app.actions.EHAction;

/**
 * A stand-in for the service that prepares the offline web-app (quick app) packages after the main
 * screen starts (MainActivity.dataInitialDispatch). The packages would feed browser/PathManager,
 * which nothing in the app calls, and no request of the app names a package call of the server,
 * so the service has nothing to prepare: it is started and stops itself at once.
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
