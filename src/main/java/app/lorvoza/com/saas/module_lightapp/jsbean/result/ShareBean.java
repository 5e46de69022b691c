/*
 * Result bean with a private ShareData res, reached only through getRes and setRes.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

public class ShareBean extends ResultBean {

    private ShareData res;

    public ShareData getRes() {
        return res;
    }

    public void setRes(ShareData res) {
        this.res = res;
    }

}
