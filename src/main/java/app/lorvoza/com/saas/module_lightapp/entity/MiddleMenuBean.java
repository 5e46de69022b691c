/*
 * Serializable, so entries can be put into an Intent or Bundle as they stand.
 */
package app.lorvoza.com.saas.module_lightapp.entity;

import java.io.Serializable;

/**
 * One entry of the title drop-down menu a page sets (a JSON list of these). Picking it calls the
 * page's lorvozaSendMessage(type, params); title is the text shown.
 */
public class MiddleMenuBean implements Serializable {

    private String title;
    private int type;
    /**
     * Handed back unchanged as the second argument of the page call; it has no setter and is
     * filled only from the parsed list.
     */
    private String params;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getParams() {
        return params;
    }
}
