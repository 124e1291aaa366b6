package com.taltevo.android.browser;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The script injected into white-listed pages: it defines window.taltevo (string2json, and
 * invoke(api, method, callback) over the bridge). It is the asset www/js/taltevo.js.
 */
public class FeatureConfig {
    private static final String INJECTS_ASSET = "www/js/taltevo.js";

    public static String getInjects(Context context) {
        try {
            InputStream in = context.getAssets().open(INJECTS_ASSET);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // The asset ships with the app.
            throw new IllegalStateException(e);
        }
    }
}
