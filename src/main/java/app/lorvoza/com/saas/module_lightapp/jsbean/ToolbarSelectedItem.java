/*
 * The same kind of tab index as SetToolbarBean.selected, an int position in its items list.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;

/**
 * Body of the ui.toolBar event: the tapped tab index.
 */
public class ToolbarSelectedItem implements Serializable {

    private int selected;

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
