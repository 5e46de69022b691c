/*
 * Holds the company list as two separate lists of CompanyListItem: the companies joined and the
 * companies not joined.
 */
package app.lorvoza.com.saas.module_company.chosecompany;

import app.lorvoza.com.saas.lib_base.entity.BaseData;

import java.util.List;

/**
 * 公司列表bean
 */

public class CompanyListResult extends BaseData{

    /**
     * Either list stays null until it is set, so callers need to check before iterating.
     */
    List<CompanyListItem> joined;
    List<CompanyListItem> unjoined;

    public List<CompanyListItem> getJoined() {
        return joined;
    }

    public void setJoined(List<CompanyListItem> joined) {
        this.joined = joined;
    }

    public List<CompanyListItem> getUnjoined() {
        return unjoined;
    }

    public void setUnjoined(List<CompanyListItem> unjoined) {
        this.unjoined = unjoined;
    }
}
