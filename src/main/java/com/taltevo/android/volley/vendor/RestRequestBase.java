package com.taltevo.android.volley.vendor;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.events.user.AuthChangedEvent;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.volley.AuthorizationState;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of every REST request: an api path, an optional command sent as the JSON body, and the
 * class the reply is read into. call() builds the Volley request to hand to the queue
 * (BaseFragmentActivity.executeRequest or RestRequestManager.addRequest); the outcome reaches the
 * RestCallback on the main thread, after the state change. Subclasses store what a reply means
 * for the app in onBackgroundResult, which runs on the network thread before delivery.
 */
public class RestRequestBase {
    /** Error code of a request that could not reach the server: no network. */
    public static final int ERROR_NO_NETWORK = -1;
    /** Error code of a request the server did not answer in time. */
    public static final int ERROR_TIMEOUT = -2;
    /** Error code of a reply that could not be read. */
    public static final int ERROR_PARSE = -3;
    /** Error code of any other failure on the way (HTTP error, refused connection). */
    public static final int ERROR_TRANSPORT = -4;

    private static final int ERROR_CODE_UNAUTHORIZED = 401;

    public enum RestState {
        IDEL, RUNNING, DONE, QUIT
    }

    protected Context context;
    private Object command;
    private String api;
    private Class<? extends RestResponseBase> responseClazz = RestResponseBase.class;
    private int id;
    private RestCallback restCallback;
    private volatile RestResponseBase restResponse;
    private RestState state = RestState.IDEL;
    private Request request;

    public RestRequestBase(Context context) {
        this(context, null);
    }

    public RestRequestBase(Context context, Object command) {
        this.context = context;
        this.command = command;
    }

    public Context getContext() {
        return context;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getApi() {
        return api;
    }

    public void setResponseClazz(Class<? extends RestResponseBase> responseClazz) {
        this.responseClazz = responseClazz;
    }

    public Class<? extends RestResponseBase> getResponseClazz() {
        return responseClazz;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setRestCallback(RestCallback restCallback) {
        this.restCallback = restCallback;
    }

    public Object getCommand() {
        return command;
    }

    /**
     * The reply of the last success, or null before it.
     */
    public RestResponseBase getRestResponse() {
        return restResponse;
    }

    public RestState getRestState() {
        return state;
    }

    /**
     * A key that is the same for every request to this api with the same command apart from the
     * page anchor, so all pages of one list share it (the post cache's api_key column).
     */
    public String getApiKey() {
        JsonElement tree = GsonHelper.newGson().toJsonTree(command == null ? new JsonObject() : command);
        if (tree.isJsonObject()) {
            tree.getAsJsonObject().remove("pageAnchor");
        }
        return api + "?" + tree.toString();
    }

    /**
     * Builds the request for the queue and marks this request RUNNING.
     */
    public Request call() {
        request = new GsonRequest<RestResponseBase>(this, mListener, mErrorListener, false);
        changeState(RestState.RUNNING);
        return request;
    }

    /**
     * Drops the request in flight; no callback follows.
     */
    public void cancel() {
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * Called by GsonRequest on the network thread with a successful reply, before delivery.
     */
    public final void deliverBackgroundResult(RestResponseBase response) {
        restResponse = response;
        onBackgroundResult();
    }

    /**
     * Runs on the network thread after a successful reply (getRestResponse() holds it), before the
     * callback hears of it. Subclasses store what the reply means here.
     */
    protected void onBackgroundResult() {
    }

    private void changeState(RestState newState) {
        state = newState;
        if (restCallback != null) {
            restCallback.onRestStateChanged(this, newState);
        }
    }

    private void onError(int errorCode, String errorDescription) {
        VolleyTrigger.log("rest error " + api + " " + errorCode + " " + errorDescription);
        changeState(RestState.QUIT);
        boolean handled = restCallback != null && restCallback.onRestError(this, errorCode, errorDescription);
        if (!handled && errorDescription != null && errorDescription.length() > 0) {
            ToastManager.show(context, errorDescription);
        }
        if (errorCode == ERROR_CODE_UNAUTHORIZED) {
            EventBus.getDefault().post(new AuthChangedEvent(AuthorizationState.INVALID.code));
        }
    }

    private final Response.Listener<RestResponseBase> mListener = new Response.Listener<RestResponseBase>() {
        @Override
        public void onResponse(RestResponseBase response) {
            changeState(RestState.DONE);
            if (restCallback != null) {
                restCallback.onRestComplete(RestRequestBase.this, response);
            }
        }
    };

    private final Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (error instanceof GsonRequest.RestError) {
                GsonRequest.RestError restError = (GsonRequest.RestError) error;
                onError(restError.errorCode, restError.errorDescription);
            } else if (error instanceof NoConnectionError || !VolleyTrigger.isNetworkConnected()) {
                onError(ERROR_NO_NETWORK, context.getString(R.string.net_error_no_network));
            } else if (error instanceof TimeoutError) {
                onError(ERROR_TIMEOUT, context.getString(R.string.net_error_timeout));
            } else if (error instanceof ParseError) {
                onError(ERROR_PARSE, context.getString(R.string.net_error_parse));
            } else {
                int status = error.networkResponse == null ? 0 : error.networkResponse.statusCode;
                onError(ERROR_TRANSPORT, context.getString(R.string.net_error_transport, status));
            }
        }
    };
}
