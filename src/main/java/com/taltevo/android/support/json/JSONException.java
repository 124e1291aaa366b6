package com.taltevo.android.support.json;

/**
 * Thrown when a text is not valid JSON or a value is missing or of another type.
 */
public class JSONException extends Exception {

    public JSONException(String message) {
        super(message);
    }

    JSONException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
