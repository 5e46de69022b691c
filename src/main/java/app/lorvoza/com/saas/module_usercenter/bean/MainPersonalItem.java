/*
 * Plain data holder for the user's avatar, Chinese name, title and department list. The first
 * three have getters and setters. The department list has only a getter, so code outside the
 * package can read it but not replace it.
 */
package app.lorvoza.com.saas.module_usercenter.bean;

import app.lorvoza.com.saas.lib_base.entity.BaseItem;

import java.util.List;

/**
 * The basics the "me" tab shows for the logged-in user in the current company: avatar, Chinese
 * name, job title and departments (the first one is shown).
 */
public class MainPersonalItem extends BaseItem {

    String avatar;
    String name_cn;
    String title;
    List<Department> department;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName_cn() {
        return name_cn;
    }

    public void setName_cn(String name_cn) {
        this.name_cn = name_cn;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the list object itself, not a copy. It is null when it was never filled, so a caller
     * showing the first entry must check for both null and empty.
     */
    public List<Department> getDepartment() {
        return department;
    }
}
