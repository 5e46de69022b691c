/*
 * Unchecked exception that carries a message together with the underlying cause.
 */
package app.lorvoza.com.saas.lib_base.download.network.exception;

/**
 * 包装异常
 */
public class CustomizeException extends RuntimeException {
    public CustomizeException(String msg, Throwable t) {
        super(msg, t);
    }
}
