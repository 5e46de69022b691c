/*
 * Response wrapper for the company list; its result holds a CompanyListResult that splits
 * companies into joined and unjoined.
 */
package app.lorvoza.com.saas.module_company.chosecompany;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

/**
 * 公司列表bean
 */

public class CompanyListBean extends BaseBean{

    CompanyListResult result;

    public CompanyListResult getResult() {
        return result;
    }

    public void setResult(CompanyListResult result) {
        this.result = result;
    }
}
