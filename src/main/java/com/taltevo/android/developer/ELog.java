package com.taltevo.android.developer;

import android.util.Log;

import com.taltevo.android.manager.FileManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App log. Nothing is printed unless logging is on (StaticUtils.init and the developer options
 * switch it). With "write log to SD card" on, each line is also appended to a file under
 * Controller.OUT_PATH_BASE_LOG.
 * The calls with a channel number log only while that extra channel (network, debug info, push
 * server, web socket) is switched on as well.
 */
public class ELog {
    /** The extra log channels, in the order the developer options list them. */
    public static final int CHANNEL_NETWORK = 1;
    public static final int CHANNEL_DEBUG_INFO = 2;
    public static final int CHANNEL_PUSH_SERVER = 3;
    public static final int CHANNEL_WEB_SOCKET = 4;

    private static final String LOG_FILE = "app.log";

    private static boolean sLoggable;
    private static boolean sNetworkLoggable;
    private static boolean sDebugInfoLoggable;
    private static boolean sPushServerLoggable;
    private static boolean sWebSocketLoggable;
    private static boolean sWriteLogToSDCard;

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    /**
     * Logs on an extra channel, only while that channel's switch is on too.
     *
     * @param channel one of CHANNEL_NETWORK, CHANNEL_DEBUG_INFO, CHANNEL_PUSH_SERVER,
     *                CHANNEL_WEB_SOCKET
     */
    public static void d(int channel, String tag, String msg) {
        if (isChannelLoggable(channel)) {
            log(Log.DEBUG, tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    /**
     * Like d(int, String, String), at info level.
     */
    public static void i(int channel, String tag, String msg) {
        if (isChannelLoggable(channel)) {
            log(Log.INFO, tag, msg);
        }
    }

    private static boolean isChannelLoggable(int channel) {
        switch (channel) {
            case CHANNEL_NETWORK:
                return sNetworkLoggable;
            case CHANNEL_DEBUG_INFO:
                return sDebugInfoLoggable;
            case CHANNEL_PUSH_SERVER:
                return sPushServerLoggable;
            case CHANNEL_WEB_SOCKET:
                return sWebSocketLoggable;
            default:
                return false;
        }
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    private static void log(int level, String tag, String msg) {
        if (!sLoggable) {
            return;
        }
        String text = null == msg ? "null" : msg;
        Log.println(level, tag, text);
        if (sWriteLogToSDCard) {
            writeOut(tag, text);
        }
    }

    private static synchronized void writeOut(String tag, String msg) {
        File dir = new File(Controller.OUT_PATH_BASE_LOG);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        FileManager.addContentToFile(new File(dir, LOG_FILE).getAbsolutePath(), time + " " + tag + ": " + msg);
    }

    public static boolean isLoggable() {
        return sLoggable;
    }

    public static void setLoggable(boolean loggable) {
        sLoggable = loggable;
    }

    public static boolean isNetworkLoggable() {
        return sNetworkLoggable;
    }

    public static void setNetworkLoggable(boolean loggable) {
        sNetworkLoggable = loggable;
    }

    public static boolean isDebugInfoLoggable() {
        return sDebugInfoLoggable;
    }

    public static void setDebugInfoLoggable(boolean loggable) {
        sDebugInfoLoggable = loggable;
    }

    public static boolean isPushServerLoggable() {
        return sPushServerLoggable;
    }

    public static void setPushServerLoggable(boolean loggable) {
        sPushServerLoggable = loggable;
    }

    public static boolean isWebSocketLoggable() {
        return sWebSocketLoggable;
    }

    public static void setWebSocketLoggable(boolean loggable) {
        sWebSocketLoggable = loggable;
    }

    public static boolean isWriteLogToSDCard() {
        return sWriteLogToSDCard;
    }

    public static void setWriteLogToSDCard(boolean write) {
        sWriteLogToSDCard = write;
    }
}
