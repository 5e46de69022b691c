/*
 * Serializable pair of a store id and a store name, with plain accessors.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;

/**
 * The picked store in the newer answer form of ui.storePicker (pages that sent no pinyin): just
 * its id and name.
 */
public class DashMenuItemNew implements Serializable {

    /**
     * Held as a String, not a number.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
