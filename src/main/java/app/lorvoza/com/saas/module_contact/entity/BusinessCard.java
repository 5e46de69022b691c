/*
 * Read-only, Serializable holder of a person's card fields as the server sends them. The fields
 * have no setters, so they are filled by whatever reads the reply into this type.
 */
package app.lorvoza.com.saas.module_contact.entity;

import java.io.Serializable;

/**
 * The "business_card" part of a person's profile reply: who the person is in the address book
 * (open_id), their IM account (accid) and what the card header shows.
 */
public class BusinessCard implements Serializable {

    /**
     * Fixed, so a card serialized earlier still reads back after fields are added.
     */
    private static final long serialVersionUID = 1L;

    /** The user id in the company's address book; the shared card links to it. */
    private String open_id;
    /** IM account, used to open a chat with the person. */
    private String accid;
    /**
     * Display name.
     */
    private String name_cn;
    private String avatar;
    /** Job title. */
    private String title;

    public String getOpen_id() {
        return open_id;
    }

    public String getAccid() {
        return accid;
    }

    public String getName_cn() {
        return name_cn;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }
}
