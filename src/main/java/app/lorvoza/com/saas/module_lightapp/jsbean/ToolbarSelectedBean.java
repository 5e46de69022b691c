/*
 * Extends ResultBean with a res body that carries the tapped tab's index as a ToolbarSelectedItem;
 * res stays null until set.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import app.lorvoza.com.saas.module_lightapp.jsbean.result.ResultBean;

/**
 * ui.toolBar event sent to the page when a bottom tab is tapped.
 */
public class ToolbarSelectedBean extends ResultBean {

    private ToolbarSelectedItem res;

    public ToolbarSelectedItem getRes() {
        return res;
    }

    public void setRes(ToolbarSelectedItem res) {
        this.res = res;
    }
}
