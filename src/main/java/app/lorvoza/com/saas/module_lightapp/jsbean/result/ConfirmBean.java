/*
 * Result bean whose res payload is a ConfirmData holding one integer value.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

public class ConfirmBean extends ResultBean {

    ConfirmData res;

    public ConfirmData getRes() {
        return res;
    }

    public void setRes(ConfirmData res) {
        this.res = res;
    }

}
