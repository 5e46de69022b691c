/*
 * Wraps a response whose result is a DepartmentsAllContractsItem, returned by reference and null
 * until it is set.
 */
package app.lorvoza.com.saas.module_contact.entity;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

public class DepartmentsAllContractsBean extends BaseBean {
    DepartmentsAllContractsItem result;

    public DepartmentsAllContractsItem getResult() {
        return result;
    }

    public void setResult(DepartmentsAllContractsItem result) {
        this.result = result;
    }
}
