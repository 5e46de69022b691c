/*
 * Single-method listener called once a ToastUtil toast is gone.
 */
package unnamed;

/**
 * Told when a toast shown through {@link ToastUtil} goes away (its animation ended or it was
 * hidden), so the page that asked for it can go on.
 */
public interface ToastCallback {
    void onDismissed();
}
