package unnamed;

/**
 * Listener for the outcome of a share to another app. Every callback has an empty default, so
 * a listener overrides only what it needs (the application's app-wide listener overrides none).
 */
public interface ShareListener {

    /** The share to platform was sent. */
    default void onResult(String platform) {
    }

    /** The share to platform failed. */
    default void onError(String platform, Throwable error) {
    }

    /** The user left the share to platform without sending. */
    default void onCancel(String platform) {
    }
}
