package com.taltevo.android.core.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Uris of the app's files for other apps. From Android 7 a file:// uri may not leave the app,
 * so there the file is shared through the app's FileProvider (authority
 * "<package>.fileprovider", paths in res/xml/file_paths.xml).
 */
public class FileProviderUtil {

    public static Uri fromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
