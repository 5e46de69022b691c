/*
 * Holds the wheel's items and starting index. selected is not checked against items, and an absent
 * one stays 0, the first item.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;
import java.util.List;

/**
 * Request of ui.radioPicker: a wheel of items with the index selected at start.
 */
public class SinglePickerData implements Serializable {

    private String title;
    /**
     * Stays null when the request gives no items; nothing here supplies an empty list.
     */
    private List<String> items;
    private int selected;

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

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
