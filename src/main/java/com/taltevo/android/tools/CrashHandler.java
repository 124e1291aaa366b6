/*
 * A singleton that init installs as the process-wide default uncaught-exception handler, keeping
 * the handler that was there before. On a crash, uncaughtException first writes the log through
 * saveCrashInfo and then passes the same thread and exception to the earlier handler.
 */
package com.taltevo.android.tools;

import android.content.Context;
import android.os.Build;

import com.taltevo.android.manager.FileManager;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception with the app version and device to a file under
 * FileManager.PATH_CRASH_FILE, then hands it on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler sInstance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (null == sInstance) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    public void init(Context context) {
        // A second init must not replace the handler again, or mDefaultHandler would point to this
        // object and uncaughtException would call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }
        // This may be null when no handler was installed before; uncaughtException then only
        // writes the log.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(ex);
        if (null != mDefaultHandler) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) {
        try {
            File dir = new File(FileManager.getPath(FileManager.PATH_CRASH_FILE));
            // If the folder can't be made, no log is written, but the exception is still passed
            // on.
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            // The file name is precise to the second, so two crashes in the same second share one
            // name.
            String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            printWriter.println("version: " + StaticUtils.getVersionName() + " (" + StaticUtils.getVersionCode() + ")");
            printWriter.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", sdk " + Build.VERSION.SDK_INT);
            ex.printStackTrace(printWriter);
            printWriter.close();
            FileManager.addContentToFile(new File(dir, "crash-" + time + ".log").getAbsolutePath(), writer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
