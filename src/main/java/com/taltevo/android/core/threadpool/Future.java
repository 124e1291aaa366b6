package com.taltevo.android.core.threadpool;

/**
 * The handle of a job submitted to ThreadPool.
 */
public interface Future<T> {
    /**
     * Asks the job to stop: one that has not started yet is skipped, a running one sees it
     * through JobContext.isCancelled().
     */
    void cancel();

    boolean isDone();

    /**
     * Waits for the job and returns its result; null when it was cancelled before it ran or
     * threw.
     */
    T get();
}
