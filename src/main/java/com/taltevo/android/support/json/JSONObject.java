package com.taltevo.android.support.json;

/**
 * A JSON object on the platform's org.json, with getters that take a default instead of
 * throwing, and a put that throws no checked exception.
 */
public class JSONObject {
    final org.json.JSONObject json;

    public JSONObject() {
        json = new org.json.JSONObject();
    }

    public JSONObject(String text) throws JSONException {
        try {
            json = new org.json.JSONObject(text);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    JSONObject(org.json.JSONObject json) {
        this.json = json;
    }

    /**
     * Sets name to value. value may be a String, Boolean, number, JSONObject, JSONArray or null
     * (removes the name). A non-finite number is refused with IllegalArgumentException.
     */
    public JSONObject put(String name, Object value) {
        try {
            json.put(name, unwrap(value));
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        return this;
    }

    public Object get(String name) throws JSONException {
        try {
            return wrap(json.get(name));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public String getString(String name) throws JSONException {
        try {
            return json.getString(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    /**
     * The value as text, or defaultValue when there is no such name or it is null.
     */
    public String getString(String name, String defaultValue) {
        if (json.isNull(name)) {
            return defaultValue;
        }
        return json.optString(name, defaultValue);
    }

    /**
     * The value as an int, or defaultValue when it is missing or not a number.
     */
    public int getInt(String name, int defaultValue) {
        return json.optInt(name, defaultValue);
    }

    /**
     * The value as a boolean, or defaultValue when it is missing or not a boolean.
     */
    public boolean getBoolean(String name, boolean defaultValue) {
        return json.optBoolean(name, defaultValue);
    }

    public JSONObject getJSONObject(String name) throws JSONException {
        try {
            return new JSONObject(json.getJSONObject(name));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    /**
     * The array under name, or an empty array when it is missing or not an array.
     */
    public JSONArray getJSONArraySecurity(String name) {
        org.json.JSONArray array = json.optJSONArray(name);
        return null == array ? new JSONArray() : new JSONArray(array);
    }

    public boolean has(String name) {
        return json.has(name);
    }

    public int length() {
        return json.length();
    }

    @Override
    public String toString() {
        return json.toString();
    }

    static Object wrap(Object value) {
        if (value instanceof org.json.JSONObject) {
            return new JSONObject((org.json.JSONObject) value);
        }
        if (value instanceof org.json.JSONArray) {
            return new JSONArray((org.json.JSONArray) value);
        }
        return value;
    }

    static Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            return ((JSONObject) value).json;
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).json;
        }
        return value;
    }
}
