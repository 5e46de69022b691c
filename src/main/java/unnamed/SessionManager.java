/*
 * A lazily created singleton with one action: routing to the home screen with clear-top. An
 * existing home screen is reused, and the screens above it are closed.
 */
package unnamed;

/**
 * Goes back into the company session the app already has, for example when a company shortcut
 * is opened for the company that is current: its home screen is brought to the front (started
 * if it is not open), without logging in again.
 */
public class SessionManager {

    /** Route of the home screen. */
    private static final String HOME_ROUTE = "/app/main";

    /**
     * volatile, so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile SessionManager instance;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Shows the current company's home screen. An open one is reused (the screens above it are
     * closed), so the session continues where it was.
     */
    public void resume() {
        RouteNavigator.getInstance().build(HOME_ROUTE).clearTop().navigation();
    }
}
