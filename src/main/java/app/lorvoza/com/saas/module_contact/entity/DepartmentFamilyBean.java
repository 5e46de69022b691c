/*
 * Wraps a response whose result is a DepartmentFamilyResult. The getter returns null until a
 * result is set.
 */
package app.lorvoza.com.saas.module_contact.entity;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

public class DepartmentFamilyBean extends BaseBean {
    DepartmentFamilyResult result;

    public DepartmentFamilyResult getResult() {
        return result;
    }

    public void setResult(DepartmentFamilyResult result) {
        this.result = result;
    }

}
