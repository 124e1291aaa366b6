/*
 * Turns content and file URIs into file-system paths, titles and names, and formats byte counts
 * for display. getPathByUri first handles document URIs on API 19 and above, choosing a case by
 * provider authority through the is...Document helpers. It then falls back to the URI scheme. The
 * downloads and media cases and plain content URIs all end in getDataColumn, which reads the _data
 * column of the first row of a content resolver query. Cases it does not recognise yield null.
 */
package com.taltevo.android.tools;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.text.DecimalFormat;

public class FileUtils {
    public FileUtils() {
    }

    /**
     * Builds a title from the last path segment: the text after the last '/' up to the last '.',
     * then anything after the last ':'. For example, primary:DCIM/photo.jpg yields photo and
     * image:1234 yields 1234.
     */
    public static String getFileTitle(Uri uri) {
        int endIndex;
        String lastPathSegment = uri.getLastPathSegment();
        if (lastPathSegment.contains(".")) {
            endIndex = lastPathSegment.lastIndexOf(".");
        } else {
            endIndex = lastPathSegment.length();
        }
        String substring = lastPathSegment.substring(lastPathSegment.lastIndexOf("/") + 1, endIndex);
        if (substring.contains(":")) {
            substring = substring.substring(substring.lastIndexOf(":") + 1, substring.length());
        }
        return substring;
    }

    public static String getFileName(String path) {
        // When path has no '/', lastIndexOf returns -1 and the whole path is returned.
        String substring = path.substring(path.lastIndexOf("/") + 1);
        return substring;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPathByUri(Context context, Uri uri) {
        Uri contentUri = null;
        // isKitKat gates the document-URI branch; on older versions only the scheme checks below
        // run.
        boolean isKitKat = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        } else {
            isKitKat = false;
        }
        if (!isKitKat) {
        } else if (DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                String documentId = DocumentsContract.getDocumentId(uri);
                // External storage document ids have the form volume:relative-path, so
                // primary:Download/a.pdf resolves to the external storage directory plus
                // /Download/a.pdf.
                String[] split = documentId.split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    String path = Environment.getExternalStorageDirectory() + "/" + split[1];
                    return path;
                }
                // Non-primary volumes are not resolved
                return null;
            } else if (isDownloadsDocument(uri)) {
                // The downloads document id is parsed as a long, so a non-numeric id is not
                // resolved and null is returned.
                String documentId = DocumentsContract.getDocumentId(uri);
                long downloadId;
                try {
                    downloadId = Long.valueOf(documentId).longValue();
                } catch (NumberFormatException e) {
                    return null;
                }
                // The numeric id is appended to the public downloads content URI, and that row's
                // _data value is returned as the path.
                Uri withAppendedId = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), downloadId);
                String dataColumn = getDataColumn(context, withAppendedId, null, null);
                return dataColumn;
            } else if (isMediaDocument(uri)) {
                String documentId = DocumentsContract.getDocumentId(uri);
                // Media document ids have the form type:rowId. For example, image:42 selects the
                // images table and queries it with _id=42.
                String[] split = documentId.split(":");
                String type = split[0];
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                String[] selectionArgs = {split[1]};
                String dataColumn = getDataColumn(context, contentUri, "_id=?", selectionArgs);
                return dataColumn;
            } else {
                return null;
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // For this authority the last path segment itself is returned as the path, without a
            // query.
            if (isGooglePhotosUri(uri)) {
                String lastPathSegment = uri.getLastPathSegment();
                return lastPathSegment;
            }
            String dataColumn = getDataColumn(context, uri, null, null);
            return dataColumn;
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            String path = uri.getPath();
            return path;
        } else {
            return null;
        }
    }

    /**
     * Queries uri for the single _data column with the given selection and returns the first row's
     * value. Returns null when the query gives no cursor or no rows. The cursor is closed on every
     * exit. If the query or the column lookup throws, the cursor is closed before the throwable is
     * rethrown.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String string = null;
        boolean found = false;
        Cursor cursor = null;
        String[] projection = {"_data"};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null) {
            } else if (!cursor.moveToFirst()) {
            } else {
                int columnIndexOrThrow = cursor.getColumnIndexOrThrow(projection[0]);
                string = cursor.getString(columnIndexOrThrow);
                found = true;
            }
        } catch (Throwable e) {
            if (cursor == null) {
            } else {
                cursor.close();
            }
            throw e;
        }
        if (found) {
            if (cursor == null) {
            } else {
                cursor.close();
            }
            return string;
        }
        if (cursor == null) {
        } else {
            cursor.close();
        }
        return null;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        boolean equals = "com.android.externalstorage.documents".equals(uri.getAuthority());
        return equals;
    }

    public static boolean isDownloadsDocument(Uri uri) {
        boolean equals = "com.android.providers.downloads.documents".equals(uri.getAuthority());
        return equals;
    }

    public static boolean isMediaDocument(Uri uri) {
        boolean equals = "com.android.providers.media.documents".equals(uri.getAuthority());
        return equals;
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        boolean equals = "com.google.android.apps.photos.content".equals(uri.getAuthority());
        return equals;
    }

    /**
     * Scales through KB, MB and GB by repeated division by 1024 and formats with at most two
     * decimals. Any size up to 1024 bytes is reported as 0KB.
     */
    public static String getReadableFileSize(int size) {
        DecimalFormat decimalFormat = new DecimalFormat("###.##");
        float fileSize = 0.0f;
        String suffix = "KB";
        if (size <= 1024) {
        } else {
            // size / 1024 is integer division before the cast, so fractions of a KB are dropped.
            // For example, 1500 bytes gives 1KB. 3000000 gives 2929, which exceeds 1024 and
            // becomes 2.86MB.
            fileSize = (float) (size / 1024);
            if (fileSize <= 1024.0f) {
            } else {
                fileSize /= 1024.0f;
                if (fileSize > 1024.0f) {
                    fileSize /= 1024.0f;
                    suffix = "GB";
                } else {
                    suffix = "MB";
                }
            }
        }
        String readableSize = decimalFormat.format(fileSize) + suffix;
        return readableSize;
    }
}
