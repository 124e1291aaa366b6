/*
 * Groups the image paths listed by the media store under external content into one FileTraversal
 * per parent directory. The directory's absolute path is the map key and its last name is the
 * label. The caller receives a fresh list built from the map's values.
 */
package com.taltevo.android.sdk.widget.multiimagechooser;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from the media store.
 */
public class Util {
    private Context mContext;

    public Util(Context context) {
        mContext = context;
    }

    /**
     * The local image folders, newest image first within each and folders in the order of their
     * newest image. Each folder holds at least one image.
     */
    public List<FileTraversal> LocalImgFileList() {
        // A LinkedHashMap keeps folders in the order they are first seen. With the descending
        // sort, that is the order of each folder's newest image.
        Map<String, FileTraversal> folders = new LinkedHashMap<>();
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // The resolver can return null, which gives an empty list.
        if (cursor == null) {
            return new ArrayList<>();
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a path are skipped.
                if (path == null) {
                    continue;
                }
                File parent = new File(path).getParentFile();
                // Keyed by absolute path, so two folders with the same name in different places
                // stay separate. Paths with no parent directory all share one group.
                String key = parent == null ? "" : parent.getAbsolutePath();
                FileTraversal folder = folders.get(key);
                if (folder == null) {
                    folder = new FileTraversal();
                    folder.filename = parent == null ? "" : parent.getName();
                    folders.put(key, folder);
                }
                folder.filecontent.add(path);
            }
        } finally {
            // finally closes the cursor even if reading a row throws.
            cursor.close();
        }
        return new ArrayList<>(folders.values());
    }
}
