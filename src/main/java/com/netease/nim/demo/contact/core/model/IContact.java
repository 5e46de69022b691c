package com.netease.nim.demo.contact.core.model;

/**
 * A chat partner as a search shows it: a user or a team.
 */
public interface IContact {

    /** The IM account of a user or the id of a team. */
    String getContactId();

    /** The name shown for it. */
    String getDisplayName();

    /** Whether it is a team. */
    boolean isTeam();
}
