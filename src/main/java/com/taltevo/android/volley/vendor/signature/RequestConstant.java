/*
 * String constants naming the appKey, timestamp, nonce, signature and secretKey fields, plus two
 * key values.
 */
package com.taltevo.android.volley.vendor.signature;

/**
 * Interface fields are implicitly public, static and final, so every implementer shares these same
 * constants.
 */
public interface RequestConstant {

    String KEY_APP_KEY = "appKey";

    String KEY_TIMESTAMP = "timestamp";

    String KEY_NONCE = "nonce";

    String KEY_SIGNATURE_NAME = "signature";

    String KEY_SECRET_KEY = "secretKey";

    String APP_KEY = "YOUR_APP_KEY";

    String SECRET_KEY = "YOUR_SECRET_KEY";

}
