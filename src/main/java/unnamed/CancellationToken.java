/*
 * Tracks whether cancellation was requested, and holds the registrations and any pending timeout
 * that must be torn down. State is read and changed only under one lock. Once close has run,
 * querying or unregistering throws IllegalStateException.
 */
package unnamed;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;

/**
 * 内部类，Task取消标记
 *
 */
public class CancellationToken implements Closeable {

    private Object lock;

    /**
     * 标志是否被关闭
     */
    private boolean closed;

    /**
     * 用于标志是否请求取消
     */
    private boolean cancellationRequested;

    /**
     * 定时取消的任务
     */
    private ScheduledFuture<?>

            timeoutFuture;

    /**
     * 注册任务列表
     */
    private List<CancellationRegistration> registrations;

    /**
     * 获取内部变量，检查是否被取消
     * @return
     */
    public boolean isCancellationRequested(){
        synchronized (lock){
            throwIfClosed();
            return cancellationRequested;
        }
    }

    @Override
    public void close() {

        synchronized (lock){

            if(closed){
                return;
            }

            cancelTimeout();

            // Iterates over a copy because each registration's close calls back into unregister,
            // which removes it from registrations and would break iteration over the live list.
            for(CancellationRegistration cancellationRegistration:new ArrayList<CancellationRegistration>(registrations)){
                cancellationRegistration.close();
            }

            registrations.clear();

            // Set only after the loop, because the unregister calls made during the loop would
            // otherwise hit throwIfClosed and throw.
            closed=true;

        }

    }

    void unregister(CancellationRegistration registration){

        synchronized (lock){
            throwIfClosed();
            registrations.remove(registration);

        }

    }

    @Override
    public String toString() {
        // Reads the flag through isCancellationRequested, so calling toString on a closed token
        // throws.
        return String.format(Locale.US, "%s@%s[cancellationRequested=%s]",
                getClass().getName(),
                Integer.toHexString(hashCode()),
                Boolean.toString(isCancellationRequested()));
    }

    /**
     * 如果对象已经被关闭，抛出异常
     */
    private void throwIfClosed(){
        if(closed){
            throw new IllegalStateException("Object already closed");
        }
    }

    /**
     * 取消定时任务
     */
    private void cancelTimeout(){
        if(timeoutFuture!=null){
            // cancel(true) interrupts the timeout task if it is already running.
            timeoutFuture.cancel(true);
            timeoutFuture=null;
        }
    }

}
