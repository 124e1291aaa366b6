package com.taltevo.android.sdk.widget.mildlistener;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener that drops an item click arriving less than {@link #MIN_CLICK_INTERVAL} ms
 * after the last one it passed on.
 */
public abstract class OnMildItemClickListener implements AdapterView.OnItemClickListener {

    public static final long MIN_CLICK_INTERVAL = 500;

    // Starts one interval in the past, so the very first click always passes.
    private long mLastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        mLastClickTime = now;
        onMildItemClick(parent, view, position, id);
    }

    public abstract void onMildItemClick(AdapterView<?> parent, View view, int position, long id);
}
