/*
 * Holds the branch point of a third-party login: a flag plus whichever of the two codes applies.
 */
package app.lorvoza.com.saas.module_login.bean;

import app.lorvoza.com.saas.lib_base.entity.BaseData;

/**
 * Result of a third-party login. is_bind 0 means the third-party account is linked to no user yet:
 * bind_code is then set and must be sent with the phone binding. Otherwise login_code is set and
 * is exchanged for tokens like any other login.
 */
public class OtherLoginData extends BaseData {

    /**
     * Its int default is 0, so a reply that leaves this field out reads as not bound and takes the
     * bind-code branch.
     */
    int is_bind;
    String bind_code;
    String login_code;

    public int getIs_bind() {
        return is_bind;
    }

    public String getBind_code() {
        return bind_code;
    }

    public String getLogin_code() {
        return login_code;
    }
}
