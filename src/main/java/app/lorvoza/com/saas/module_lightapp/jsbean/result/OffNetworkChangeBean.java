/*
 * Result bean whose res payload is an OffNetworkChange, null until setRes assigns it.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

public class OffNetworkChangeBean extends ResultBean {

    OffNetworkChange res;

    public OffNetworkChange getRes() {
        return res;
    }

    public void setRes(OffNetworkChange res) {
        this.res = res;
    }

}
