/*
 * Result bean whose res payload is an EventBackRes, adding one typed field and its accessors.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.forjs;

import app.lorvoza.com.saas.module_lightapp.jsbean.result.ResultBean;

public class EventBack extends ResultBean {

    EventBackRes res;

    public EventBackRes getRes() {
        return res;
    }

    public void setRes(EventBackRes res) {
        this.res = res;
    }

}
