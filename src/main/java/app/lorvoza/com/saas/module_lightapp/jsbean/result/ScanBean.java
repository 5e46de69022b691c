/*
 * Result bean whose res payload is a ScanData, null until set.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

public class ScanBean extends ResultBean {

    ScanData res;

    public ScanData getRes() {
        return res;
    }

    public void setRes(ScanData res) {
        this.res = res;
    }

}
