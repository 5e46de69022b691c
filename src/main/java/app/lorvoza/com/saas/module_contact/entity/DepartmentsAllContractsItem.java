/*
 * Carries a real_count int and a user_list of DepartmentsAllContractsData entries.
 */
package app.lorvoza.com.saas.module_contact.entity;

import app.lorvoza.com.saas.lib_base.entity.BaseItem;

import java.util.List;

public class DepartmentsAllContractsItem extends BaseItem {
    /**
     * Stored separately from user_list. Nothing here keeps it equal to that list's size, so the
     * two values can differ.
     */
    int real_count;

    List<DepartmentsAllContractsData> user_list;

    public int getReal_count() {
        return real_count;
    }

    public void setReal_count(int real_count) {
        this.real_count = real_count;
    }

    public List<DepartmentsAllContractsData> getUser_list() {
        return user_list;
    }

    public void setUser_list(List<DepartmentsAllContractsData> user_list) {
        this.user_list = user_list;
    }
}
