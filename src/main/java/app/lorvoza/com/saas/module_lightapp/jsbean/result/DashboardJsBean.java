/*
 * Result bean holding a DashMenuItem as res, with the same field and accessors as DashboardBean.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import app.lorvoza.com.saas.lib_base.jsbean.DashMenuItem;

public class DashboardJsBean extends ResultBean {

    DashMenuItem res;

    public DashMenuItem getRes() {
        return res;
    }

    public void setRes(DashMenuItem res) {
        this.res = res;
    }

}
