package com.taltevo.android.browser.cache;

import com.taltevo.android.developer.ELog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Web resource packages on local storage: downloads a package archive, clears an unpacked copy
 * and unpacks an archive into a directory. All calls block, so they run off the main thread.
 */
public class WebResourceCache {
    private static final String TAG = WebResourceCache.class.getSimpleName();

    /**
     * Downloads url into dir, under the last path segment of the url (the part from its last
     * "/"). Returns true once the whole file is written.
     */
    public static boolean download(String dir, String url) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        File target = new File(folder, url.substring(url.lastIndexOf("/") + 1));
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                ELog.d(TAG, "download failed, code = " + connection.getResponseCode() + ", url = " + url);
                return false;
            }
            in = new BufferedInputStream(connection.getInputStream());
            out = new FileOutputStream(target);
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            target.delete();
            return false;
        } finally {
            close(in);
            close(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Deletes what is unpacked in targetDir (files and folders inside it, the directory itself
     * stays) so that the archive can be unpacked there afresh. The archive itself is kept even
     * when it lies inside targetDir.
     */
    public static void deleteCache(File archive, String targetDir) {
        File dir = new File(targetDir);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (archive != null && file.getAbsolutePath().equals(archive.getAbsolutePath())) {
                continue;
            }
            deleteRecursively(file);
        }
    }

    /**
     * Unpacks the zip archive into targetDir, creating it and any folders it holds. Returns
     * true when every entry was written.
     */
    public static boolean unZip(File archive, String targetDir) {
        File dir = new File(targetDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        ZipInputStream zip = null;
        try {
            zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(archive)));
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                String dirPath = dir.getCanonicalPath();
                String filePath = file.getCanonicalPath();
                if (!filePath.equals(dirPath) && !filePath.startsWith(dirPath + File.separator)) {
                    throw new IOException("Entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    copy(zip, out);
                } finally {
                    close(out);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(zip);
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
