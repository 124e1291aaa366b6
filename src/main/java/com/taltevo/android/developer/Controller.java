package com.taltevo.android.developer;

import android.content.Context;

import com.taltevo.android.manager.FileManager;

import java.io.File;

/**
 * Developer tools: copies the app's databases and shared preferences out to external storage,
 * where they can be read without root. Logs are written under OUT_PATH_BASE_LOG.
 */
public class Controller {
    private static final String PATH_BASE = FileManager.getPath(FileManager.PATH_ROOT + "developer/");

    public static final String OUT_PATH_BASE_LOG = PATH_BASE + "log/";
    private static final String OUT_PATH_DB = PATH_BASE + "databases/";
    private static final String OUT_PATH_SHARED_PREFS = PATH_BASE + "shared_prefs/";

    private static Controller sInstance;

    private final Context mContext;

    private Controller(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized Controller getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new Controller(context);
        }
        return sInstance;
    }

    public static String getOutPathDb() {
        return OUT_PATH_DB;
    }

    public static String getOutPathSharedPrefs() {
        return OUT_PATH_SHARED_PREFS;
    }

    /**
     * Copies every file of the app's databases folder to getOutPathDb().
     */
    public void writeOutDB() {
        File dbDir = mContext.getDatabasePath("x").getParentFile();
        copyDir(dbDir, new File(OUT_PATH_DB));
    }

    /**
     * Copies every file of the app's shared_prefs folder to getOutPathSharedPrefs().
     */
    public void writeOutSharedPrefs() {
        File prefsDir = new File(mContext.getApplicationInfo().dataDir, "shared_prefs");
        copyDir(prefsDir, new File(OUT_PATH_SHARED_PREFS));
    }

    private static void copyDir(File src, File dst) {
        if (null == src || !src.isDirectory()) {
            return;
        }
        if (!dst.exists() && !dst.mkdirs()) {
            return;
        }
        File[] files = src.listFiles();
        if (null == files) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                FileManager.copyFile(file, new File(dst, file.getName()));
            }
        }
    }
}
