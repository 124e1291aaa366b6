package com.taltevo.android.browser;

/**
 * The thread a JS API method runs on.
 */
public enum RunOnType {
    /** The main thread, where views and activities may be used. */
    UI_THREAD
}
