package com.taltevo.android.sdk.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

/**
 * Locates the device through the platform's location service: the freshest last known position
 * among its providers. The result is delivered on the main thread, null when the app may not
 * read the location or no provider knows one. {@link #onStop()} drops a result not yet delivered.
 */
public class MapHelper {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public MapHelper(Context context) {
        mContext = context;
    }

    public void locate(final LocateResultListener listener) {
        final LocationMsg result = lastKnownLocation();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.locateResult(result);
            }
        });
    }

    public void onStop() {
        mHandler.removeCallbacksAndMessages(null);
    }

    private LocationMsg lastKnownLocation() {
        boolean fine = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (!fine && !coarse) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best == null ? null : new LocationMsg(best.getLatitude(), best.getLongitude());
    }
}
