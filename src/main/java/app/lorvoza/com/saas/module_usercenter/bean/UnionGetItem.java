/*
 * Plain data holder for account settings: the phone number, the password flag and the list of
 * third-party links, each one a Union.
 */
package app.lorvoza.com.saas.module_usercenter.bean;

import app.lorvoza.com.saas.lib_base.entity.BaseItem;

import java.util.ArrayList;

/**
 * The account settings: the account's phone number, its third-party account links and whether a
 * password has been set.
 */
public class UnionGetItem extends BaseItem {

    String tel;
    /** 1 when the account has a password, 0 when it has none yet. */
    int password;
    ArrayList<Union> union;

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getPassword() {
        return password;
    }

    public void setPassword(int password) {
        this.password = password;
    }

    /**
     * Returns the list object itself, and no setter sits beside it. It is null when never filled,
     * so check before iterating.
     */
    public ArrayList<Union> getUnion() {
        return union;
    }
}
