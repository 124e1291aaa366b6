package com.taltevo.android.sdk.widget.explosionfield;

/**
 * Told when an explosion started by {@link ExplosionField#explode} has finished.
 */
public interface ExplosionCallback {
    void onExplosionEnd();
}
