/*
 * Wraps a response whose result is a single int, which is 0 until it is set.
 */
package app.lorvoza.com.saas.module_contact.entity;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

public class ContractsVersionBean extends BaseBean {
    int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
