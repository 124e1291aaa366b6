package com.taltevo.android.volley.vendor.thread;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * An AsyncTask that holds its target (usually a Context or a view) weakly, so a running task does
 * not keep a closed screen alive. Once the target is gone, neither step runs.
 *
 * @param <Params>   parameter type
 * @param <Progress> progress type
 * @param <Result>   result type
 * @param <T>        target type
 */
public abstract class WeakAsyncTask<Params, Progress, Result, T> extends AsyncTask<Params, Progress, Result> {
    private final WeakReference<T> mTarget;

    public WeakAsyncTask(T target) {
        mTarget = new WeakReference<T>(target);
    }

    @Override
    protected final Result doInBackground(Params... params) {
        T target = mTarget.get();
        if (target == null) {
            return null;
        }
        return doInBackground(target, params);
    }

    @Override
    protected final void onPostExecute(Result result) {
        T target = mTarget.get();
        if (target == null) {
            return;
        }
        onPostExecute(target, result);
    }

    /**
     * Runs on a pool thread while the target is still alive.
     */
    protected abstract Result doInBackground(T target, Params... params);

    /**
     * Runs on the main thread with the result, while the target is still alive.
     */
    protected void onPostExecute(T target, Result result) {
    }
}
