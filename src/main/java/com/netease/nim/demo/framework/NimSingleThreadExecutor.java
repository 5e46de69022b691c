/*
 * Queues background work on one shared worker thread, so tasks run one at a time in the order they
 * are submitted. NimTask results are handed back to the main thread. The lazily built singleton
 * owns both the executor and a main-looper Handler, and NimRunnable connects the two.
 */
package com.netease.nim.demo.framework;

import android.os.Handler;

import com.netease.nim.demo.NimUIKit;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 使用单例IO线程执行器，执行任务在单Thread中队列化
 */
public class NimSingleThreadExecutor {

    private static NimSingleThreadExecutor instance;
    private Executor executor;
    private Handler uiHander;

    /**
     * Built on the first getInstance call, so NimUIKit's context must already be set by then. The
     * handler is bound to the main looper, so whatever it posts runs on the UI thread.
     */
    private NimSingleThreadExecutor() {
        uiHander = new Handler(NimUIKit.getContext().getMainLooper());
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Synchronized so that concurrent first calls still build only one instance.
     */
    public static synchronized NimSingleThreadExecutor getInstance() {
        if (instance == null) {
            instance = new NimSingleThreadExecutor();
        }
        return instance;
    }

    public <T> void execute(NimTask<T> task) {
        if (executor != null) {
            executor.execute(new NimRunnable<>(task));
        }
    }

    public void execute(Runnable runnable) {
        if (executor != null) {
            executor.execute(runnable);
        }
    }

    public interface NimTask<T> {
        T runInBackground();

        /**
         * 如果执行成功，则会在UI线程调用
         */
        void onCompleted(T result);
    }

    class NimRunnable<T> implements Runnable {
        private NimTask<T> task;

        public NimRunnable(NimTask<T> task) {
            this.task = task;
        }

        @Override
        public void run() {
            // Runs on the worker thread. The result is posted to the UI thread even when it is
            // null. If runInBackground throws, nothing is posted.
            final T res = task.runInBackground();
            if (uiHander != null) {
                uiHander.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onCompleted(res);
                    }
                });
            }
        }
    }
}
