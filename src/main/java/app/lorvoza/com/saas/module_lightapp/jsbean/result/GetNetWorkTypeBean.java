/*
 * Result bean that wraps a GetNetWorkType payload as its res field.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

public class GetNetWorkTypeBean extends ResultBean {

    GetNetWorkType res;

    public GetNetWorkType getRes() {
        return res;
    }

    public void setRes(GetNetWorkType res) {
        this.res = res;
    }

}
