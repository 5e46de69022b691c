/*
 * Holds the tab list and its display settings. Neither the 2 to 5 tab count nor the selected index
 * is checked here, so the list may be any size or null.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;
import java.util.List;

/**
 * Request of ui.toolBar: 2 to 5 bottom tabs, the index checked at start, the text colour of the
 * checked tab (#RRGGBB) and type (0 icon and title, otherwise icon only).
 */
public class SetToolbarBean implements Serializable {

    private List<SetToolbarItem> items;
    private int selected;
    /**
     * Has a getter only; the colour text is kept as given, with no parsing.
     */
    private String selectedColor;
    /**
     * An absent type stays 0, which shows both icon and title.
     */
    private int type;

    public List<SetToolbarItem> getItems() {
        return items;
    }

    public void setItems(List<SetToolbarItem> items) {
        this.items = items;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getSelectedColor() {
        return selectedColor;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
