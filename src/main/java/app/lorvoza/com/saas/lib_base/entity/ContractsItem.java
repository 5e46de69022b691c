/*
 * Models any row of a contact list. Only the fields matching the row's kind are filled; the rest
 * keep their defaults: null for strings and lists, 0 for ints. Code reading an item must check
 * obj_type against the list it came from before trusting a field, because the same number means a
 * different kind in different lists.
 */
package app.lorvoza.com.saas.lib_base.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of a contact list, as the address book server sends it and as the chat pickers build
 * it: a person (open_id, accid, name_cn, avatar, departments, title), a department group
 * (department_id, department, user_count, group_icon) or a chat (accid is the IM account or team
 * id). obj_type tells the kind; its values depend on the list (the address book uses 1 for a
 * department and 2 for a person, the chat pickers 0 for a person and 1 for a team).
 */
public class ContractsItem extends BaseItem implements Serializable {

    /**
     * Fixed so serialized items stay readable after the class is recompiled.
     */
    private static final long serialVersionUID = 1L;

    /** IM account of a person, or team id of a team chat. */
    private String accid;
    /** The user id in the company's address book. */
    private String open_id;
    /** Display name. */
    private String name_cn;
    /** Index letter of name_cn, set when the list is sorted by pinyin. */
    private String name;
    /**
     * Picture of a person or chat; department group rows use group_icon instead.
     */
    private String avatar;
    /**
     * Defaults to 0 when never set, which in the chat pickers means a person.
     */
    private int obj_type;
    /** Company shown next to a person picked from another company. */
    private String company;
    /** Job title. */
    private String title;
    /** Department name: a person's department, or the name of a department row. */
    private String department;
    /**
     * Id of a department row; stays 0 when never set, as on person rows.
     */
    private int department_id;
    /** All departments of a person; wins over {@link #department} when not empty. */
    private List<Dept> dept_list;
    /** Number of people in a department row. */
    private int user_count;
    /**
     * Icon of a department group row.
     */
    private String group_icon;
    /** Operations allowed on the entry as bit flags; bit 0 means it may be removed. */
    private int op_type;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getOpen_id() {
        return open_id;
    }

    public String getName_cn() {
        return name_cn;
    }

    public void setName_cn(String name_cn) {
        this.name_cn = name_cn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getObj_type() {
        return obj_type;
    }

    public void setObj_type(int obj_type) {
        this.obj_type = obj_type;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getTitle() {
        return title;
    }

    public String getDepartment() {
        return department;
    }

    public int getDepartment_id() {
        return department_id;
    }

    /**
     * May be null or empty, in which case department is the one to show.
     */
    public List<Dept> getDept_list() {
        return dept_list;
    }

    public int getUser_count() {
        return user_count;
    }

    public String getGroup_icon() {
        return group_icon;
    }

    /**
     * Test bit 0 with op_type & 1: for example, 3 gives 1, so the entry may be removed, while 2
     * gives 0.
     */
    public int getOp_type() {
        return op_type;
    }

    /**
     * One department a person belongs to.
     */
    public static class Dept implements Serializable {

        private static final long serialVersionUID = 1L;

        private String name;

        public String getName() {
            return name;
        }
    }
}
