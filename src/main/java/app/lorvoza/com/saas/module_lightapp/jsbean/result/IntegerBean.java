/*
 * Result bean with a primitive int res that defaults to zero.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

public class IntegerBean extends ResultBean {

    int res;

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

}
