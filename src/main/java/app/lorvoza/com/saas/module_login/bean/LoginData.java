/*
 * Carries the single field a successful login yields.
 */
package app.lorvoza.com.saas.module_login.bean;

import app.lorvoza.com.saas.lib_base.entity.BaseData;

/**
 * Payload of a successful login: the login code that passport/access_token accepts.
 */
public class LoginData extends BaseData {

    /**
     * Has no setter, so it is filled directly by code that can reach the field.
     */
    String login_code;

    public String getLogin_code() {
        return login_code;
    }
}
