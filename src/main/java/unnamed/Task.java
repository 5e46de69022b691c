/*
 * A small promise type in which one lock guards completed, result, error and the continuation
 * list. A task ends exactly once, through trySetResult or trySetError, and whichever arrives first
 * wins. Ending takes the list under the lock and runs it outside the lock, in registration order.
 * Each continuation receives this task and ends the task that continueWith returned, so a chain
 * passes results and errors along.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * The result of work that finishes later: it ends with a result or with an error, and runs its {@link Continuation}s once it has ended. Work runs on {@link ExecutorHub}'s background
 * pool, continuations by default inline (depth limited) or on the executor given, e.g.
 * {@link TaskExecutors#getMainThreadExecutor()}.
 *
 * @param <TResult> type of the result
 */
public class Task<TResult> {

    private final Object lock = new Object();
    private boolean completed;
    private TResult result;
    private Exception error;
    /**
     * Set to null when the task ends. continueWith never adds after that, because it checks
     * completed under the same lock.
     */
    private List<Runnable> continuations = new ArrayList<>();

    Task() {
    }

    /** Runs callable on executor; the task ends with its value or the exception it throws. */
    public static <TResult> Task<TResult> call(final Callable<TResult> callable, Executor executor) {
        final Task<TResult> task = new Task<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.trySetResult(callable.call());
                } catch (Exception e) {
                    task.trySetError(e);
                }
            }
        });
        return task;
    }

    /** The result, or null while running or after an error. */
    public TResult getResult() {
        synchronized (lock) {
            return result;
        }
    }

    /**
     * Runs continuation on executor once this task has ended (at once if it already has). The
     * returned task ends with the continuation's value, or with the exception it throws.
     */
    public <TContinuationResult> Task<TContinuationResult> continueWith(
            final Continuation<TResult, TContinuationResult> continuation, final Executor executor) {
        final Task<TContinuationResult> next = new Task<>();
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The continuation receives the whole task, so it also runs after an
                            // error and must read the outcome itself. Its value or its exception
                            // ends next.
                            next.trySetResult(continuation.then(Task.this));
                        } catch (Exception e) {
                            next.trySetError(e);
                        }
                    }
                });
            }
        };
        boolean ended;
        // Checking completed and adding under one lock means a continuation is either added before
        // end() takes the list or sees the task as ended. It is never lost and never run twice.
        synchronized (lock) {
            ended = completed;
            if (!ended) {
                continuations.add(runner);
            }
        }
        if (ended) {
            // Runs on the calling thread, outside the lock; it only hands the work to executor.
            runner.run();
        }
        return next;
    }

    /** Runs continuation on the thread that ends this task (nesting limited). */
    public <TContinuationResult> Task<TContinuationResult> continueWith(
            Continuation<TResult, TContinuationResult> continuation) {
        return continueWith(continuation, ExecutorHub.getDepthLimitedExecutor());
    }

    private void trySetResult(TResult value) {
        List<Runnable> pending;
        synchronized (lock) {
            // A second completion is ignored, so the first result or error stays.
            if (completed) {
                return;
            }
            result = value;
            pending = end();
        }
        // Runs outside the lock, so a continuation that runs inline, reads this task or blocks
        // does not keep other threads waiting on the lock.
        runAll(pending);
    }

    private void trySetError(Exception e) {
        List<Runnable> pending;
        synchronized (lock) {
            if (completed) {
                return;
            }
            error = e;
            pending = end();
        }
        runAll(pending);
    }

    /** Marks the task ended (lock held) and hands back the continuations to run. */
    private List<Runnable> end() {
        completed = true;
        List<Runnable> pending = continuations;
        continuations = null;
        return pending;
    }

    /** Runs the continuations outside the lock. */
    private static void runAll(List<Runnable> pending) {
        for (Runnable runner : pending) {
            runner.run();
        }
    }
}
