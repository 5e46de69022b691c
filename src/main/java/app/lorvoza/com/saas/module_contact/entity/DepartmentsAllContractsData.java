/*
 * Read-only, Serializable holder of one member row. With no setters, its fields are filled by
 * whatever reads the reply into this type.
 */
package app.lorvoza.com.saas.module_contact.entity;

import java.io.Serializable;

/**
 * One person of a department's member list: IM account, display name and avatar.
 */
public class DepartmentsAllContractsData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The same kind of IM account as BusinessCard.accid.
     */
    private String accid;
    private String name_cn;
    private String avatar;

    public String getAccid() {
        return accid;
    }

    public String getName_cn() {
        return name_cn;
    }

    public String getAvatar() {
        return avatar;
    }
}
