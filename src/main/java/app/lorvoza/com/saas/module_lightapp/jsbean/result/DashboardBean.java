/*
 * Result bean carrying a DashMenuItem from the base library as its res payload, shaped like
 * DashboardJsBean.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import app.lorvoza.com.saas.lib_base.jsbean.DashMenuItem;

public class DashboardBean extends ResultBean {

    DashMenuItem res;

    public DashMenuItem getRes() {
        return res;
    }

    public void setRes(DashMenuItem res) {
        this.res = res;
    }

}
