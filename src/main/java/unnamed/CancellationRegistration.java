/*
 * Undoes one callback's registration with its token at most once, under a lock, and clears its
 * references so the token and callback can be collected.
 */
package unnamed;

import java.io.Closeable;

/**
 * Task取消时反注册事件
 * <p>
 * 其生命周期跟CancellationToken密切相关
 * <p>
 * 该类的主要是在反注册里设置为空，让GC进行回收操作
 */

public class CancellationRegistration implements Closeable {

    private Object lock;
    private CancellationToken source;
    private Runnable cancelAction;
    private boolean closed;

    @Override
    public void close() {
        synchronized (lock) {
            if (closed) {
                return;
            }

            // Set first so that a repeated close returns early.
            closed = true;
            source.unregister(this);
            source = null;
            cancelAction = null;
        }
    }
}
