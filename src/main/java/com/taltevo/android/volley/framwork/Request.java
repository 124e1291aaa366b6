package com.taltevo.android.volley.framwork;

import com.android.volley.Response;

/**
 * The request type the app's queue takes: a Volley request.
 */
public abstract class Request<T> extends com.android.volley.Request<T> {

    public Request(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }
}
