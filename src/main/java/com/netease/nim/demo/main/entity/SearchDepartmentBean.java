package com.netease.nim.demo.main.entity;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

import java.util.List;

/**
 * Server reply to a department search: result.data holds the departments found (one page).
 */
public class SearchDepartmentBean extends BaseBean {

    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * The result part of the reply.
     */
    public static class Result {

        private List<SearchDepartmentItem> data;

        public List<SearchDepartmentItem> getData() {
            return data;
        }
    }
}
