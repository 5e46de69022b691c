/*
 * Holds a company access and refresh token pair and their lifetimes, exactly as received.
 */
package app.lorvoza.com.saas.module_company.chosecompany;

import app.lorvoza.com.saas.lib_base.entity.BaseData;

/**
 * A company token pair with their lifetimes, as SpUtils.saveCompanyTokens stores them: the token
 * part of a company login and the reply to a company token refresh.
 */
public class LoginData extends BaseData {

    String access_token;
    String refresh_token;
    /**
     * Lifetimes are kept as received strings; readers convert them where a number is needed.
     */
    String expire_in;
    String refresh_expire_in;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getExpire_in() {
        return expire_in;
    }

    public String getRefresh_expire_in() {
        return refresh_expire_in;
    }
}
