/*
 * Result bean whose res payload is an OpenWxProgramResultItem carrying an integer error code.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

public class OpenWxProgramResultBean extends ResultBean {

    OpenWxProgramResultItem res;

    public OpenWxProgramResultItem getRes() {
        return res;
    }

    public void setRes(OpenWxProgramResultItem res) {
        this.res = res;
    }

}
