/*
 * Gives the token reply a typed result, so callers read TokenInfo without casting.
 */
package app.lorvoza.com.saas.module_login.bean;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

/**
 * Reply to passport/access_token: the platform tokens issued for a login code.
 */
public class LoginTokenBean extends BaseBean {

    /**
     * Null until set, for example when the reply carried no result.
     */
    TokenInfo result;

    public TokenInfo getResult() {
        return result;
    }

    public void setResult(TokenInfo result) {
        this.result = result;
    }
}
