package com.taltevo.android.sdk.map;

/**
 * Told the result of {@link MapHelper#locate}: the position, or null when none could be had.
 */
public interface LocateResultListener {
    void locateResult(LocationMsg result);
}
