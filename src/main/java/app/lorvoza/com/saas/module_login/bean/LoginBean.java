/*
 * Types the login reply so the shared request code can return a result whose body is a LoginData.
 */
package app.lorvoza.com.saas.module_login.bean;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

/**
 * Reply to a captcha login (passport/login) or a password login (passport/pswd_login). Its result
 * holds the one-time login code that is then exchanged for the platform tokens.
 */
public class LoginBean extends BaseBean {

    /**
     * Package-private, so other classes in this package can set it directly as well as through
     * setResult.
     */
    LoginData result;

    public LoginData getResult() {
        return result;
    }

    public void setResult(LoginData result) {
        this.result = result;
    }
}
