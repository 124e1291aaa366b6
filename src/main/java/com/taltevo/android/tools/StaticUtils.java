/*
 * Keeps device, build and session values in static fields and builds server URLs, device
 * identifiers and a user-agent string from them. init(Context) must run first: it fills the
 * identifier, manifest metadata, display and session fields and sets the logging switches. Most
 * getters return what it stored, so before init they give null or zero. The server base and
 * session id setters also write to shared preferences. The constant BUILD_TYPE picks the server
 * addresses and decides whether the developer server override and debug logging apply.
 */
package com.taltevo.android.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.CacheUtil;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.SharedPreferenceManager;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.android.volley.vendor.tools.Preferences;
import com.taltevo.rest.common.ActivityListStyleFlag;
import com.taltevo.rest.version.VersionDTO;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class StaticUtils {
    public StaticUtils() {}
    
    private final static String TAG = StaticUtils.class.getSimpleName();
    /**
     * Fixed to "release", so isDebuggable stays false, both server-base getters take their release
     * branches, and init never reads the developer server override.
     */
    private final static String BUILD_TYPE = "release";
    private static String serverBase;
    private static String androidID;
    private static String serailID;
    private static String macAddress;
    private static String imei;
    private static int trackPid;
    private static String channel;
    private static int displayWidth;
    private static int displayHeight;
    private static String sessionId;
    private static float sPixelDensity;
    /**
     * Set to true only in init, and only when BUILD_TYPE equals "debug" ignoring case.
     */
    private static boolean isDebuggable = false;
    private static String appIdWechat;
    /**
     * Used until setActivityDefaultListStyle receives a non-null value.
     */
    private static byte activityDefaultListStyle = ActivityListStyleFlag.ZUOLIN_COMMON.getCode();

    /**
     * The first try block fills identifiers and metadata in order. Any exception there, including
     * a missing metaData bundle, is printed and skips the rest of that block, leaving those fields
     * unset. Display metrics, server base, session id and logging are still set afterwards.
     */
    @SuppressLint("HardwareIds")
    public static void init(Context context) {
        try {
            context.getApplicationInfo();
            if (BUILD_TYPE == null) {
            } else if (BUILD_TYPE.equalsIgnoreCase("debug")) {
                isDebuggable = true;
            }

            androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            // The serial number comes from the hidden SystemProperties.get through reflection,
            // with "unknown" as its fallback. The class object is passed as the receiver because
            // get is static.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getProperties = systemProperties.getMethod("get", String.class, String.class);
            serailID = (String) getProperties.invoke(systemProperties, "ro.serialno", "unknown");

            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            macAddress = wifiInf.getMacAddress();

            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Bundle.getInt gives 0 for an absent key, and getString gives null.
            trackPid = appInfo.metaData.getInt("TALTEVO_PID");
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
            appIdWechat = appInfo.metaData.getString("APP_ID_WECHAT");

            // Called only to fill and cache imei for later getters.
            getIMEI();

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        } catch (ClassNotFoundException e) {

            e.printStackTrace();
        } catch (NoSuchMethodException e) {

            e.printStackTrace();
        } catch (IllegalAccessException e) {

            e.printStackTrace();
        } catch (InvocationTargetException e) {

            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mWm.getDefaultDisplay().getMetrics(metrics);
        // density is the scale factor between dp and pixels, and dpToPixel depends on it.
        sPixelDensity = metrics.density;
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;

        // The default address always comes first. The stored developer value replaces it only in
        // debuggable builds, with the default as its fallback.
        serverBase = getDefaultServerBase();
        if (isDebuggable) {
            // 获取开发者设置的server
            serverBase = SharedPreferenceManager.getString(context, "key_developer_server_base",
                    serverBase);
        }
        sessionId = SharedPreferenceManager.getSessionId(context);
        if (sessionId == null) {
            // Kept non-null because setSessionId calls equals on it.
            sessionId = "";
        }

        if (isDebuggable()) {
            ELog.setLoggable(true);
            ELog.setNetworkLoggable(true);
            ELog.setDebugInfoLoggable(true);
            ELog.setPushServerLoggable(false);
            ELog.setWebSocketLoggable(false);

            ELog.setWriteLogToSDCard(true);
            VolleyTrigger.setCheckoutLogToSDCard(true);
        } else {
            ELog.setLoggable(false);
            ELog.setNetworkLoggable(false);
            ELog.setDebugInfoLoggable(false);
            ELog.setPushServerLoggable(false);
            ELog.setWebSocketLoggable(false);

            ELog.setWriteLogToSDCard(false);
            VolleyTrigger.setCheckoutLogToSDCard(false);
        }
    }
    
    /**
     * Chooses by BUILD_TYPE ignoring case. Any value other than debug, beta or release falls back
     * to the build configs' general server.
     */
    public static String getDefaultServerBase() {
    	String serverAddress = null;
        if (BUILD_TYPE.equalsIgnoreCase("debug")) {
        	serverAddress = TaltevoApp.getBuildConfigs().testServer;
        } else if (BUILD_TYPE.equalsIgnoreCase("beta")) {
        	serverAddress = TaltevoApp.getBuildConfigs().betaServer;
        } else if (BUILD_TYPE.equalsIgnoreCase("release")) {
            serverAddress = "https://core.zuolin.com";
        } else {
        	serverAddress = TaltevoApp.getBuildConfigs().server;
        }
        return serverAddress;
    }

    /**
     * Same selection as getDefaultServerBase, but over the pay server addresses.
     */
    public static String getPayServerBase() {
        String serverAddress = null;
        if (BUILD_TYPE.equalsIgnoreCase("debug")) {
        	serverAddress = TaltevoApp.getBuildConfigs().zlPayTest;
        } else if (BUILD_TYPE.equalsIgnoreCase("beta")) {
        	serverAddress = TaltevoApp.getBuildConfigs().zlPayBeta;
        } else if (BUILD_TYPE.equalsIgnoreCase("release")) {
            serverAddress = "https://pay.zuolin.com/EDS_PAY";
        } else {
        	serverAddress = TaltevoApp.getBuildConfigs().zlPay;
        }
        return serverAddress;
    }

    public static boolean isDebuggable() {
        return isDebuggable;
    }

    public static String getVersionName() {
        return "4.5.5";
    }

    /**
     * The package the app is installed as (the manifest's), which the intents it sends to its own
     * services name.
     */
    public static String getPackageName() {
        return TaltevoApp.getContext().getPackageName();
    }

    public static int getVersionCode() {
        return 2017053114;
    }

    /**
     * Joins the three hard-coded parts with dots, giving "4.5.5".
     */
    public static String getVersion() {
        StringBuilder sb = new StringBuilder();
        sb.append(getMajor()).append(".").append(getMinor()).append(".").append(getRevision());
        return sb.toString();
    }

    public static String getChannel() {
        return channel;
    }

    /**
     * deviceId
     */
    @SuppressLint("HardwareIds")
    public static String getIMEI() {
        // Queries the telephony service only while the cached value is empty according to
        // Utils.isNullString. Any exception is printed and leaves imei as it was.
        if (Utils.isNullString(imei)) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) TaltevoApp.getContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                imei = telephonyManager.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A null result becomes "" so callers such as getUserAgent can trim it.
        if (imei == null) {
            imei = "";
        }
        return imei;
    }

    public static String getAndroidID() {
        return androidID;
    }

    public static String getSerailID() {
        return serailID;
    }

    public static String getMacAddress() {
        return macAddress;
    }

    public static int getMajor() {
        return Integer.parseInt("4");
    }

    public static int getRevision() {
        return Integer.parseInt("5");
    }

    public static int getMinor() {
        return Integer.parseInt("5");
    }

    // namespace id of this build
	private final static int NAMESPACE_ID = 999987;

    /**
     * With no IMEI, the result is serial;mac;androidId-trackPid. Otherwise it is imei-trackPid, so
     * an IMEI of "123" with trackPid 7 gives "123-7".
     */
    public static String getDeviceSignature() {
        return Utils.isNullString(getIMEI()) ? getSerailID() + ";" + getMacAddress() + ";" + getAndroidID() + "-"
                + getTrackPid() : (getIMEI() + "-" + getTrackPid());
    }

    /**
     * Rounds half up: with density 1.5, dp 3 gives 4.5, which becomes 5. It returns 0 before init
     * sets the density.
     */
    public static int dpToPixel(int dp) {
        return Math.round(sPixelDensity * dp);
    }

    public static String getServerBase() {
        return serverBase;
    }

    public static String getUrl(String path) {
        StringBuffer url = new StringBuffer(serverBase);
        if (!serverBase.endsWith("/")) {
            url.append("/");
        }
        if (path.startsWith("/")) {
            url.append(path.substring(1));
        } else {
            url.append(path);
        }
        return url.toString();
    }

    /**
     * base must be non-null. It is saved to preferences only when it differs, but the field is
     * always updated and Preferences is re-initialized with the new base, the build prefix and the
     * cache directory.
     */
    public static void setServerBase(String base) {
        if (!base.equals(serverBase)) {
            SharedPreferenceManager.saveString(TaltevoApp.getContext(),
                    "key_developer_server_base", base);
        }

        serverBase = base;

        Preferences.initialize(TaltevoApp.getContext(), serverBase, TaltevoApp.getBuildConfigs().prefix,
                CacheUtil.generateCacheDir(TaltevoApp.getContext()));
    }

    public static int getTrackPid() {
        return trackPid;
    }

    public static int getDisplayWidth() {
        return displayWidth;
    }

    public static int getDisplayHeight() {
        return displayHeight;
    }

    public static String getAppIdWechat() {
        return appIdWechat;
    }

    public static String getSessionId() {
        return sessionId;
    }

    /**
     * init must have run so sessionId is non-null for equals. A null id is stored as "".
     * Preferences are written only when the value changes.
     */
    public static void setSessionId(String id) {
        if (null == id) {
            id = "";
        }
        if (!sessionId.equals(id)) {
            sessionId = id;
            SharedPreferenceManager.saveSessionId(TaltevoApp.getContext(), sessionId);
        }
    }
    
    /**
     * Because NAMESPACE_ID is 999987, this returns "ns:999987:" plus the generated id. The
     * 10-character prefix plus at most 110 characters caps the result at 120.
     */
    public static String getDeviceID(Context activity) {
        if (NAMESPACE_ID == 0) {
            return compatDeviceID(activity);
        }

        StringBuffer buffer = new StringBuffer();
        return buffer.append("ns:").append(NAMESPACE_ID).append(":").append(genarateDeviceId(activity)).toString();
    }

    private static String compatDeviceID(Context activity) {
        StringBuffer buffer = originalDeviceId(activity);
        int length = buffer.toString().length();
        // Keeps the last 128 characters. A 150-character buffer yields characters 22 through 149.
        return length > 128 ? buffer.toString().substring(length - 128, length) : buffer.toString();
    }

    private static String genarateDeviceId(Context activity) {
        StringBuffer buffer = originalDeviceId(activity);
        int length = buffer.toString().length();
        // Keeps the last 110 characters, so the tail with the serial and device id survives when
        // the manufacturer and model text is long.
        return length > 110 ? buffer.toString().substring(length - 110, length) : buffer.toString();
    }
    
    /**
     * Produces "manufacturer:…,brand:…,model:…,serial:…,deviceId:…". The ",deviceId:" label is
     * appended before getIMEI runs, so it stays even if that call fails.
     */
    @SuppressLint("MissingPermission")
    private static StringBuffer originalDeviceId(Context activity) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("manufacturer:");
        buffer.append(Build.MANUFACTURER);
        buffer.append(",brand:");
        buffer.append(Build.BRAND);
        buffer.append(",model:");
        buffer.append(Build.MODEL);
        buffer.append(",serial:");
        buffer.append(Build.SERIAL);
        try {
            buffer.append(",deviceId:");
            buffer.append(getIMEI());
        } catch (SecurityException e) {
            // device id not available without permission
        }
        return buffer;
    }
    
    /**
     * Compares major, then minor, then revision, and stops at the first part that differs. Against
     * 4.5.5, a dto of 4.6.0 returns true, while 3.9.9, 4.5.5 and null return false.
     */
    public static boolean hasUpgradle(VersionDTO dto) {
        if (dto == null) {
            return false;
        }
        if (dto.getMajor() != getMajor()) {
            return dto.getMajor() > getMajor();
        } else if (dto.getMinor() != getMinor()) {
            return dto.getMinor() > getMinor();
        } else if (dto.getRevision() > getRevision()) {
            return true;
        } else {
            return false;
        }
    }
    
    public static String TLSAccess(String host, int type){
        String wsUrl = null;
        Uri uri = null;
        if (host == null){
            wsUrl = null;
        } else {
            if (type == 0){
                //ws-client
                wsUrl = String.format(TaltevoApp.getBuildConfigs().wsClient, host);
                uri = Uri.parse(wsUrl);
                if(uri != null){
                    if (uri.getPort() != 443){
                        //do nothing
                    } else {
                        wsUrl = wsUrl.replace("443", "80");
                    }
                }
                ELog.d(ELog.CHANNEL_WEB_SOCKET, "TLSAccess","border = " + wsUrl);
            } else {
                //ws-push
                wsUrl = String.format(TaltevoApp.getBuildConfigs().wsPush, host);
                uri = Uri.parse(wsUrl);

                if(uri != null){
                    if (uri.getPort() != 443){
                        //do nothing
                    } else {
                        wsUrl = wsUrl.replace("443", "80");
                    }
                }
                ELog.d(ELog.CHANNEL_PUSH_SERVER, "TLSAccess","border = " + wsUrl);
            }
        }

        return wsUrl;
    }

    /**
     * Produces "appName/4.5.5 ns/999987 networkType/deviceId". The deviceId part is empty when no
     * IMEI is available, because getIMEI returns "" instead of null.
     */
    public static String getUserAgent() {
        String appName = "Android_SZbay".trim();
        String version = StaticUtils.getVersion().trim();

        NetHelper nh = new NetHelper(TaltevoApp.getContext());
        String netWorkType = nh.getCurrentNetworkType().trim();
        String deviceID = StaticUtils.getIMEI().trim();

        StringBuilder buf = new StringBuilder();
        buf.append(appName);
        buf.append("/");
        buf.append(version);
        buf.append(' ');
        buf.append("ns");
        buf.append("/");
        buf.append(NAMESPACE_ID);
        buf.append(' ');
        buf.append(netWorkType);
        buf.append("/");
        buf.append(deviceID);
        return buf.toString();
    }

    public static byte getActivityDefaultListStyle() {
        return activityDefaultListStyle;
    }

    /**
     * A null argument leaves the current style; any other value is unboxed into the byte field.
     */
    public static void setActivityDefaultListStyle(Byte activityDefaultListStyle) {
        if (activityDefaultListStyle != null){
            StaticUtils.activityDefaultListStyle = activityDefaultListStyle;
        }

    }
}
