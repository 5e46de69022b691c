/*
 * Result bean whose res payload is a DashMenuItemNew from this module's jsbean package, null until
 * setRes assigns it.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import app.lorvoza.com.saas.module_lightapp.jsbean.DashMenuItemNew;

public class DashboardBeanNew extends ResultBean {
    DashMenuItemNew res;

    public DashMenuItemNew getRes() {
        return res;
    }

    public void setRes(DashMenuItemNew res) {
        this.res = res;
    }
}
