/*
 * Holds a version check result. Only content has a setter, so the other fields keep what response
 * parsing put there, or 0 and null if nothing did.
 */
package app.lorvoza.com.saas.lib_base.entity;

import java.io.Serializable;

/**
 * The version check's answer: whether an update is offered ({@code need} 1), whether it must be
 * installed ({@code force} 1), where to get it and what changed.
 */
public class UploadData extends BaseData implements Serializable {

    /** 1 when a newer version than the running one is offered, else 0. */
    int need;
    /** 1 when the offered version must be installed before the app can be used, else 0. */
    int force;
    /** Download address of the offered version; empty when none is offered. */
    String update_url;
    /** Release notes shown in the update dialog. */
    String content;

    public int getNeed() {
        return need;
    }

    public int getForce() {
        return force;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public String getContent() {
        return content;
    }

    /**
     * The only field the app can change after parsing.
     */
    public void setContent(String content) {
        this.content = content;
    }
}
