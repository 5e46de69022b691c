/*
 * Plain data holder for one third-party account link: its type, a bound flag and the bound
 * account's name.
 */
package app.lorvoza.com.saas.module_usercenter.bean;

import app.lorvoza.com.saas.lib_base.entity.BaseItem;

/**
 * One third-party account link of the account (type "wechat"): whether it is bound and the
 * bound account's name.
 */
public class Union extends BaseItem {

    /** Kind of third-party account, e.g. "wechat". */
    String type;
    /** 1 when bound, 0 when not. */
    int stat;
    /** Name of the bound third-party account; empty when not bound. */
    String name;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Only a getter exists for stat, so callers can read the bound flag but never change it
     * through this class.
     */
    public int getStat() {
        return stat;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
