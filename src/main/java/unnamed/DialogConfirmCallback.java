/*
 * Single-method listener; DialogUtil calls it after closing the dialog.
 */
package unnamed;

/**
 * Callback of a one-button dialog shown by {@link DialogUtil}: called when its button is tapped.
 */
public interface DialogConfirmCallback {
    void onConfirm();
}
