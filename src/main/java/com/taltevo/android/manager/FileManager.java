/*
 * Resolves and manages app files in a fixed folder tree on shared external storage. When that
 * storage is not mounted, it falls back to the app's internal cache directory. The path constants
 * are relative to the external storage root: createRootFile builds most of the tree, the get
 * methods resolve files or folders inside it, and ClearCache empties each subfolder and then
 * sweeps the app's own cache folders. The remaining methods are standalone helpers for extension
 * and MIME lookup, copying, appending text, opening a file in a viewer app and downloading over
 * HTTP. No state is kept between calls except these constants.
 */
package com.taltevo.android.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.taltevo.android.R;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.tools.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.Locale;

public class FileManager {

    /**
     * Tag used by the log calls in createImagePath and downLoadFile.
     */
    private static final String TAG = FileManager.class.getSimpleName();

    /**
     * Every PATH constant is relative to Environment.getExternalStorageDirectory(), not absolute.
     * Each one except PATH_FILES ends with a slash; new File(parent, child) resolves both forms
     * the same way.
     */
    public static final String PATH_ROOT = "taltevo/Android_SZbay/";
    private static final String PATH_AVATAR = PATH_ROOT + "avatar/";
    public static final String PATH_TEMP_FILE = PATH_ROOT + "temp/";
    public static final String PATH_FILES = PATH_ROOT + "files";
    public static final String PATH_CACHE_PICTURE = PATH_ROOT + "cache_pictures/";
    /**
     * The crash, voice and developer folders are not created by createRootFile, but ClearCache
     * still empties them.
     */
    public static final String PATH_CRASH_FILE = PATH_ROOT + "crash/";
    public static final String PATH_VOICE_FILE = PATH_ROOT + "voice/";
    private static final String PATH_DEVELOPER_FILE = PATH_ROOT + "developer/";
    public static final String PATH_WEB_FILE = PATH_ROOT + "web/";
    public static final String PATH_RESOURCES = PATH_ROOT + "resources/";

    /**
     * SD卡--目录
     */
    public static void createRootFile(Context context) {
        String state = Environment.getExternalStorageState();
        // If storage is not mounted, nothing is created and nothing reports it.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File sdCardDir = Environment.getExternalStorageDirectory();// 获取SDCard目录

            // 创建一级目录
            mkdirs(sdCardDir, PATH_ROOT);
            // 创建二级目录
            mkdirs(sdCardDir, PATH_AVATAR);
            // Creating PATH_ROOT first is not strictly needed, because each mkdirs call also
            // builds any missing ancestors.
            mkdirs(sdCardDir, PATH_CACHE_PICTURE);
            mkdirs(sdCardDir, PATH_TEMP_FILE);
            mkdirs(sdCardDir, PATH_WEB_FILE);
            mkdirs(sdCardDir, PATH_RESOURCES);
            mkdirs(sdCardDir, PATH_FILES);
        }

    }

    /**
     * The result of mkdirs is ignored, so a folder that cannot be created, for example without
     * write access, fails silently and later writes into it fail instead.
     */
    private static void mkdirs(File parent, String name) {
        File file = new File(parent, name);
        if (file.exists() == false) {
            file.mkdirs();
        }
    }

    /**
     * 获取--头像文件
     */
    public static File getAvatarFile(Context context, String name) {
        String state = Environment.getExternalStorageState();
        File dir;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(Environment.getExternalStorageDirectory(), PATH_AVATAR);
        } else {
            // With the fallback the same name resolves to the flat cache directory rather than the
            // avatar subfolder, so callers cannot assume where the file lives.
            dir = context.getCacheDir();
        }
        return new File(dir, name);
    }

    /**
     * 获取--临时文件
     */
    public static File getTempFile(Context context, String name) {
        File dir;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(Environment.getExternalStorageDirectory(), PATH_TEMP_FILE);
        } else {
            dir = context.getCacheDir();
        }
        return new File(dir, name);
    }

    /**
     * Returns a folder that may not exist yet; only createRootFile creates the external temp
     * folder.
     */
    public static File getTempFileDir(Context context) {
        File dir;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(Environment.getExternalStorageDirectory(), PATH_TEMP_FILE);
        } else {
            dir = context.getCacheDir();
        }
        return dir;
    }

    public static File getFilesDir(Context context) {
        File dir;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(Environment.getExternalStorageDirectory(), PATH_FILES);
        } else {
            dir = context.getCacheDir();
        }
        return dir;
    }

    public static File getWebFileDir(Context context) {
        File dir;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(Environment.getExternalStorageDirectory(), PATH_WEB_FILE);
        } else {
            dir = context.getCacheDir();
        }
        return dir;
    }

    /**
     * 获取--其他目录
     */
    public static File getDir(Context context, String path) {
        File dir;
        String state = Environment.getExternalStorageState();
        // A null path always yields the cache directory, even when storage is mounted. A non-null
        // path such as PATH_WEB_FILE resolves exactly as getWebFileDir does.
        if (path == null) {
            dir = context.getCacheDir();
        } else {
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                dir = new File(Environment.getExternalStorageDirectory(), path);
            } else {
                dir = context.getCacheDir();
            }
        }
        return dir;
    }

    /**
     * 获取--缓存图片
     */
    public static File getCachePicFile(Context context, String name) {
        File dir;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(Environment.getExternalStorageDirectory(), PATH_CACHE_PICTURE);
        } else {
            dir = context.getCacheDir();
        }
        // The hash of the name becomes the file name, so the same name always maps to the same
        // file and repeated lookups hit the cache. Two names with equal hashCode share one file. A
        // negative hash gives a name like "-123". A null name throws before any file is built.
        name = String.valueOf(name.hashCode());// 以哈希值作为文件名
        return new File(dir, name);
    }


    /**
     * Deletes the contents of dirPath but keeps the folder itself. Nothing happens when storage is
     * unmounted or the folder is missing, because listFiles then returns null.
     */
    public static void clearChildFile(String dirPath) {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(Environment.getExternalStorageDirectory(), dirPath);
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    delFiles(file);
                }
            }
        }
    }

    public static void delFiles(File file) {
        if (file == null) {
            return;
        }
        // Recurses depth-first so that children go before their folder, because File.delete does
        // not remove a non-empty directory. Delete failures are ignored.
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles != null) {
                for (File child : childFiles) {
                    delFiles(child);
                }
            }
        }
        file.delete();// 删文件或空的文件夹
    }

    /**
     * 清除缓存
     */
    private static void clearAppCache(Context context) {
        // Each call samples the clock separately, so almost every existing file counts as older
        // than curTime and is deleted.
        clearCacheFolder(context.getFilesDir(), System.currentTimeMillis());
        clearCacheFolder(context.getCacheDir(), System.currentTimeMillis());
        // getExternalCacheDir only exists from API level 8, which is FROYO, so it is called only
        // on that level or later.
        if (isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
            clearCacheFolder(context.getExternalCacheDir(),
                    System.currentTimeMillis());
        }
    }

    /**
     * 清除缓存目录
     *
     * @param dir     目录
     * @param curTime 当前系统时间
     * @return 删除的文件数
     */
    private static int clearCacheFolder(File dir, long curTime) {
        // Returns the number of entries deleted. For example, with a.txt and sub/b.txt, the
        // recursion deletes b.txt, which counts 1. Then sub, now empty, is deleted for 2, and
        // a.txt for 3.
        int deletedFiles = 0;
        if (dir == null) {
        } else if (!dir.isDirectory()) {
        } else {
            try {
                // If listFiles yields null, the loop throws and the catch ends this folder's
                // sweep, returning the count so far.
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, curTime);
                    }
                    if (child.lastModified() < curTime) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    /**
     * 判断当前系统版本是否不低于指定版本
     *
     * @param apiLevel 版本号
     */
    private static boolean isMethodsCompat(int apiLevel) {
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        // For example, on API 7 a check for FROYO (8) returns false.
        return (currentVersion >= apiLevel);
    }

    /**
     * 创建--图片路径
     */
    public static String createImagePath(Context context) {
        String sdCard = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        // Produces a path like <root>/taltevo/Android_SZbay/cache_pictures/picture_<millis>.jpg.
        // Two calls in the same millisecond get the same path.
        String path = sdCard + "/" + PATH_CACHE_PICTURE + "picture_" + System.currentTimeMillis() + ".jpg";// 根据时间为文件取名
        File file = new File(path);
        // Only the parent folder is created; the image file itself is left for the caller to
        // write.
        if (file.exists() == false) {
            File parentFile = file.getParentFile();// 父目录
            parentFile.mkdirs();// 创建缓存图片目录
        }
        ELog.i(TAG, "createImagePath() -- picture path = " + path);
        return path;
    }

    /**
     * 清除缓存
     */
    public static boolean ClearCache(Context context) {
        // Any exception returns false, but the steps before it have already deleted their files;
        // later steps are skipped.
        try {
            clearChildFile(PATH_AVATAR);
            clearChildFile(PATH_TEMP_FILE);
            clearChildFile(PATH_CACHE_PICTURE);
            clearChildFile(PATH_CRASH_FILE);
            clearChildFile(PATH_VOICE_FILE);
            clearChildFile(PATH_DEVELOPER_FILE);
            clearChildFile(PATH_WEB_FILE);
            clearChildFile(PATH_RESOURCES);
            clearChildFile(PATH_FILES);

            // Resets the saved JS cache version in the same step as the deleted files.
            SharedPreferenceManager.saveJsCacheVersion(context, "");

            clearAppCache(context);
            // clear cache
            delFiles(context.getExternalCacheDir());
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static String getPath(String name) {
        String sdCard = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        // Prepends the storage root whether or not it is mounted; for example, "a/b.txt" becomes
        // "<root>/a/b.txt".
        String path = sdCard + "/" + name;
        return path;
    }

    /**
     * 根据路径获取扩展名
     *
     * @param path 文件路径
     */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }

        // The last dot wins: "x.tar.gz" gives "gz". With no dot, the whole path is returned
        // lowercased, so "README" gives "readme". A dot only in a folder name yields the text
        // after it, so "dir.v2/file" gives "v2/file".
        int dot = path.lastIndexOf(".");
        return ((-1 == dot)
                ? path
                : path.substring(dot + 1))
                .toLowerCase(Locale.getDefault());
    }

    /**
     * 根据路径获取mimeType
     *
     * @param path 文件路径
     */
    public static String getMimeType(String path) {
        if (path == null) {
            return "*/*";
        }
        String mimeType;

        String extension = getExtension(path);
        extension = extension.trim();

        // 针对特殊mimeType重设定
        if (extension.equals("3ga")) {
            mimeType = "audio/3gpp";
        } else if (extension.equals("js")) {
            mimeType = "text/javascript";
        } else if (extension.equals("woff")) {
            mimeType = "application/x-font-woff";
        } else {
            MimeTypeMap map = MimeTypeMap.getSingleton();
            // Can return null for an unknown extension, and openFile then passes that null type
            // on.
            mimeType = map.getMimeTypeFromExtension(extension);
        }

        return mimeType;
    }

    /**
     * 复制文件
     */
    public static void copyFile(File src, File dst) {
        // Overwrites dst. An IOException is only printed, so callers cannot tell a failed copy
        // from a successful one. Both channels are closed in finally on every path.
        FileChannel input = null;
        FileChannel output = null;
        try {
            input = new FileInputStream(src).getChannel();
            output = new FileOutputStream(dst).getChannel();
            input.transferTo(0, input.size(), output);
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void addContentToFile(String path, String content) {
        BufferedWriter out = null;
        try {
            // The true flag opens the file in append mode. Each call adds content followed by a
            // blank line, and the parent folder must already exist.
            out = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(path, true)));
            out.write(content);
            out.write("\n\n");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void openFile(Context context, File file) {
        try {
            if (file != null && file.exists()) {
                Intent intent = new Intent();
                // NEW_TASK lets the activity be started from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                String mimeType = getMimeType(file.getAbsolutePath());
                intent.setDataAndType(Uri.fromFile(file), mimeType);
                context.startActivity(intent);
            } else {
                ToastManager.showToastShort(context, R.string.file_not_exist);
            }
        } catch (ActivityNotFoundException e) {
            // Raised when no installed app handles this data and MIME type.
            ToastManager.showToastShort(context, R.string.unable_to_open_file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A file downloaded successfully returns true
     */
    public static boolean downLoadFile(String url, String path) {
        ELog.d(TAG, "downLoadFile " + url);
        boolean success = false;
        try {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {

            } else {
                return false;
            }
            File storagePath = new File(path);
            // The mkdirs result is ignored; the existence check that follows also accepts a folder
            // that was already there.
            storagePath.getParentFile().mkdirs();
            if (storagePath.getParentFile().exists()) {

            } else {
                return false;
            }
            // The file is created empty before connecting, so a failed download leaves an empty or
            // partial file at path.
            storagePath.createNewFile();

            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            InputStream in = null;
            FileOutputStream fo = null;
            try {
                conn.connect();
                in = conn.getInputStream();
                fo = new FileOutputStream(storagePath);
                byte[] bs = new byte[1024];
                int numread;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((numread = in.read(bs)) > 0) {
                    fo.write(bs, 0, numread);
                }
                // The explicit closes come before success is set, so a failing close throws and
                // leaves success false. The finally block closes again and disconnects on every
                // path.
                fo.close();
                in.close();
                success = true;
            } finally {
                Utils.close(fo);
                Utils.close(in);
                conn.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return success;
    }

}
