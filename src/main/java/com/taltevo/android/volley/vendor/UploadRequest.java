/*
 * Uploads one local file to the server's upload api as a multipart/form-data POST with a single
 * part, and can first re-encode an image as a smaller JPEG. call() queues a new MultipartRequest;
 * the file is read only when Volley asks for the body, and the reply envelope is parsed in
 * parseNetworkResponse. The UploadRestCallback gets either the parsed UploadRestResponse
 * (errorCode 200) or a message string for any failure. readFile sets mCompressed and getBody reads
 * it right after to pick the part's file name.
 */
package com.taltevo.android.volley.vendor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.taltevo.android.R;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.android.volley.vendor.tools.Preferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Uploads one local file (multipart/form-data, part "upload_file") to /upload/file. The reply is
 * the usual envelope with the stored file's uri and url. call() sends it at once, tagged with the
 * context.
 */
public class UploadRequest {
    public static final String API = "/upload/file";
    private static final String PART_NAME = "upload_file";
    /** Longest side of a compressed image, in pixels. */
    private static final int COMPRESS_MAX_SIDE = 1280;
    private static final int COMPRESS_QUALITY = 80;

    private final Context mContext;
    private final String mFilePath;
    private final UploadRestCallback mCallback;
    private int mId;
    private boolean mNeedCompress;
    private boolean mCompressed;

    public UploadRequest(Context context, String filePath, UploadRestCallback callback) {
        mContext = context;
        mFilePath = filePath != null && filePath.startsWith("file://") ? filePath.substring("file://".length()) : filePath;
        mCallback = callback;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    /**
     * Images are scaled down and re-encoded as JPEG before they are sent.
     */
    public void setNeedCompress(boolean needCompress) {
        mNeedCompress = needCompress;
    }

    public void call() {
        // A new MultipartRequest per call, so every call reads the file again and builds its
        // headers afresh.
        RestRequestManager.addRequest(new MultipartRequest(), mContext);
    }

    private byte[] readFile() throws IOException {
        // Reset first, so a read that falls back to the raw bytes never keeps the flag from an
        // earlier compressed read.
        mCompressed = false;
        if (mNeedCompress) {
            byte[] compressed = compressImage();
            // A null from compressImage (not decodable as an image) falls through to sending the
            // file unchanged.
            if (compressed != null) {
                mCompressed = true;
                return compressed;
            }
        }
        // The whole file is held in memory; a missing or unreadable file throws an IOException,
        // which getBody turns into a request error.
        InputStream in = new FileInputStream(mFilePath);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * The image down-sampled by powers of two until its longest side is at most COMPRESS_MAX_SIDE, as JPEG; null when the file
     * is no image.
     */
    private byte[] compressImage() {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the size is read and no pixels are allocated; a file that
        // cannot be decoded leaves non-positive sizes.
        BitmapFactory.decodeFile(mFilePath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        int sampleSize = 1;
        // Integer division; e.g. a 4000x3000 image: 4000 > 1280, 2000 > 1280, 1000 <= 1280, so
        // sampleSize is 4 and the decoded bitmap is about 1000x750.
        while (longest / sampleSize > COMPRESS_MAX_SIDE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(mFilePath, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
        // The pixels are freed at once, since only the encoded bytes are needed.
        bitmap.recycle();
        return out.toByteArray();
    }

    private class MultipartRequest extends Request<UploadRestResponse> {
        /**
         * Used both in the content type and in the body, so both must read this same field.
         */
        private final String mBoundary = "----upload" + System.currentTimeMillis();
        /**
         * Built when the request is created, so the login token in effect then is the one sent.
         */
        private final Map<String, String> mHeaders = GsonRequest.buildHeaders(mContext);

        MultipartRequest() {
            super(Method.POST, Preferences.getUrl(API), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String msg;
                    // A server error gives its own description; any other error gives its message,
                    // or the no-network text when it has none.
                    if (error instanceof GsonRequest.RestError) {
                        msg = ((GsonRequest.RestError) error).errorDescription;
                    } else {
                        msg = error.getMessage() != null ? error.getMessage() : mContext.getString(R.string.net_error_no_network);
                    }
                    VolleyTrigger.log("upload failed " + mFilePath + " " + msg);
                    mCallback.onUploadFailed(UploadRequest.this, msg);
                }
            });
            setShouldCache(false);
            // A 60-second timeout and no retries, so a slow upload fails after one attempt instead
            // of being sent again.
            setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
        }

        @Override
        public String getBodyContentType() {
            return "multipart/form-data; boundary=" + mBoundary;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            return mHeaders;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            VolleyTrigger.log("-> " + getUrl() + " " + mFilePath);
            try {
                byte[] data = readFile();
                String name = new File(mFilePath).getName();
                // Compressed bytes are JPEG, so the name gets a matching ending, e.g. "photo.png"
                // is sent as "photo.png.jpg", while "a.JPG" stays as it is.
                if (mCompressed && !name.toLowerCase().endsWith(".jpg") && !name.toLowerCase().endsWith(".jpeg")) {
                    name = name + ".jpg";
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Opening boundary, the part headers, then an empty line before the file bytes;
                // the closing boundary ends with "--".
                out.write(("--" + mBoundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + PART_NAME + "\"; filename=\"" + name + "\"\r\n"
                        + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                out.write(data);
                out.write(("\r\n--" + mBoundary + "--\r\n").getBytes("UTF-8"));
                return out.toByteArray();
            } catch (IOException e) {
                // getBody may only throw AuthFailureError, so a read failure travels as one, with
                // a message naming the path.
                throw new AuthFailureError("cannot read " + mFilePath, e);
            }
        }

        @Override
        protected Response<UploadRestResponse> parseNetworkResponse(NetworkResponse response) {
            try {
                String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                VolleyTrigger.log("<- " + getUrl() + " " + json);
                JsonObject envelope = JsonParser.parseString(json).getAsJsonObject();
                // A reply without errorCode counts as success.
                int errorCode = envelope.has("errorCode") ? envelope.get("errorCode").getAsInt() : 200;
                if (errorCode != 200) {
                    // A missing or JSON null errorDescription becomes an empty string.
                    String description = envelope.has("errorDescription") && !envelope.get("errorDescription").isJsonNull()
                            ? envelope.get("errorDescription").getAsString() : "";
                    return Response.error(new GsonRequest.RestError(errorCode, description));
                }
                // A null cache entry, so the reply is never cached.
                return Response.success(GsonHelper.newGson().fromJson(envelope, UploadRestResponse.class), null);
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JsonParseException e) {
                return Response.error(new ParseError(e));
            } catch (IllegalStateException e) {
                // Covers a reply that is not a JSON object, which getAsJsonObject rejects.
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(UploadRestResponse response) {
            // Called only with a parsed success; failures go to the error listener passed to
            // super.
            mCallback.onUploadComplete(UploadRequest.this, response);
        }
    }
}
