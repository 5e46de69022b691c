/*
 * Serializable holder of a store list and the current store for the picker.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import app.lorvoza.com.saas.lib_base.jsbean.DashMenuItem;

import java.io.Serializable;
import java.util.List;

/**
 * Data of ui.storePicker: the stores to choose from and, optionally, the store now selected
 * (shown above the list).
 */
public class DashMenuBean implements Serializable {

    /**
     * There is no setter here, so code using only these accessors cannot change it; it stays null
     * unless the object is filled some other way.
     */
    private DashMenuItem currentShop;
    private List<DashMenuItem> items;

    public DashMenuItem getCurrentShop() {
        return currentShop;
    }

    public List<DashMenuItem> getItems() {
        return items;
    }

    public void setItems(List<DashMenuItem> items) {
        this.items = items;
    }
}
