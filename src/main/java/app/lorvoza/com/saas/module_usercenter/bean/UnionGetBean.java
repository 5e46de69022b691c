/*
 * Response wrapper that pairs BaseBean with a UnionGetItem result, null until assigned.
 */
package app.lorvoza.com.saas.module_usercenter.bean;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

public class UnionGetBean extends BaseBean {
    UnionGetItem result;

    public UnionGetItem getResult() {
        return result;
    }

    public void setResult(UnionGetItem result) {
        this.result = result;
    }
}
