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

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class FileUtils {
    private static transient boolean[] $jacocoData;

    public FileUtils() {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
    }

    /**
     * Strips the folder, the extension and any "type:" prefix from the last path segment. For
     * example, "primary:Download/report.pdf" becomes "report", and "image:1234" becomes "1234".
     * The uri must have a last path segment.
     */
    public static String getFileTitle(Uri uri) {
        int endIndex;
        boolean[] $jacocoInit = $jacocoInit();
        String lastPathSegment = uri.getLastPathSegment();
        $jacocoInit[1] = true;
        if (lastPathSegment.contains(".")) {
            endIndex = lastPathSegment.lastIndexOf(".");
            $jacocoInit[2] = true;
        } else {
            endIndex = lastPathSegment.length();
            $jacocoInit[3] = true;
        }
        $jacocoInit[4] = true;
        String substring = lastPathSegment.substring(lastPathSegment.lastIndexOf("/") + 1, endIndex);
        $jacocoInit[5] = true;
        if (substring.contains(":")) {
            $jacocoInit[6] = true;
            substring = substring.substring(substring.lastIndexOf(":") + 1, substring.length());
            $jacocoInit[7] = true;
        } else {
            $jacocoInit[8] = true;
        }
        return substring;
    }

    public static String getFileName(String path) {
        boolean[] $jacocoInit = $jacocoInit();
        String substring = path.substring(path.lastIndexOf("/") + 1);
        $jacocoInit[9] = true;
        return substring;
    }

    /**
     * Returns null for document providers it does not handle and for schemes other than content or
     * file. The version check keeps DocumentsContract from being touched below API 19.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPathByUri(Context context, Uri uri) {
        Uri contentUri = null;
        boolean[] $jacocoInit = $jacocoInit();
        boolean isKitKat = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            $jacocoInit[10] = true;
        } else {
            isKitKat = false;
            $jacocoInit[11] = true;
        }
        $jacocoInit[12] = true;
        if (!isKitKat) {
            $jacocoInit[13] = true;
        } else if (DocumentsContract.isDocumentUri(context, uri)) {
            $jacocoInit[15] = true;
            if (isExternalStorageDocument(uri)) {
                $jacocoInit[16] = true;
                String documentId = DocumentsContract.getDocumentId(uri);
                $jacocoInit[17] = true;
                // The document id has the form "volume:relative/path". For example,
                // "primary:Download/a.txt" maps to the external storage root plus
                // "/Download/a.txt".
                String[] split = documentId.split(":");
                String type = split[0];
                $jacocoInit[18] = true;
                if ("primary".equalsIgnoreCase(type)) {
                    $jacocoInit[19] = true;
                    String path = Environment.getExternalStorageDirectory() + "/" + split[1];
                    $jacocoInit[20] = true;
                    return path;
                }
                // Non-primary volumes are not resolved
                $jacocoInit[21] = true;
                $jacocoInit[43] = true;
                return null;
            } else if (isDownloadsDocument(uri)) {
                $jacocoInit[22] = true;
                // The downloads document id is parsed as a long, so a non-numeric id is not
                // resolved and null is returned.
                String documentId = DocumentsContract.getDocumentId(uri);
                $jacocoInit[23] = true;
                long downloadId;
                try {
                    downloadId = Long.valueOf(documentId).longValue();
                } catch (NumberFormatException e) {
                    return null;
                }
                Uri withAppendedId = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), downloadId);
                $jacocoInit[24] = true;
                String dataColumn = getDataColumn(context, withAppendedId, null, null);
                $jacocoInit[25] = true;
                return dataColumn;
            } else if (isMediaDocument(uri)) {
                $jacocoInit[27] = true;
                String documentId = DocumentsContract.getDocumentId(uri);
                $jacocoInit[28] = true;
                // Media ids have the form "type:rowId", and the row id is matched against _id in
                // the chosen media table.
                String[] split = documentId.split(":");
                String type = split[0];
                $jacocoInit[29] = true;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    $jacocoInit[30] = true;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    $jacocoInit[31] = true;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    $jacocoInit[33] = true;
                } else {
                    $jacocoInit[32] = true;
                    return null;
                }
                String[] selectionArgs = {split[1]};
                $jacocoInit[34] = true;
                String dataColumn = getDataColumn(context, contentUri, "_id=?", selectionArgs);
                $jacocoInit[35] = true;
                return dataColumn;
            } else {
                $jacocoInit[26] = true;
                $jacocoInit[43] = true;
                return null;
            }
        } else {
            $jacocoInit[14] = true;
        }
        // Checked only after the document branches, so a document uri never reaches the generic
        // content query.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            $jacocoInit[36] = true;
            // For this authority, the last path segment is returned as the path without any query.
            if (isGooglePhotosUri(uri)) {
                $jacocoInit[37] = true;
                String lastPathSegment = uri.getLastPathSegment();
                $jacocoInit[38] = true;
                return lastPathSegment;
            }
            String dataColumn = getDataColumn(context, uri, null, null);
            $jacocoInit[39] = true;
            return dataColumn;
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            $jacocoInit[41] = true;
            String path = uri.getPath();
            $jacocoInit[42] = true;
            return path;
        } else {
            $jacocoInit[40] = true;
            $jacocoInit[43] = true;
            return null;
        }
    }

    /**
     * Reads the _data column of the first row, or returns null when the cursor is null or empty.
     * The cursor is closed on every path, including when the query throws, and the exception is
     * rethrown after closing.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String string = null;
        boolean found = false;
        boolean[] $jacocoInit = $jacocoInit();
        Cursor cursor = null;
        String[] projection = {"_data"};
        try {
            $jacocoInit[44] = true;
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            $jacocoInit[45] = true;
            if (cursor == null) {
                $jacocoInit[46] = true;
            } else if (!cursor.moveToFirst()) {
                $jacocoInit[47] = true;
            } else {
                $jacocoInit[48] = true;
                int columnIndexOrThrow = cursor.getColumnIndexOrThrow(projection[0]);
                $jacocoInit[49] = true;
                string = cursor.getString(columnIndexOrThrow);
                found = true;
            }
        } catch (Throwable e) {
            if (cursor == null) {
                $jacocoInit[57] = true;
            } else {
                $jacocoInit[58] = true;
                cursor.close();
                $jacocoInit[59] = true;
            }
            $jacocoInit[60] = true;
            throw e;
        }
        if (found) {
            if (cursor == null) {
                $jacocoInit[50] = true;
            } else {
                $jacocoInit[51] = true;
                cursor.close();
                $jacocoInit[52] = true;
            }
            $jacocoInit[53] = true;
            return string;
        }
        if (cursor == null) {
            $jacocoInit[54] = true;
        } else {
            $jacocoInit[55] = true;
            cursor.close();
            $jacocoInit[56] = true;
        }
        $jacocoInit[61] = true;
        return null;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        boolean[] $jacocoInit = $jacocoInit();
        boolean equals = "com.android.externalstorage.documents".equals(uri.getAuthority());
        $jacocoInit[62] = true;
        return equals;
    }

    public static boolean isDownloadsDocument(Uri uri) {
        boolean[] $jacocoInit = $jacocoInit();
        boolean equals = "com.android.providers.downloads.documents".equals(uri.getAuthority());
        $jacocoInit[63] = true;
        return equals;
    }

    public static boolean isMediaDocument(Uri uri) {
        boolean[] $jacocoInit = $jacocoInit();
        boolean equals = "com.android.providers.media.documents".equals(uri.getAuthority());
        $jacocoInit[64] = true;
        return equals;
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        boolean[] $jacocoInit = $jacocoInit();
        boolean equals = "com.google.android.apps.photos.content".equals(uri.getAuthority());
        $jacocoInit[65] = true;
        return equals;
    }

    /**
     * Integer division by 1024 drops the fraction before formatting. For example, 5,242,880 bytes
     * gives 5120, then 5.0, then "5MB". The GB suffix applies only when the MB value still exceeds
     * 1024.
     */
    public static String getReadableFileSize(int size) {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[66] = true;
        // The pattern prints up to two decimals with no trailing zeros, so 1.5 prints as "1.5".
        DecimalFormat decimalFormat = new DecimalFormat("###.##");
        float fileSize = 0.0f;
        String suffix = "KB";
        if (size <= 1024) {
            $jacocoInit[67] = true;
        } else {
            fileSize = (float) (size / 1024);
            if (fileSize <= 1024.0f) {
                $jacocoInit[68] = true;
            } else {
                fileSize /= 1024.0f;
                if (fileSize > 1024.0f) {
                    fileSize /= 1024.0f;
                    suffix = "GB";
                    $jacocoInit[69] = true;
                } else {
                    suffix = "MB";
                    $jacocoInit[70] = true;
                }
            }
        }
        String readableSize = decimalFormat.format(fileSize) + suffix;
        $jacocoInit[71] = true;
        return readableSize;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(8724568586344888624L, "com/taltevo/android/tools/FileUtils", 72);
            $jacocoData = probes;
        }
        return probes;
    }
}
