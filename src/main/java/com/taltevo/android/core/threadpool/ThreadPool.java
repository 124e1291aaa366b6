/*
 * Runs submitted jobs on a pool of low-priority background threads and returns one handle per job.
 * submit wraps each job in a Worker that serves as the Runnable, the Future and the job's
 * JobContext at once. The worker runs the job unless it was cancelled, then stores the result
 * under its own lock and wakes any thread blocked in get. Last, it calls the listener directly or
 * through a handler on the main looper.
 */
package com.taltevo.android.core.threadpool;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs jobs on background threads. A job's listener is told when it is done, on the worker
 * thread or, when asked, on the main thread.
 */
public class ThreadPool {
    /**
     * Four core threads; with the unbounded queue below, further jobs wait in it in arrival order.
     */
    private static final int CORE_POOL_SIZE = 4;
    private static final int MAX_POOL_SIZE = 8;
    private static final int KEEP_ALIVE_TIME = 10; // seconds

    public interface Job<T> {
        T run(JobContext jc);
    }

    public interface JobContext {
        boolean isCancelled();
    }

    private final Executor mExecutor;
    /**
     * Posts listener calls to the main thread for jobs submitted with onMainThread true.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public ThreadPool() {
        mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            // Numbers the threads 1, 2, 3 and so on, in the order the factory creates them.
            private final AtomicInteger mCount = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "thread-pool-" + mCount.incrementAndGet());
                // MIN_PRIORITY + 1 is 2, below the normal thread priority of 5.
                thread.setPriority(Thread.MIN_PRIORITY + 1);
                return thread;
            }
        });
    }

    public <T> Future<T> submit(Job<T> job) {
        return submit(job, null, false);
    }

    public <T> Future<T> submit(Job<T> job, FutureListener<T> listener) {
        return submit(job, listener, false);
    }

    /**
     * @param onMainThread true to call the listener on the main thread (it may touch views)
     */
    public <T> Future<T> submit(Job<T> job, FutureListener<T> listener, boolean onMainThread) {
        Worker<T> worker = new Worker<>(job, listener, onMainThread);
        mExecutor.execute(worker);
        return worker;
    }

    private class Worker<T> implements Runnable, Future<T>, JobContext {
        private final Job<T> mJob;
        private final FutureListener<T> mListener;
        private final boolean mOnMainThread;
        /**
         * Volatile because cancel is called from other threads while the worker reads the flag
         * without the lock.
         */
        private volatile boolean mIsCancelled;
        /**
         * mIsDone and mResult are guarded by the worker's own monitor, and get and isDone read
         * them under it.
         */
        private boolean mIsDone;
        private T mResult;

        Worker(Job<T> job, FutureListener<T> listener, boolean onMainThread) {
            mJob = job;
            mListener = listener;
            mOnMainThread = onMainThread;
        }

        @Override
        public void run() {
            T result = null;
            // A job cancelled before it starts never runs, but it is still marked done with a null
            // result and its listener is still called.
            if (!mIsCancelled) {
                try {
                    result = mJob.run(this);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            synchronized (this) {
                mResult = result;
                mIsDone = true;
                // Wakes every thread waiting in get.
                notifyAll();
            }
            if (null == mListener) {
                return;
            }
            // The listener runs after the result is published, so a call to get inside
            // onFutureDone returns at once.
            if (mOnMainThread) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onFutureDone(Worker.this);
                    }
                });
            } else {
                mListener.onFutureDone(this);
            }
        }

        @Override
        public void cancel() {
            // Only sets the flag. The job is not interrupted, and a running job stops only if it
            // checks isCancelled.
            mIsCancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return mIsCancelled;
        }

        @Override
        public synchronized boolean isDone() {
            return mIsDone;
        }

        @Override
        public synchronized T get() {
            while (!mIsDone) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // keeps waiting for the job
                }
            }
            return mResult;
        }
    }
}
