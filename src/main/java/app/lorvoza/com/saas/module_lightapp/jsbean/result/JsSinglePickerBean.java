/*
 * Result bean whose res payload is a JsSinglePickerData, null until setRes assigns it.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

public class JsSinglePickerBean extends ResultBean {

    JsSinglePickerData res;

    public JsSinglePickerData getRes() {
        return res;
    }

    public void setRes(JsSinglePickerData res) {
        this.res = res;
    }


}
