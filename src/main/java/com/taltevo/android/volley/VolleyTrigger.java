package com.taltevo.android.volley;

import android.content.Context;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.NetStateHelper;
import com.taltevo.android.volley.vendor.tools.Preferences;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sets up the network layer: server base, preferences, the request queue, and what every request
 * carries (user agent) or logs.
 */
public class VolleyTrigger {
    private static final String TAG = "Volley";
    private static final String LOG_FILE = "volley.log";

    private static String sUserAgent;
    private static String sDeviceId;
    private static String sLogWriteOutPath;
    private static boolean sDebuggable;
    private static boolean sCheckoutLogToSDCard;
    private static NetStateHelper sNetStateHelper;

    /**
     * May be called again (a new server base): the old queue is stopped and a new one started.
     */
    public static synchronized void initialize(Context context, String serverBase, String prefix, File cacheDir, NetStateHelper netStateHelper) {
        Preferences.initialize(context, serverBase, prefix, cacheDir);
        sNetStateHelper = netStateHelper;
        RestRequestManager.initialize(context);
    }

    public static void setUserAgent(String userAgent) {
        sUserAgent = userAgent;
    }

    public static String getUserAgent() {
        return sUserAgent;
    }

    public static void setDeviceId(String deviceId) {
        sDeviceId = deviceId;
    }

    public static String getDeviceId() {
        return sDeviceId;
    }

    /**
     * Folder the network log file is written to when setCheckoutLogToSDCard is on.
     */
    public static void setLogWriteOutPath(String path) {
        sLogWriteOutPath = path;
    }

    /**
     * Prints every request and reply to the log.
     */
    public static void setDebuggable(boolean debuggable) {
        sDebuggable = debuggable;
    }

    /**
     * Also appends every request and reply to a file under the log write-out path.
     */
    public static void setCheckoutLogToSDCard(boolean checkout) {
        sCheckoutLogToSDCard = checkout;
    }

    /**
     * True unless the NetStateHelper given at initialize saw the device go offline.
     */
    public static boolean isNetworkConnected() {
        return sNetStateHelper == null || sNetStateHelper.isConnected();
    }

    /**
     * Network log line, printed and/or written out by the switches above.
     */
    public static void log(String msg) {
        if (sDebuggable) {
            ELog.d(TAG, msg);
        }
        if (sCheckoutLogToSDCard && sLogWriteOutPath != null) {
            writeOut(msg);
        }
    }

    private static synchronized void writeOut(String msg) {
        File dir = new File(sLogWriteOutPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(dir, LOG_FILE), true);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.write(time + " " + msg + "\n");
        } catch (IOException e) {
            ELog.e(TAG, "log write failed: " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
