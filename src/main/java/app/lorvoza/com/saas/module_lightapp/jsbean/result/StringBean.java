/*
 * Result bean with a String res, null until setRes assigns it.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

public class StringBean extends ResultBean {

    String res;

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

}
