package com.taltevo.android.gallery.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture handed between the gallery screens. urlPath is a web URL or a local file path;
 * fileName is the picture's own file name when one is known, and null otherwise.
 */
public class Image implements Parcelable {
    public String urlPath;
    public String fileName;

    public Image(String urlPath) {
        this.urlPath = urlPath;
        // The name is the last path segment, so "a/b/c.gif" gives "c.gif".
        if (urlPath != null) {
            int index = urlPath.lastIndexOf('/');
            this.fileName = index < 0 ? urlPath : urlPath.substring(index + 1);
        }
    }

    protected Image(Parcel in) {
        urlPath = in.readString();
        fileName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(urlPath);
        dest.writeString(fileName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
