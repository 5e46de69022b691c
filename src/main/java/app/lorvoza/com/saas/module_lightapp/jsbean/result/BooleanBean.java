/*
 * Result bean with a primitive boolean res, so it defaults to false.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

public class BooleanBean extends ResultBean {
    boolean res;

    public boolean isRes() {
        return res;
    }

    public void setRes(boolean res) {
        this.res = res;
    }
}
