package com.taltevo.android.volley.vendor.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

/**
 * The network layer's own store: the server base, the login token sent with every request, the
 * content server and access points of the session, plus plain values other code keeps here.
 * The file is named after the build's prefix, given by initialize.
 */
public class Preferences {
    private static final String KEY_LOGIN_TOKEN = "volley_login_token";
    private static final String KEY_CONTENT_SERVER = "volley_content_server";
    private static final String KEY_ACCESS_POINTS = "volley_access_points";

    private static String sServerBase = "";
    private static String sPrefix = "";
    private static File sCacheDir;

    /**
     * Called at start-up (through VolleyTrigger) and whenever the developer setting changes the
     * server, so later requests go to the new base.
     */
    public static synchronized void initialize(Context context, String serverBase, String prefix, File cacheDir) {
        sServerBase = serverBase == null ? "" : serverBase;
        sPrefix = prefix == null ? "" : prefix;
        sCacheDir = cacheDir;
    }

    public static synchronized String getServerBase() {
        return sServerBase;
    }

    public static synchronized File getCacheDir() {
        return sCacheDir;
    }

    /**
     * Joins the server base and an api path with exactly one "/" between them.
     */
    public static String getUrl(String api) {
        String base = getServerBase();
        StringBuilder url = new StringBuilder(base);
        if (!base.endsWith("/")) {
            url.append("/");
        }
        url.append(api.startsWith("/") ? api.substring(1) : api);
        return url.toString();
    }

    private static SharedPreferences sandbox(Context context) {
        return context.getApplicationContext().getSharedPreferences(sPrefix + "_volley", Context.MODE_PRIVATE);
    }

    /**
     * Keeps the session of a successful logon; its token goes out with every later request.
     */
    public static void logonSuccess(Context context, String token, String contentServer, List<String> accessPoints) {
        sandbox(context).edit()
                .putString(KEY_LOGIN_TOKEN, token)
                .putString(KEY_CONTENT_SERVER, contentServer)
                .putString(KEY_ACCESS_POINTS, accessPoints == null ? "" : TextUtils.join(",", accessPoints))
                .commit();
    }

    /**
     * Ends the session: the token is blanked, so requests go out without one.
     */
    public static void offLine(Context context) {
        sandbox(context).edit()
                .putString(KEY_LOGIN_TOKEN, "")
                .remove(KEY_CONTENT_SERVER)
                .remove(KEY_ACCESS_POINTS)
                .commit();
    }

    /**
     * The stored login token, or "" when there is no session.
     */
    public static String getLoginToken(Context context) {
        return sandbox(context).getString(KEY_LOGIN_TOKEN, "");
    }

    public static void saveString(Context context, String key, String value) {
        sandbox(context).edit().putString(key, value).commit();
    }

    public static void saveLong(Context context, String key, long value) {
        sandbox(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return sandbox(context).getLong(key, defaultValue);
    }
}
