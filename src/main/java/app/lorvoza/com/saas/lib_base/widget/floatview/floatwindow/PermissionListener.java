package app.lorvoza.com.saas.lib_base.widget.floatview.floatwindow;

/**
 * Result of the overlay permission check made when a float window is first shown.
 */
public interface PermissionListener {

    /** The permission is held and the window has been added to the screen. */
    void onSuccess();

    /** The permission is missing (or was refused in the settings screen); the window stays off. */
    void onFail();
}
