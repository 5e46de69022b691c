/*
 * Supplies a factory for a CPU-sized thread pool whose core threads can time out, and a shared
 * executor that posts work to the Android main thread.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 内部类，提供线程池和主线程的Executor
 */

final class TaskExecutors {

    /**
     * 获取CPU的可用核数
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * 构建核心池
     */
    final static int CORE_POOL_SIZE = CPU_COUNT + 1;
    /**
     * 构建最大线程池大小
     */
    final static int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    private final Executor mainThreadExecutor = new MainThreadExecutor();

    /**
     * The single instance whose mainThreadExecutor every getMainThreadExecutor caller shares.
     */
    private static final TaskExecutors sInstance = new TaskExecutors();


    private TaskExecutors() {



    }

    /**
     * 获取新的线程池
     * 新的线程池包括
     * 核心线程池大小，最大线程池大小，保持时间，时间单位，队列
     * @return
     */
    public static ExecutorService newThreadPool() {
        // With 4 available processors the pool has a core size of 5 and a maximum of 9; on API 9
        // and later, idle threads, core ones included, end after one second.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                1L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        allowCoreTimeout(threadPoolExecutor, true);
        return threadPoolExecutor;
    }

    @SuppressLint("NewApi")
    public static void allowCoreTimeout(ThreadPoolExecutor executor, boolean value) {
        // allowCoreThreadTimeOut exists from GINGERBREAD (API 9); below that the call is skipped
        // and core threads stay alive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            executor.allowCoreThreadTimeOut(value);
        }
    }

    public static Executor getMainThreadExecutor() {
        return sInstance.mainThreadExecutor;
    }


    /**
     * 主线程的Executor
     */
    static class MainThreadExecutor implements Executor {

        private MainThreadExecutor() {

        }
        /**
         * 通过主线程的Handler执行
         *
         * @param command 需要在主线程执行的任务
         */
        @Override
        public void execute(Runnable command) {

            // Each call wraps the main looper in a new Handler and posts, so the command always
            // runs later from the main message queue, even when execute is called on the main
            // thread.
            new Handler(Looper.getMainLooper()).post(command);

        }
    }
}
