package com.taltevo.android.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept apart from the session store (LocalPreferences): the developer server, the
 * session id, notification and shake switches, reading sizes and the web cache version.
 */
public class SharedPreferenceManager {
    private static final String SANDBOX = "app_settings";

    private static final String KEY_SESSION_ID = "key_session_id";
    private static final String KEY_JS_CACHE_VERSION = "key_js_cache_version";
    private static final String KEY_NOTIFICATION_VOICE = "key_notification_voice";
    private static final String KEY_NOTIFICATION_VIBRATION = "key_notification_vibration";
    private static final String KEY_SHAKE_CONFIG = "key_shake_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SANDBOX, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return prefs(context).getFloat(key, defValue);
    }

    public static void saveFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    /**
     * Null when no session id was saved.
     */
    public static String getSessionId(Context context) {
        return getString(context, KEY_SESSION_ID, null);
    }

    public static void saveSessionId(Context context, String sessionId) {
        saveString(context, KEY_SESSION_ID, sessionId);
    }

    public static void saveJsCacheVersion(Context context, String version) {
        saveString(context, KEY_JS_CACHE_VERSION, version);
    }

    /**
     * Sound on new messages; on until the user turns it off.
     */
    public static boolean getNotificationVoice(Context context) {
        return prefs(context).getBoolean(KEY_NOTIFICATION_VOICE, true);
    }

    public static void saveNotificationVoice(Context context, boolean on) {
        prefs(context).edit().putBoolean(KEY_NOTIFICATION_VOICE, on).apply();
    }

    /**
     * Vibration on new messages; on until the user turns it off.
     */
    public static boolean getNotificationVibraton(Context context) {
        return prefs(context).getBoolean(KEY_NOTIFICATION_VIBRATION, true);
    }

    public static void saveNotificationVibration(Context context, boolean on) {
        prefs(context).edit().putBoolean(KEY_NOTIFICATION_VIBRATION, on).apply();
    }

    /**
     * Shake to open the door; off until the user turns it on.
     */
    public static boolean getShakeConfig(Context context) {
        return prefs(context).getBoolean(KEY_SHAKE_CONFIG, false);
    }

    public static void saveShakeConfig(Context context, boolean on) {
        prefs(context).edit().putBoolean(KEY_SHAKE_CONFIG, on).apply();
    }
}
