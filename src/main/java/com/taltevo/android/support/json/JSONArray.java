/*
 * Wraps a platform org.json array behind this package's types. Every org.json JSONException is
 * turned into the package's checked JSONException. Values are converted by JSONObject's wrap and
 * unwrap, so nested objects and arrays always cross this API as package types.
 */
package com.taltevo.android.support.json;

/**
 * A JSON array on the platform's org.json; see JSONObject.
 */
public class JSONArray {
    final org.json.JSONArray json;

    public JSONArray() {
        json = new org.json.JSONArray();
    }

    public JSONArray(String text) throws JSONException {
        try {
            json = new org.json.JSONArray(text);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    /**
     * The given array is kept, not copied, so both wrappers see the same elements.
     */
    JSONArray(org.json.JSONArray json) {
        this.json = json;
    }

    public int length() {
        return json.length();
    }

    public Object get(int index) throws JSONException {
        try {
            // A nested object or array comes back as a package JSONObject or JSONArray. Any other
            // value is returned as it is.
            return JSONObject.wrap(json.get(index));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public String getString(int index) throws JSONException {
        try {
            return json.getString(index);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    /**
     * Appends value (see JSONObject.put for the types).
     */
    public JSONArray put(Object value) {
        // A package JSONObject or JSONArray is stored as the org.json value inside it, so toString
        // nests it as JSON.
        json.put(JSONObject.unwrap(value));
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
