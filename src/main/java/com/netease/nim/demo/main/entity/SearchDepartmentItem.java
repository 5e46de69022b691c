package com.netease.nim.demo.main.entity;

import java.io.Serializable;

/**
 * One department found by a department search: its id, its parent's id and its name.
 */
public class SearchDepartmentItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int department_id;
    private int parent_id;
    private String department;

    public int getDepartment_id() {
        return department_id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public String getDepartment() {
        return department;
    }
}
