/*
 * Plain serializable holder for an action sheet request, filled through its setters and read back
 * through its getters.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;
import java.util.List;

/**
 * Request of ui.showActionSheet: the title and the item texts, shown in order above a cancel item.
 */
public class ActionSheet implements Serializable {

    private String title;
    /**
     * May be null or empty, and nothing here checks for either.
     */
    private List<String> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }
}
