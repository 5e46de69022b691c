/*
 * Holds the English titles, button labels and messages as arrays read by position. Each index has
 * to line up with the other locales' arrays, so entries are added or removed at the same place in
 * all of them.
 */
package unnamed;

/**
 * English texts of the offline-map screens; same indexes as {@link DefaultStrings}.
 */
final class UsStrings {

    private UsStrings() {
    }

    static final String[] titles = {
            "Offline Map",
            "Download Manager",
            "City List"
    };

    static final String[] labels = {
            "",
            "Download",
            "Pause",
            "Resume",
            "Update",
            "Delete",
            "Cancel"
    };

    static final String[] descriptions = {
            "No city is downloading",
            "No data",
            "Network unavailable, please check your network settings",
            "Not enough storage space",
            "Delete the offline map of this city?"
    };
}
