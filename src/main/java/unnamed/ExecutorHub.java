/*
 * Holds process-wide executors in one eagerly built singleton: a background pool, a single-thread
 * scheduler, and an executor that runs commands inline on the calling thread until nesting gets
 * too deep, then hands them to the background pool. Off Android the background pool is a cached
 * pool; on Android it is the TaskExecutors pool.
 */
package unnamed;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/*package*/ final class ExecutorHub {

    /**
     * 单例
     */
    private static final ExecutorHub sInstance = new ExecutorHub();
    /**
     * 管理后台任务的线程池
     */
    private final ExecutorService backgroundExecutor;

    /**
     * 计划的Executor
     */
    private final ScheduledExecutorService scheduledExecutor;

    /**
     * 特定深度限制的Executor
     */
    private final Executor depthLimitedExecutor;

    /**
     * 检查对象是否运行在Android手机上,通过runtime.name
     *
     * @return 如果是运行在Android手机上则返回true ,否则返回false
     */
    private static boolean isAndroidRuntime() {
        // Detection rests only on the java.runtime.name property containing "android", ignoring
        // case; when the property is absent the answer is false.
        String runtime = System.getProperty("java.runtime.name");
        if (runtime == null) {
            return false;
        }
        return runtime.toLowerCase(Locale.US).contains("android");
    }

    /**
     * 构造函数
     */
    private ExecutorHub() {

        this.backgroundExecutor = (!isAndroidRuntime()) ? Executors.newCachedThreadPool() : TaskExecutors.newThreadPool();
        this.scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        this.depthLimitedExecutor = new DepthLimitedExecutor();

    }

    /**
     * 获取后台线程池
     *
     * @return 后台线程池
     */
    public static ExecutorService getBackgroundExecutor() {

        return sInstance.backgroundExecutor;

    }

    static Executor getDepthLimitedExecutor() {

        return sInstance.depthLimitedExecutor;

    }


    /**
     * 深度限制的Executor
     */
    static class DepthLimitedExecutor implements Executor {

        /**
         * Per-thread nesting limit: calls at depth 1 through 15 run inline, and deeper ones go to
         * the background pool.
         */
        private static final int MADX_DEPTH = 15;

        /**
         * 深度的计数
         */
        private ThreadLocal<Integer> depth;

        /**
         * 默认构造函数，对深度进行初始化
         */
        private DepthLimitedExecutor() {

            depth = new ThreadLocal<Integer>();

        }

        /**
         * 递增计数
         *
         * @return 返回当前的计数之
         */
        private int incrementDepth() {

            // A thread that has never called execute has no value yet, so null counts as zero.
            Integer currentDepth = depth.get();

            if (currentDepth == null) {
                currentDepth = 0;
            }

            depth.set(++currentDepth);

            return currentDepth;

        }


        /**
         * 递减计数
         *
         * @return 递减后的计数值
         */
        private int decrementDepth() {

            Integer currentDepth = depth.get();

            if (currentDepth == null) {
                currentDepth = 0;
            }

            // Removing the entry at zero, rather than storing 0, leaves no ThreadLocal value
            // behind on pooled threads once the outermost call returns.
            if (--currentDepth == 0) {
                depth.remove();
            } else {
                depth.set(currentDepth);
            }

            return currentDepth;

        }

        /**
         * 在设置的深度限制下运行命令
         * {
         * 获取当前的计数
         * 计数递增
         * 判断是否大于设置的最大深度
         * 如果不大于，则直接运行Runnable
         * 如果大于，则添加到后台线程池
         * }
         *
         * @param command 需要运行的Runnable
         */
        @Override
        public void execute(Runnable command) {

            //获取当前深度
            int currentDepth = incrementDepth();

            // The finally keeps the count balanced even when command.run throws. Example: in a
            // chain of commands that each call execute from inside run, calls 1 to 15 run inline;
            // the 16th sees depth 16 and is queued on the background pool, and its finally drops
            // the count back to 15.
            try {

                //判断是否大于最大深度,如果还没有大于最大深度，则继续运行
                if (currentDepth <= MADX_DEPTH) {
                    command.run();
                } else {
                    //大于最大深度，添加到后台线程池
                    ExecutorHub.getBackgroundExecutor().execute(command);
                }

            } finally {
                decrementDepth();
            }

        }
    }


}
