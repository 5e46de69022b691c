/*
 * Bundles the four token values the server returns, all read only through getters.
 */
package app.lorvoza.com.saas.module_login.bean;

import app.lorvoza.com.saas.lib_base.entity.BaseData;

/**
 * A platform token pair with their lifetimes, as SpUtils.savePlatformTokens stores them. The
 * lifetimes are kept as the strings the server sends.
 */
public class TokenInfo extends BaseData {

    String access_token;
    String refresh_token;
    /**
     * Kept as String, so any numeric use must parse it and cope with null or non-numeric text.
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
