package com.taltevo.android.sdk.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops a click arriving less than {@link #MIN_CLICK_INTERVAL} ms after the
 * last one it passed on, so a double tap does not run the same action twice.
 */
public abstract class MildClickListener implements View.OnClickListener {

    public static final long MIN_CLICK_INTERVAL = 500;

    // Starts one interval in the past, so the very first click always passes.
    private long mLastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        mLastClickTime = now;
        onMildClick(v);
    }

    public abstract void onMildClick(View v);
}
