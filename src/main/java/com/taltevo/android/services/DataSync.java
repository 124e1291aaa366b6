/*
 * Runs one background refresh per start, chosen by the type extra, and only for a logged-on user.
 * Each request it sends adds one to mRunning, and each request that ends takes one off through
 * onRestStateChanged. The service stops when that count reaches zero. onRestComplete writes each
 * response into its cache by matching the request id against the type, and errors are ignored.
 * onDestroy cancels what is still pending.
 */
package com.taltevo.android.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.cache.SceneCache;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.RestConfigs;
import com.taltevo.android.rest.user.ListUserRelatedScenesRequest;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.GetGroupCommand;
import com.taltevo.rest.group.GetRestResponse;
import com.taltevo.rest.ui.user.UserListUserRelatedScenesRestResponse;

/**
 * Brings a local cache up to date with the server in the background, by type:
 * TYPE_GROUP refreshes each cached group, TYPE_ADDRESS reloads the user's scenes, which also
 * rewrites the entity cache (families and companies). Stops itself when no request is left.
 */
public class DataSync extends Service implements RestCallback {
    /**
     * The values double as request ids, which onRestComplete switches on to pick the cache to
     * update.
     */
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_ADDRESS = 4;

    private static final String KEY_TYPE = "key_type";

    /**
     * Counts the requests in flight. For example, two cached groups raise it to 2, and after both
     * reach DONE or QUIT it is 0 and the service stops.
     */
    private int mRunning;

    public static void startService(Context context, int type) {
        Intent intent = new Intent(context, DataSync.class);
        intent.setAction(EHAction.EH_LOCAL_ACTION_DATA_SYNC);
        intent.putExtra(KEY_TYPE, type);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent or extra gives 0, which matches no case, so nothing is sent and
        // stopIfIdle stops the service at once.
        int type = intent == null ? 0 : intent.getIntExtra(KEY_TYPE, 0);
        // Both caches belong to a logged-on user.
        if (LocalPreferences.isLoggedIn(this)) {
            switch (type) {
                case TYPE_GROUP:
                    syncGroups();
                    break;
                case TYPE_ADDRESS:
                    syncAddresses();
                    break;
                default:
                    break;
            }
        }
        stopIfIdle();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // This cancels requests added under this service, the same key that syncAddresses passes
        // to addRequest.
        RestRequestManager.cancelAll(this);
        super.onDestroy();
    }

    private void syncAddresses() {
        ListUserRelatedScenesRequest request = new ListUserRelatedScenesRequest(this);
        request.setId(TYPE_ADDRESS);
        request.setRestCallback(this);
        // The count is raised before the request is queued, so its end can never take the count
        // below the requests really sent.
        mRunning++;
        RestRequestManager.addRequest(request.call(), this);
    }

    private void syncGroups() {
        Cursor cursor = null;
        try {
            // Only the group ids are read. An empty table sends nothing and leaves the count at 0.
            cursor = getContentResolver().query(CacheProvider.CacheUri.CONTENT_NGROUP, new String[]{"group_id"},
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                GetGroupCommand command = new GetGroupCommand();
                command.setGroupId(cursor.getLong(0));
                mRunning++;
                // TYPE_GROUP is passed as the id that onRestComplete matches to route the response
                // to the group cache.
                RestConfigs.executeCommand(this, command, this, TYPE_GROUP, this);
            }
        } finally {
            // The cursor is closed even when queuing a command throws.
            Utils.close(cursor);
        }
    }

    private void stopIfIdle() {
        if (mRunning <= 0) {
            stopSelf();
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case TYPE_ADDRESS:
                if (response instanceof UserListUserRelatedScenesRestResponse) {
                    SceneCache.update(this, ((UserListUserRelatedScenesRestResponse) response).getResponse());
                }
                break;
            case TYPE_GROUP:
                if (response instanceof GetRestResponse) {
                    GroupCacheSupport.update(this, ((GetRestResponse) response).getResponse());
                }
                break;
            default:
                break;
        }
        // Results of any other type are ignored. The count is lowered in onRestStateChanged, not
        // here.
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // A background refresh fails quietly; the cache keeps what it had.
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case DONE:
            case QUIT:
                // DONE and QUIT both end a request, whether it succeeded or not, so each one frees
                // its place in the count once.
                mRunning--;
                stopIfIdle();
                break;
            default:
                break;
        }
    }
}
