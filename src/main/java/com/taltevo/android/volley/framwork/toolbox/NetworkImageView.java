package com.taltevo.android.volley.framwork.toolbox;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An image view that shows an image from a url (Volley's NetworkImageView), with a loading
 * Config the image loader reads.
 */
public class NetworkImageView extends com.android.volley.toolbox.NetworkImageView {
    private Config mConfig = new Config(1);

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setConfig(Config config) {
        mConfig = config;
    }

    public Config getConfig() {
        return mConfig;
    }

    /**
     * How the image is decoded: sampleSize 1 keeps full resolution, 2 halves each side, and so on.
     */
    public static class Config {
        public final int sampleSize;

        public Config(int sampleSize) {
            this.sampleSize = sampleSize;
        }
    }
}
