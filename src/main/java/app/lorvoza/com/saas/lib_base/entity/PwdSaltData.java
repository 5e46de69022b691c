/*
 * Holds one salt from the server; the field has no setter and is null until filled.
 */
package app.lorvoza.com.saas.lib_base.entity;

/**
 * The salt the server issued for one phone number and purpose; the password is hashed with it
 * before it is sent.
 */
public class PwdSaltData extends BaseData {

    String salt;

    public String getSalt() {
        return salt;
    }
}
