package com.taltevo.android.volley.vendor.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Follows the device's connectivity while resumed, so a failed request can tell "no network"
 * apart from a server that does not answer.
 */
public class NetStateHelper {
    private final Context mContext;
    private volatile boolean mConnected = true;
    private BroadcastReceiver mReceiver;

    public NetStateHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Reads the current state and starts listening for changes.
     */
    public void resume() {
        update();
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                update();
            }
        };
        mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean isConnected() {
        return mConnected;
    }

    private void update() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        mConnected = info != null && info.isConnected();
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, or "" when there is none.
     */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            return "";
        }
        return "";
    }
}
