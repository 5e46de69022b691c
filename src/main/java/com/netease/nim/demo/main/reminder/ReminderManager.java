package com.netease.nim.demo.main.reminder;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * The unread message count of all chats, for the badge of the messages tab: it follows the IM's
 * recent chats and tells its callbacks whenever the count changes (and a new callback at once).
 */
public final class ReminderManager {

    /**
     * Told the unread count.
     */
    public interface UnreadNumChangedCallback {
        void onUnreadNumChanged(ReminderItem item);
    }

    private static ReminderManager instance;

    private final List<UnreadNumChangedCallback> callbacks = new ArrayList<>();
    private final ReminderItem item = new ReminderItem(0);
    private boolean observing;

    private final Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recents) {
            updateSessionUnreadNum(totalUnread());
        }
    };

    private final Observer<RecentContact> deletedObserver = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact recent) {
            updateSessionUnreadNum(totalUnread());
        }
    };

    private ReminderManager() {
    }

    public static synchronized ReminderManager getInstance() {
        if (instance == null) {
            instance = new ReminderManager();
        }
        return instance;
    }

    /** Sets the unread count and tells the callbacks when it changed. */
    public void updateSessionUnreadNum(int unreadNum) {
        if (item.getUnread() == unreadNum) {
            return;
        }
        item.setUnread(unreadNum);
        for (UnreadNumChangedCallback callback : new ArrayList<>(callbacks)) {
            callback.onUnreadNumChanged(item);
        }
    }

    /** Adds a callback; it is told the current count at once. */
    public void registerUnreadNumChangedCallback(UnreadNumChangedCallback callback) {
        if (callbacks.contains(callback)) {
            return;
        }
        callbacks.add(callback);
        observe(true);
        item.setUnread(totalUnread());
        callback.onUnreadNumChanged(item);
    }

    public void unregisterUnreadNumChangedCallback(UnreadNumChangedCallback callback) {
        callbacks.remove(callback);
        if (callbacks.isEmpty()) {
            observe(false);
        }
    }

    private void observe(boolean register) {
        if (observing == register) {
            return;
        }
        observing = register;
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeRecentContact(recentObserver, register);
        service.observeRecentContactDeleted(deletedObserver, register);
    }

    /** The unread messages of all chats; 0 when nobody is logged in. */
    private static int totalUnread() {
        return NIMClient.getService(MsgService.class).getTotalUnreadCount();
    }
}
