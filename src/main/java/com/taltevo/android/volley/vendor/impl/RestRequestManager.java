package com.taltevo.android.volley.vendor.impl;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.taltevo.android.volley.vendor.tools.Preferences;

import java.io.File;

/**
 * The app's one request queue (created by VolleyTrigger.initialize). Requests are added with a
 * tag, usually the screen that sent them, and cancelled together by that tag.
 */
public class RestRequestManager {
    private static RequestQueue sQueue;

    public static synchronized void initialize(Context context) {
        if (sQueue != null) {
            sQueue.stop();
        }
        sQueue = new RequestQueue(new DiskBasedCache(new File(Preferences.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        sQueue.start();
    }

    public static synchronized void addRequest(Request<?> request, Object tag) {
        request.setTag(tag);
        sQueue.add(request);
    }

    public static synchronized void cancelAll(Object tag) {
        if (sQueue == null || tag == null) {
            return;
        }
        sQueue.cancelAll(tag);
    }
}
