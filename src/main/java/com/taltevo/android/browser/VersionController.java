package com.taltevo.android.browser;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Version and location of the app's local web files. They ship in the app's assets (www/), so
 * their version is the app's version code: web configs stored for another version
 * (PathManager) belong to an older install.
 */
public class VersionController {
    private static final String ASSET_WEB_PATH = "file:///android_asset/www";
    private static VersionController sInstance;

    private final int currentVersion;

    private VersionController(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public static synchronized VersionController get(Context context) {
        if (null == sInstance) {
            int version;
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // The app's own package is always installed.
                throw new IllegalStateException(e);
            }
            sInstance = new VersionController(version);
        }
        return sInstance;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    /**
     * Base url of the local web files of the current version, without a trailing slash.
     */
    public String getCurrentPath() {
        return ASSET_WEB_PATH;
    }
}
