package com.netease.nim.demo.contact.core.item;

/**
 * Kinds of search result items; the numbers are what {@code ContactDataProvider} is built with.
 */
public interface ItemTypes {

    /** A team (group chat). */
    int TEAM = 2;

    /** A session whose chat history matches the search. */
    int MSG = 4;
}
