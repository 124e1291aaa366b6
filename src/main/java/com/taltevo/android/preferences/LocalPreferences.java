/*
 * Stores app settings and login session data in one private SharedPreferences file named by
 * SANDBOX. Typed get and save helpers each open that file, and every save writes synchronously
 * with commit. Login state is an int under PREF_KEY_LOGON_STATE: logonSuccess writes the online
 * value together with account, uid, token, content server and access points, and offLine resets it
 * and wipes user-bound keys. Both session methods also push the change to the Volley-side
 * Preferences store and to the message session manager's uid, so those stay in step only when
 * callers use these methods rather than the raw savers.
 */
package com.taltevo.android.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.browser.utils.WebUtils;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.vendor.tools.Preferences;
import com.taltevo.rest.user.LogonCommandResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * 本地记住的一些参数
 */
public class LocalPreferences {
    /**
     * Preference key names; changing any value leaves data already saved under the old name
     * unreachable.
     */
    public static final String PREF_KEY_CLUB_ACTION_TITLE = "pref_key_club_action_title";
    /**
     * Name of the SharedPreferences file that every method here reads and writes.
     */
    public static final String SANDBOX = "shared_prefs";
    public static final String PREF_KEY_LOGON_STATE = "pref_key_logon_state";
    public static final String PREF_KEY_LATEST_LOGON_VERSION = "pref_key_latest_logon_version"; //登录时的版本号
    public static final String PREF_KEY_LAST_LOGON_ACCOUNT = "pref_key_last_logon_account";
    public static final String PREF_KEY_TOKEN = "pref_key_token";
    public static final String PREF_KEY_LAST_LOGON_UID = "pref_key_last_logon_uid";
    public static final String PREF_KEY_ACCESS_POINTS = "pref_key_access_points";
    public static final String PREF_KEY_DEVICE_ID = "pref_key_device_id";
    public static final String PREF_KEY_CONTENT_SERVER = "pref_key_content_server";
    public static final String PREF_KEY_SHOW_VERIFY_ALERT_ON_MAIN = "pref_key_need_show_verify_alert_on_main";
    public static final String PREF_KEY_INITIAL_SYNC_FAILED = "pref_key_initial_sync_failed";
    public static final String PREF_KEY_PLATE_NUMBER = "pref_key_plate_number";
    public static final String PREF_KEY_SERVICE_CATEGORY_VERSION = "pref_key_service_category_version";
    public static final String PREF_KEY_FIRST_TIME_OPEN = "pref_key_first_time_open";


    /**
     * With a null context this returns 0, not defaultValue; otherwise it returns the stored int,
     * or defaultValue when the key is absent.
     */
    public static int getInt(Context context, String name, int defaultValue) {
        if (context == null) {
            return 0;
        }
        SharedPreferences settings = context.getSharedPreferences(SANDBOX, Context.MODE_PRIVATE);
        return settings.getInt(name, defaultValue);
    }

    public static void saveInt(Context context, String name, int value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(
                SANDBOX, Context.MODE_PRIVATE).edit();
        editor.putInt(name, value);
        // commit writes to disk synchronously and blocks the calling thread, so a read right after
        // sees the new value.
        editor.commit();
    }

    /**
     * With a null context this returns 0 rather than defaultValue.
     */
    public static long getLong(Context context, String name, long defaultValue) {
        if (context == null) {
            return 0l;
        }
        SharedPreferences settings = context.getSharedPreferences(SANDBOX, Context.MODE_PRIVATE);
        return settings.getLong(name, defaultValue);
    }

    public static void saveLong(Context context, String name, long value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(
                SANDBOX, Context.MODE_PRIVATE).edit();
        editor.putLong(name, value);
        editor.commit();
    }

    public static float getFloat(Context context, String name, float defaultValue) {
        if (context == null) {
            return 0f;
        }
        SharedPreferences settings = context.getSharedPreferences(SANDBOX, Context.MODE_PRIVATE);
        return settings.getFloat(name, defaultValue);
    }

    public static void saveFloat(Context context, String name, float value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(
                SANDBOX, Context.MODE_PRIVATE).edit();
        editor.putFloat(name, value);
        editor.commit();
    }

    /**
     * With a null context this returns the empty string even when defaultValue is null;
     * getDeviceID relies on a null default to detect a missing key.
     */
    public static String getString(Context context, String name, String defaultValue) {
        if (context == null) {
            return "";
        }
        SharedPreferences settings = context.getSharedPreferences(SANDBOX, Context.MODE_PRIVATE);
        return settings.getString(name, defaultValue);
    }

    public static void saveString(Context context, String name, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(
                SANDBOX, Context.MODE_PRIVATE).edit();
        editor.putString(name, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String name, boolean defaultValue) {
        if (context == null) {
            return false;
        }
        SharedPreferences settings = context.getSharedPreferences(SANDBOX, Context.MODE_PRIVATE);
        return settings.getBoolean(name, defaultValue);
    }

    public static void saveBoolean(Context context, String name, boolean value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(
                SANDBOX, Context.MODE_PRIVATE).edit();
        editor.putBoolean(name, value);
        editor.commit();
    }

    public static boolean isLoggedIn(Context context) {
        if (context == null) {
            return false;
        }
        // A missing key defaults to the logged-off code, so a fresh install reads as not logged
        // in; only the exact online code gives true, and any other stored value gives false.
        int state = getInt(context, PREF_KEY_LOGON_STATE, 1/*logged off*/);
        if (state == 3/*online*/) {
            return true;
        }
        return false;
    }

    public static void offLine(Context context) {
        if (context == null) {
            return;
        }
        // All prefs changes go into one editor and one commit, so state, token and uid are cleared
        // together before the session uid and cookies are reset.
        SharedPreferences.Editor editor = context.getSharedPreferences(SANDBOX, Context.MODE_PRIVATE).edit();
        editor.putInt(PREF_KEY_LOGON_STATE, 1/*logged off*/);
        editor.putString(PREF_KEY_TOKEN, "");
        editor.putLong(PREF_KEY_LAST_LOGON_UID, 0l);
        // not log online, initial sync failed should be set to true;
        editor.putBoolean(PREF_KEY_INITIAL_SYNC_FAILED, true);
        // These two punch-time keys are removed by literal name, so the names must match wherever
        // they are written.
        editor.remove("key_punch_time");
        editor.remove("key_punch_last_time");
        editor.remove(LocalPreferences.PREF_KEY_SHOW_VERIFY_ALERT_ON_MAIN);
        editor.commit();
        // Resets the message session uid to 0, the same value stored for PREF_KEY_LAST_LOGON_UID
        // above.
        TaltevoApp.getUserMessageApp().getMessageSessionManager().setUid(0);
        WebUtils.clearCookies(context);
        // 其他任何和用户关联的数据都要清除
        com.taltevo.android.volley.vendor.tools.Preferences.offLine(context);
    }

    /**
     * response must be non-null, because its uid, token, server and access points are read without
     * a check.
     */
    public static void logonSuccess(Context context, String loginAccount, LogonCommandResponse response) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(SANDBOX, Context.MODE_PRIVATE).edit();
        editor.putInt(PREF_KEY_LOGON_STATE, 3/*online*/);
        editor.putInt(PREF_KEY_LATEST_LOGON_VERSION, StaticUtils.getVersionCode());
        editor.putString(PREF_KEY_LAST_LOGON_ACCOUNT, loginAccount);
        // save uid
        editor.putLong(PREF_KEY_LAST_LOGON_UID, response.getUid());
        // save token
        editor.putString(PREF_KEY_TOKEN, response.getLoginToken());
        // save server
        editor.putString(PREF_KEY_CONTENT_SERVER, response.getContentServer());
        // save access points
        List<String> points = response.getAccessPoints();
        // start commit
        editor.commit();
        // The access points are written by saveAccessPoints in a second, separate commit, after
        // the state, uid and token above; points must be non-null.
        saveAccessPoints(context, points);
        TaltevoApp.getUserMessageApp().getMessageSessionManager().setUid(response.getUid());
        // Mirrors token, server and access points into the Volley-side store; the access points
        // are read again from response rather than reusing points.
        com.taltevo.android.volley.vendor.tools.Preferences.logonSuccess(context, response.getLoginToken(), response.getContentServer(), response.getAccessPoints());
    }

    /**
     * 保存token，并同步保存到Volley的Preferences
     */
    public static void saveToken(Context context, String token) {
        if (context == null) {
            return;
        }
        // Writes the same key into both stores, but getToken reads only this local one.
        saveString(context, PREF_KEY_TOKEN, token);
        Preferences.saveString(context, PREF_KEY_TOKEN, token);
    }

    public static String getToken(Context context) {
        if (context == null) {
            return "";
        }
        return getString(context, PREF_KEY_TOKEN, "");
    }

    public static long getUid(Context context) {
        if (context == null) {
            return 0l;
        }
        // 0 means no logged-in user, which matches the value offLine stores.
        return getLong(context, PREF_KEY_LAST_LOGON_UID, 0l);
    }

    public static List<String> getAccessPoints(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences settings = context.getSharedPreferences(SANDBOX, Context.MODE_PRIVATE);
        String points = settings.getString(PREF_KEY_ACCESS_POINTS, "");
        // Splits on the same separator that saveAccessPoints joins with. An absent key gives the
        // empty string, which TextUtils.split turns into an empty list. The result is a fresh
        // mutable ArrayList, but a null context returns null instead.
        return new ArrayList<>(Arrays.asList(TextUtils.split(points, "\u201a\u2017\u201a")));
    }

    public static void saveAccessPoints(Context context, List<String> points) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(SANDBOX, Context.MODE_PRIVATE).edit();
        // points must be non-null. Example: ["a", "b"] is stored as a, separator, b, and
        // getAccessPoints returns ["a", "b"]. An entry that itself contains the separator would
        // come back split into several entries.
        String[] array = points.toArray(new String[points.size()]);
        editor.putString(PREF_KEY_ACCESS_POINTS, TextUtils.join("\u201a\u2017\u201a", array));
        editor.commit();
    }

    public static String getAccount(Context context) {
        if (context == null) {
            return "";
        }
        return getString(context, PREF_KEY_LAST_LOGON_ACCOUNT, "");
    }

    /**
     * 获取设备的ID
     */
    public static String getDeviceID(Context context) {
        if (context == null) {
            return "";
        }
        // The null default tells a missing key apart from a stored value. The first call computes
        // the ID with StaticUtils and saves it, and later calls return that saved copy.
        String did = getString(context, LocalPreferences.PREF_KEY_DEVICE_ID, null);
        if (did == null) {
            did = StaticUtils.getDeviceID(context);
            LocalPreferences.saveString(context, LocalPreferences.PREF_KEY_DEVICE_ID, did);
        }
        return did;
    }
}
