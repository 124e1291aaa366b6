/*
 * A per-context watcher of data connectivity. The constructor reads the starting state, resume
 * registers one receiver whose broadcasts call updateState, and updateState notifies listeners
 * only when the connected flag flips. Listeners are held only as weak keys, so they need a strong
 * reference somewhere else. getCurrentNetworkType is independent of the listeners and reads the
 * active network each time it is called.
 */
package com.taltevo.android.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Watches the data connection. resume() listens for connectivity broadcasts; updateState() reads
 * the state again and tells the listeners when it changed. Listeners are held weakly.
 */
public class NetHelper {

    public interface NetStateListener {
        /**
         * Receives the new connected state after it has changed.
         */
        void onStateChange(boolean hasDataConnnected);
    }

    private final Context mContext;
    /**
     * WeakHashMap keys with unused Void values: an entry vanishes once nothing else references the
     * listener, so an anonymous listener held nowhere else can stop being called.
     */
    private final Map<NetStateListener, Void> mListeners = new WeakHashMap<>();
    /**
     * The last known state. The constructor sets it and updateState compares against it, so
     * repeated broadcasts with no real change reach no listener.
     */
    private boolean mConnected;
    private BroadcastReceiver mReceiver;

    public NetHelper(Context context) {
        // The application context keeps the registered receiver from holding an activity; the
        // given context is used only when getApplicationContext returns null.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        mConnected = isConnected();
    }

    public void resume() {
        // resume can be called repeatedly and still registers only one receiver.
        if (null != mReceiver) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver does not read the intent's extras; it asks ConnectivityManager
                // again for each broadcast.
                updateState();
            }
        };
        // The connectivity broadcast is sticky, so registering delivers the last one at once;
        // updateState then sees the same state and calls no one.
        mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void updateState() {
        boolean connected = isConnected();
        if (connected == mConnected) {
            return;
        }
        mConnected = connected;
        // Iterating over a copy lets a listener add or remove listeners during its callback
        // without a ConcurrentModificationException.
        for (NetStateListener l : new ArrayList<>(mListeners.keySet())) {
            if (null != l) {
                l.onStateChange(connected);
            }
        }
    }

    public void addWeakListener(NetStateListener listener) {
        if (null != listener) {
            mListeners.put(listener, null);
        }
    }

    public void removeWeakListener(NetStateListener listener) {
        if (null != listener) {
            mListeners.remove(listener);
        }
    }

    private NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return null == cm ? null : cm.getActiveNetworkInfo();
    }

    private boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return null != info && info.isConnected();
    }

    /**
     * "WIFI", "2G", "3G", "4G", "MOBILE" (another mobile type) or "NONE".
     */
    public String getCurrentNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        if (null == info || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Connected types other than Wi-Fi and cellular (for example Ethernet or Bluetooth) are
        // also reported as "MOBILE".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "MOBILE";
        }
        // Cellular subtypes map to a generation; 5G, unknown and unlisted subtypes fall to
        // "MOBILE".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "MOBILE";
        }
    }
}
