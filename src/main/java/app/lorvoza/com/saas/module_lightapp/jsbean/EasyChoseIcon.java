/*
 * Holds one shortcut button for the pickers. The flag's getter is spelled ishighlighted with a
 * lower-case h, so call it by that name.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;

/**
 * A shortcut button of the pickers: its title, whether it starts checked, and the id reported
 * when it is tapped.
 */
public class EasyChoseIcon implements Serializable {

    private String title;
    private boolean highlighted;
    /**
     * The id handed back when this button closes a picker; DatePickerData.btnid carries this kind
     * of id back to the page.
     */
    private int btnid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean ishighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public int getBtnid() {
        return btnid;
    }

    public void setBtnid(int btnid) {
        this.btnid = btnid;
    }
}
