/*
 * Lazy singleton with no state of its own; skip delegates straight to ActivityExitHelper.goHome.
 */
package unnamed;

/**
 * Ends the company's startup ad (AdActivity). The ad is shown in place of the home screen right
 * after a company is entered, so ending it, by the skip button or when its time runs out, goes on
 * to the home screen.
 */
public final class AdManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AdManager instance;

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * The ad is over: opens the home screen. AdActivity finishes itself after calling this.
     */
    public void skip() {
        ActivityExitHelper.goHome();
    }
}
