package com.taltevo.android.volley.vendor.thread;

import android.os.AsyncTask;

/**
 * Runs tasks on the shared thread pool, so several run at once instead of one after another.
 */
public class ThreadUtil {

    @SafeVarargs
    public static <P> void executeAsyncTask(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
