package com.taltevo.android.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.taltevo.android.app.actions.EHAction;

/**
 * A stand-in for the service that checks for newer offline web-app (quick app) packages, started
 * by MainActivity.dataInitialDispatch. The packages would feed browser/PathManager, which nothing
 * in the app calls, and no request of the app names an upgrade call of the server, so the service
 * has nothing to check: it is started and stops itself at once.
 */
public class OfflineAppsUpgradeService extends Service {

    public static void upgradeBiz(Context context) {
        Intent intent = new Intent(context, OfflineAppsUpgradeService.class);
        intent.setAction(EHAction.EH_LOCAL_ACTION_OFFLINE_APPS_UPGRADE);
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
