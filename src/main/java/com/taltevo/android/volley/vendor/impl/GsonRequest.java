/*
 * Sends one RestRequestBase as a JSON POST and reads the reply envelope into that request's
 * response class. The url, body and headers are fixed in the constructor from the RestRequestBase
 * (api, command) and the stored login token; Volley later asks for body and headers and calls
 * parseNetworkResponse. On errorCode 200 the typed result is first handed to the RestRequestBase's
 * background step, then passed to the listener in deliverResponse; other codes, non-object replies
 * and unreadable JSON become errors for the error listener. buildHeaders is shared with uploads,
 * so both carry the same headers.
 */
package com.taltevo.android.volley.vendor.impl;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.android.volley.vendor.tools.Preferences;
import com.taltevo.rest.RestResponseBase;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * One REST call on the wire: POST of the command as JSON to the server base + the request's api,
 * with the user agent and (when logged on) the login token. The reply envelope is read on the
 * network thread: errorCode 200 gives the typed response (after the request's background step),
 * any other errorCode a RestError.
 */
public class GsonRequest<T extends RestResponseBase> extends Request<T> {
    private static final String CONTENT_TYPE = "application/json; charset=utf-8";
    private static final String HEADER_TOKEN = "X-Login-Token";
    private static final int TIMEOUT_MS = 15000;

    private final RestRequestBase mRestRequest;
    private final Response.Listener<T> mListener;
    private final String mBody;
    private final Map<String, String> mHeaders;

    public GsonRequest(RestRequestBase restRequest, Response.Listener<T> listener, Response.ErrorListener errorListener, boolean shouldCache) {
        // The url is the stored server base joined with the request's api path.
        super(Method.POST, Preferences.getUrl(restRequest.getApi()), errorListener);
        mRestRequest = restRequest;
        mListener = listener;
        // A request without a command sends an empty JSON object as its body.
        mBody = restRequest.getCommand() == null ? "{}" : GsonHelper.toJson(restRequest.getCommand());
        // Read now, when the request is built: a logoff right after sending must not strip the token.
        mHeaders = buildHeaders(restRequest.getContext());
        setShouldCache(shouldCache);
        // A POST is not repeated on its own: a retry could apply a command twice.
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
    }

    public RestRequestBase getRestRequest() {
        return mRestRequest;
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Logged each time Volley asks for the body.
        VolleyTrigger.log("-> " + getUrl() + " " + mBody);
        try {
            return mBody.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AuthFailureError(e.getMessage());
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders;
    }

    /**
     * The headers every call to the server carries (also used by uploads).
     */
    public static Map<String, String> buildHeaders(android.content.Context context) {
        // A new map per call, so each request keeps the headers of its own build time.
        Map<String, String> headers = new HashMap<String, String>();
        if (VolleyTrigger.getUserAgent() != null) {
            headers.put("User-Agent", VolleyTrigger.getUserAgent());
        }
        String token = Preferences.getLoginToken(context);
        // A null or empty token leaves the header out, so the call goes without a login.
        if (token != null && token.length() > 0) {
            headers.put(HEADER_TOKEN, token);
        }
        return headers;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String json;
        try {
            // The charset comes from the Content-Type header, with UTF-8 when it names none.
            json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
        VolleyTrigger.log("<- " + getUrl() + " " + json);

        try {
            JsonElement element = JsonParser.parseString(json);
            // A reply that is an array or a bare value is a ParseError, which RestRequestBase
            // reports as ERROR_PARSE.
            if (!element.isJsonObject()) {
                return Response.error(new ParseError(new JsonParseException("not a reply envelope")));
            }
            JsonObject envelope = element.getAsJsonObject();
            int errorCode = envelope.has("errorCode") ? envelope.get("errorCode").getAsInt() : 200;
            // E.g. {"errorCode":401,"errorDescription":"..."} becomes RestError(401, "..."), which
            // RestRequestBase turns into an INVALID auth event.
            if (errorCode != 200) {
                String description = envelope.has("errorDescription") && !envelope.get("errorDescription").isJsonNull()
                        ? envelope.get("errorDescription").getAsString() : "";
                return Response.error(new RestError(errorCode, description));
            }
            Class<? extends RestResponseBase> clazz = mRestRequest.getResponseClazz();
            // The whole envelope is read into the request's response class; a null class falls
            // back to RestResponseBase, and the cast to T is unchecked.
            T result = (T) GsonHelper.newGson().fromJson(envelope, clazz == null ? RestResponseBase.class : clazz);
            // Runs before success is returned, so whatever onBackgroundResult stores is in place
            // before the listener hears of it; a JsonParseException or IllegalStateException
            // thrown there also ends as a ParseError.
            mRestRequest.deliverBackgroundResult(result);
            // A null cache entry, so this reply is never written to Volley's cache.
            return Response.success(result, null);
        } catch (JsonParseException e) {
            return Response.error(new ParseError(e));
        } catch (IllegalStateException e) {
            // An IllegalStateException from Gson's accessors also counts as an unreadable reply.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Without a listener a success is dropped silently.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    /**
     * A reply whose errorCode is not 200.
     */
    public static class RestError extends VolleyError {
        public final int errorCode;
        public final String errorDescription;

        public RestError(int errorCode, String errorDescription) {
            // Passing the description to super makes getMessage return it too.
            super(errorDescription);
            this.errorCode = errorCode;
            this.errorDescription = errorDescription;
        }
    }
}
