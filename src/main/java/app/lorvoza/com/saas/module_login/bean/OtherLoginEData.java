/*
 * Holds one nested TokenInfo and nothing else.
 */
package app.lorvoza.com.saas.module_login.bean;

import app.lorvoza.com.saas.lib_base.entity.BaseData;

/**
 * Result of a binding: the platform tokens of the now-linked user, issued directly.
 */
public class OtherLoginEData extends BaseData {

    /**
     * Null when the reply carried no tokens.
     */
    TokenInfo token_info;

    public TokenInfo getToken_info() {
        return token_info;
    }
}
