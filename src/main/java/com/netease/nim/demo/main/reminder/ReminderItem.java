package com.netease.nim.demo.main.reminder;

/**
 * A badge count: how many chat messages are unread.
 */
public class ReminderItem {

    private int unread;

    public ReminderItem(int unread) {
        this.unread = unread;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
