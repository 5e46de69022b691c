/*
 * Result bean whose res payload is a LocationData, null until setRes is called.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

public class LocationBean extends ResultBean {

    LocationData res;

    public LocationData getRes() {
        return res;
    }

    public void setRes(LocationData res) {
        this.res = res;
    }
}
