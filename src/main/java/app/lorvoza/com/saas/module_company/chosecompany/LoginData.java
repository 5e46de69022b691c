package app.lorvoza.com.saas.module_company.chosecompany;

import app.lorvoza.com.saas.lib_base.entity.BaseData;

/**
 * A company token pair with their lifetimes, as SpUtils.saveCompanyTokens stores them: the token
 * part of a company login and the reply to a company token refresh.
 */
public class LoginData extends BaseData {

    String access_token;
    String refresh_token;
    String expire_in;
    String refresh_expire_in;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getExpire_in() {
        return expire_in;
    }

    public void setExpire_in(String expire_in) {
        this.expire_in = expire_in;
    }

    public String getRefresh_expire_in() {
        return refresh_expire_in;
    }

    public void setRefresh_expire_in(String refresh_expire_in) {
        this.refresh_expire_in = refresh_expire_in;
    }
}
