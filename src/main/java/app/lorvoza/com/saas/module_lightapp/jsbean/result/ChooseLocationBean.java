/*
 * Defaults are applied when the fields are read: page and range fall back to their constants
 * through the getters, while keywords and btnText have no fallback and stay null when absent.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;
import java.util.List;

/**
 * Request of device.chooseLocation: search keywords for nearby places, how many places a page of
 * results holds, how far around the user to search, and the text of the confirm button.
 */
public class ChooseLocationBean implements Serializable {

    /** Places per page when the page does not say. */
    public static final int DEFAULT_PAGE_SIZE = 20;
    /** Search radius in metres when the page does not say. */
    public static final int DEFAULT_RANGE = 1000;

    private List<String> keywords;
    private String btnText;
    /** Places per page of results; 0 or less means {@link #DEFAULT_PAGE_SIZE}. */
    private int page;
    /** Search radius around the user, in metres; 0 or less means {@link #DEFAULT_RANGE}. */
    private int range;

    public List<String> getKeywords() {
        return keywords;
    }

    public String getBtnText() {
        return btnText;
    }

    /** Places per page of results. */
    public int getPage() {
        // Example: an absent page is 0, so this returns 20; a page of 10 returns 10; -5 also
        // returns 20.
        return page > 0 ? page : DEFAULT_PAGE_SIZE;
    }

    /** Search radius around the user, in metres. */
    public int getRange() {
        // Example: range 0 returns 1000 metres, and range 500 returns 500.
        return range > 0 ? range : DEFAULT_RANGE;
    }
}
