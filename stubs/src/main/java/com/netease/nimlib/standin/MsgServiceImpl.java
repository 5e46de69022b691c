package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Part of the stand-in for the NetEase NIM IM SDK (no counterpart there): {@link MsgService} and
 * {@link MsgServiceObserve} over the logged-in account's {@link LocalDb}.
 */
final class MsgServiceImpl implements MsgService, MsgServiceObserve {
    private final ImStore store;

    MsgServiceImpl(ImStore store) {
        this.store = store;
    }

    // ---- sending and storing

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        if (message == null) {
            return SimpleFuture.failed(ResponseCode.RES_EPARAM);
        }
        int code = ResponseCode.RES_SUCCESS;
        RecentContactImpl rc = null;
        AttachmentProgress progress = null;
        synchronized (store) {
            LocalDb db = store.db();
            String me = store.getAccount();
            if (db == null) {
                code = ResponseCode.RES_FORBIDDEN;
            } else if (message.getSessionType() == SessionTypeEnum.Team
                    && store.member(message.getSessionId(), me) == null) {
                code = store.teams.containsKey(message.getSessionId())
                        ? ResponseCode.RES_TEAM_EMEMBER_NOTEXIST : ResponseCode.RES_TEAM_ENOTEXIST;
            }
            if (message instanceof MessageImpl) {
                MessageImpl m = (MessageImpl) message;
                m.setFromAccount(me);
                m.setFromNick(store.nickOf(me));
                if (!resend || m.getTime() == 0) {
                    m.setTime(store.now());
                }
            }
            message.setDirect(MsgDirectionEnum.Out);
            if (code == ResponseCode.RES_SUCCESS && message.getAttachment() instanceof FileAttachment) {
                code = upload(message, (FileAttachment) message.getAttachment());
                if (code == ResponseCode.RES_SUCCESS) {
                    FileAttachment fa = (FileAttachment) message.getAttachment();
                    progress = new AttachmentProgress(message.getUuid(), fa.getSize(), fa.getSize());
                }
            }
            message.setStatus(code == ResponseCode.RES_SUCCESS ? MsgStatusEnum.success
                    : MsgStatusEnum.fail);
            if (db != null) {
                db.insert(message);
                rc = updateRecent(db, message, false);
            }
        }
        if (progress != null) {
            store.progressObservers.notify(progress);
        }
        store.msgStatusObservers.notify(message);
        if (rc != null) {
            store.recentObservers.notify(Collections.<RecentContact>singletonList(rc));
        }
        if (code == ResponseCode.RES_SUCCESS && (message.getConfig() == null
                || message.getConfig().enableRoute)) {
            route(message);
        }
        return code == ResponseCode.RES_SUCCESS ? SimpleFuture.<Void>success(null)
                : SimpleFuture.<Void>failed(code);
    }

    /** "Uploads" a file attachment: its url becomes the local file's url. */
    private static int upload(IMMessage message, FileAttachment fa) {
        if (fa.getUrl() != null) {
            message.setAttachStatus(AttachStatusEnum.transferred);
            return ResponseCode.RES_SUCCESS;
        }
        if (ImStore.isEmpty(fa.getPath())) {
            message.setAttachStatus(AttachStatusEnum.fail);
            return ResponseCode.RES_EPARAM;
        }
        File file = new File(fa.getPath());
        if (!file.isFile()) {
            message.setAttachStatus(AttachStatusEnum.fail);
            return ResponseCode.RES_ENONEXIST;
        }
        if (fa.getSize() == 0) {
            fa.setSize(file.length());
        }
        fa.setUrl("file://" + file.getAbsolutePath());
        message.setAttachStatus(AttachStatusEnum.transferred);
        return ResponseCode.RES_SUCCESS;
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify,
                                                      long time) {
        if (message == null) {
            return SimpleFuture.failed(ResponseCode.RES_EPARAM);
        }
        RecentContactImpl rc;
        synchronized (store) {
            LocalDb db = store.db();
            if (db == null) {
                return SimpleFuture.failed(ResponseCode.RES_FORBIDDEN);
            }
            if (message instanceof MessageImpl) {
                MessageImpl m = (MessageImpl) message;
                m.setTime(time);
                if (m.getFromAccount() == null) {
                    m.setFromAccount(store.getAccount());
                }
            }
            db.insert(message);
            rc = updateRecent(db, message, countsUnread(store.getAccount(), message));
        }
        if (notify) {
            store.receiveObservers.notify(Collections.singletonList(message));
            store.recentObservers.notify(Collections.<RecentContact>singletonList(rc));
        }
        return SimpleFuture.success(null);
    }

    /** Server side: {@code from} sent {@code message} from another client (see NimStandIn). */
    void sendAs(String from, IMMessage message) {
        synchronized (store) {
            if (message instanceof MessageImpl) {
                ((MessageImpl) message).setFromAccount(from);
                ((MessageImpl) message).setFromNick(store.nickOf(from));
                ((MessageImpl) message).setTime(store.now());
            }
            message.setDirect(MsgDirectionEnum.Out);
            message.setStatus(MsgStatusEnum.success);
            LocalDb db = store.dbOf(from);
            db.insert(message);
            updateRecent(db, message, false);
        }
        route(message);
    }

    /**
     * Server side: hands a copy of a sent message to the other side of its P2P session, or to
     * each other member of its team.
     */
    private void route(IMMessage sent) {
        if (!(sent instanceof MessageImpl)) {
            return;
        }
        String from = sent.getFromAccount();
        boolean p2p = sent.getSessionType() == SessionTypeEnum.P2P;
        List<String> to = new ArrayList<>();
        synchronized (store) {
            if (p2p) {
                to.add(sent.getSessionId());
            } else if (store.members.containsKey(sent.getSessionId())) {
                to.addAll(store.members.get(sent.getSessionId()).keySet());
            }
        }
        for (String account : to) {
            if (account != null && !account.equals(from)) {
                deliver(account, new MessageImpl((MessageImpl) sent, p2p ? from
                        : sent.getSessionId()));
            }
        }
    }

    /**
     * Stores a message received from another account (or a team notification) for the
     * logged-in account.
     *
     * @throws IllegalStateException when nobody is logged in
     */
    void deliver(IMMessage message) {
        String me = store.getAccount();
        if (me == null) {
            throw new IllegalStateException("No account is logged in to receive " + message);
        }
        deliver(me, message);
    }

    /**
     * Stores a received message in the history of {@code account}, counting it unread and
     * making it the latest of its recent contact. When that account is logged in, the receive
     * and recent-contact observers are told, and a status-bar notification is posted unless the
     * user is in the app (see {@link #notifies}).
     */
    private void deliver(String account, IMMessage message) {
        RecentContactImpl rc;
        boolean current;
        boolean notify;
        synchronized (store) {
            LocalDb db = store.dbOf(account);
            db.insert(message);
            current = account.equals(store.getAccount());
            rc = updateRecent(db, message, countsUnread(account, message));
            notify = current && notifies(message);
        }
        if (current) {
            store.receiveObservers.notify(Collections.singletonList(message));
            store.recentObservers.notify(Collections.<RecentContact>singletonList(rc));
            if (notify) {
                StatusBarNotifier.post(store.context(), store.getNotificationConfig(), message);
            }
        }
    }

    /**
     * Whether a received message raises a status-bar notification: notifications are on, a
     * config names the screen to open, the message asks for a push, and the user is neither in
     * the app with a message list on screen (MSG_CHATTING_ACCOUNT_ALL) nor in its chat. Caller
     * holds the store lock.
     */
    private boolean notifies(IMMessage m) {
        StatusBarNotificationConfig config = store.getNotificationConfig();
        return store.isNotificationEnabled() && config != null
                && config.notificationEntrance != null
                && m.getMsgType() != MsgTypeEnum.notification
                && (m.getConfig() == null || m.getConfig().enablePush)
                && !MSG_CHATTING_ACCOUNT_ALL.equals(store.chattingAccount)
                && !isChatting(m.getSessionId(), m.getSessionType());
    }

    /** Caller holds the store lock. */
    private boolean countsUnread(String account, IMMessage m) {
        if (m.getDirect() != MsgDirectionEnum.In || account.equals(m.getFromAccount())) {
            return false;
        }
        CustomMessageConfig config = m.getConfig();
        if (config != null && !config.enableUnreadCount) {
            return false;
        }
        if (m.getMsgType() == MsgTypeEnum.notification) {
            SDKOptions options = store.options();
            if (options == null || !options.teamNotificationMessageMarkUnread) {
                return false;
            }
        }
        return !account.equals(store.getAccount())
                || !isChatting(m.getSessionId(), m.getSessionType());
    }

    /** Caller holds the store lock. */
    private boolean isChatting(String sessionId, SessionTypeEnum type) {
        // MSG_CHATTING_ACCOUNT_ALL (the message list is on screen) only silences notifications;
        // messages still count as unread there, as in the SDK.
        return store.chattingAccount.equals(sessionId) && store.chattingType == type;
    }

    /** Makes {@code m} the latest message of its recent contact if it is the newest. */
    private static RecentContactImpl updateRecent(LocalDb db, IMMessage m, boolean addUnread) {
        String key = LocalDb.key(m.getSessionId(), m.getSessionType());
        RecentContactImpl rc = db.recents.get(key);
        if (rc == null) {
            rc = new RecentContactImpl(m.getSessionId(), m.getSessionType());
            db.recents.put(key, rc);
            rc.setLatest(m);
        } else if (m.getTime() >= rc.getTime() || m.getUuid().equals(rc.getRecentMessageId())) {
            rc.setLatest(m);
        }
        if (addUnread) {
            rc.unreadCount++;
        }
        return rc;
    }

    // ---- history

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor,
                                                               QueryDirectionEnum direction,
                                                               int limit, boolean asc) {
        if (anchor == null) {
            return SimpleFuture.failed(ResponseCode.RES_EPARAM);
        }
        List<IMMessage> result;
        synchronized (store) {
            LocalDb db = store.db();
            if (db == null) {
                return SimpleFuture.failed(ResponseCode.RES_FORBIDDEN);
            }
            List<IMMessage> candidates = around(db, anchor, direction, null, 0);
            result = direction == QueryDirectionEnum.QUERY_NEW ? head(candidates, limit)
                    : tail(candidates, limit);
        }
        if (!asc) {
            Collections.reverse(result);
        }
        return SimpleFuture.success(result);
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByTypes(List<MsgTypeEnum> types,
                                                                    IMMessage anchor, long toTime,
                                                                    QueryDirectionEnum direction,
                                                                    int limit, boolean persist) {
        if (anchor == null) {
            return SimpleFuture.failed(ResponseCode.RES_EPARAM);
        }
        List<IMMessage> result;
        synchronized (store) {
            LocalDb db = store.db();
            if (db == null) {
                return SimpleFuture.failed(ResponseCode.RES_FORBIDDEN);
            }
            List<IMMessage> candidates = around(db, anchor, direction, types, toTime);
            if (direction == QueryDirectionEnum.QUERY_NEW) {
                result = head(candidates, limit);
            } else {
                result = tail(candidates, limit);
                Collections.reverse(result);
            }
        }
        return SimpleFuture.success(result);
    }

    /**
     * Messages of the anchor's session on one side of it, oldest first, optionally only of some
     * types and not beyond {@code toTime}. Caller holds the store lock.
     */
    private static List<IMMessage> around(LocalDb db, IMMessage anchor,
                                          QueryDirectionEnum direction, List<MsgTypeEnum> types,
                                          long toTime) {
        List<IMMessage> list = db.session(anchor.getSessionId(), anchor.getSessionType());
        boolean old = direction != QueryDirectionEnum.QUERY_NEW;
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUuid().equals(anchor.getUuid())) {
                index = i;
                break;
            }
        }
        List<IMMessage> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            IMMessage m = list.get(i);
            boolean side;
            if (index >= 0) {
                side = old ? i < index : i > index;
            } else if (old) {
                side = anchor.getTime() <= 0 || m.getTime() <= anchor.getTime();
            } else {
                side = m.getTime() >= anchor.getTime();
            }
            if (!side || (m.getConfig() != null && !m.getConfig().enableHistory)) {
                continue;
            }
            if (types != null && !types.isEmpty() && !types.contains(m.getMsgType())) {
                continue;
            }
            if (toTime > 0 && (old ? m.getTime() < toTime : m.getTime() > toTime)) {
                continue;
            }
            result.add(m);
        }
        return result;
    }

    private static List<IMMessage> head(List<IMMessage> list, int limit) {
        return new ArrayList<>(limit <= 0 || limit >= list.size() ? list : list.subList(0, limit));
    }

    private static List<IMMessage> tail(List<IMMessage> list, int limit) {
        return new ArrayList<>(limit <= 0 || limit >= list.size() ? list
                : list.subList(list.size() - limit, list.size()));
    }

    @Override
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> result = new ArrayList<>();
        synchronized (store) {
            LocalDb db = store.db();
            if (db == null || uuids == null) {
                return result;
            }
            for (String uuid : uuids) {
                IMMessage m = db.find(uuid);
                if (m != null) {
                    result.add(m);
                }
            }
        }
        return result;
    }

    @Override
    public IMMessage queryLastMessage(String sessionId, SessionTypeEnum sessionType) {
        synchronized (store) {
            LocalDb db = store.db();
            if (db == null) {
                return null;
            }
            List<IMMessage> list = db.session(sessionId, sessionType);
            return list.isEmpty() ? null : list.get(list.size() - 1);
        }
    }

    @Override
    public void deleteChattingHistory(IMMessage message) {
        synchronized (store) {
            LocalDb db = store.db();
            if (db != null && message != null) {
                db.remove(message.getUuid());
            }
        }
    }

    @Override
    public void clearMsgDatabase(boolean clearRecent) {
        synchronized (store) {
            LocalDb db = store.db();
            if (db != null) {
                db.sessions.clear();
                if (clearRecent) {
                    db.recents.clear();
                }
            }
        }
    }

    @Override
    public InvocationFuture<Void> revokeMessage(IMMessage message) {
        if (message == null) {
            return SimpleFuture.failed(ResponseCode.RES_EPARAM);
        }
        synchronized (store) {
            LocalDb db = store.db();
            if (db == null) {
                return SimpleFuture.failed(ResponseCode.RES_FORBIDDEN);
            }
            IMMessage stored = db.find(message.getUuid());
            if (stored == null) {
                return SimpleFuture.failed(ResponseCode.RES_ENONEXIST);
            }
            if (!store.getAccount().equals(stored.getFromAccount())) {
                return SimpleFuture.failed(ResponseCode.RES_FORBIDDEN);
            }
            db.remove(stored.getUuid());
            if (stored.getSessionType() == SessionTypeEnum.P2P) {
                store.dbOf(stored.getSessionId()).remove(stored.getUuid());
            } else if (store.members.containsKey(stored.getSessionId())) {
                for (String member : store.members.get(stored.getSessionId()).keySet()) {
                    store.dbOf(member).remove(stored.getUuid());
                }
            }
        }
        // Every stored copy is removed, but no RevokeMsgNotification reaches revokeObservers,
        // whereas the SDK tells the other side through observeRevokeMessage.
        return SimpleFuture.success(null);
    }

    @Override
    public InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message) {
        if (message == null || message.getSessionType() != SessionTypeEnum.P2P) {
            return SimpleFuture.failed(ResponseCode.RES_EPARAM);
        }
        synchronized (store) {
            String me = store.getAccount();
            if (me == null) {
                return SimpleFuture.failed(ResponseCode.RES_FORBIDDEN);
            }
            // the sender's own messages in this session, up to the one read, become remote-read
            for (IMMessage m : store.dbOf(sessionId).session(me, SessionTypeEnum.P2P)) {
                if (m.getDirect() == MsgDirectionEnum.Out && m.getTime() <= message.getTime()
                        && m instanceof MessageImpl) {
                    ((MessageImpl) m).setRemoteRead(true);
                }
            }
        }
        // Only the remoteRead flags on the sender's stored copies change; receiptObservers are not
        // told, whereas the SDK delivers a MessageReceipt to the sender through
        // observeMessageReceipt.
        return SimpleFuture.success(null);
    }

    @Override
    public AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
        if (message == null || !(message.getAttachment() instanceof FileAttachment)) {
            return SimpleFuture.failed(ResponseCode.RES_EPARAM);
        }
        FileAttachment fa = (FileAttachment) message.getAttachment();
        String path = fa.getPath();
        if ((path == null || !new File(path).isFile()) && fa.getUrl() != null
                && fa.getUrl().startsWith("file://")) {
            path = fa.getUrl().substring("file://".length());
        }
        boolean ok = path != null && new File(path).isFile();
        if (ok) {
            fa.setPath(path);
        }
        message.setAttachStatus(ok ? AttachStatusEnum.transferred : AttachStatusEnum.fail);
        store.msgStatusObservers.notify(message);
        return ok ? SimpleFuture.<Void>success(null)
                : SimpleFuture.<Void>failed(ResponseCode.RES_ENONEXIST);
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        store.addParser(parser);
    }

    // ---- recent contacts

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        synchronized (store) {
            if (store.db() == null) {
                return SimpleFuture.failed(ResponseCode.RES_FORBIDDEN);
            }
            return SimpleFuture.success(queryRecentContactsBlock());
        }
    }

    @Override
    public List<RecentContact> queryRecentContactsBlock() {
        List<RecentContact> result = new ArrayList<>();
        synchronized (store) {
            LocalDb db = store.db();
            if (db != null) {
                result.addAll(db.recents.values());
            }
        }
        Collections.sort(result, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return result;
    }

    @Override
    public RecentContact queryRecentContact(String contactId, SessionTypeEnum sessionType) {
        synchronized (store) {
            LocalDb db = store.db();
            return db == null ? null : db.recent(contactId, sessionType);
        }
    }

    @Override
    public void updateRecent(RecentContact recent) {
        save(recent);
    }

    @Override
    public void updateRecentAndNotify(RecentContact recent) {
        RecentContactImpl saved = save(recent);
        if (saved != null) {
            store.recentObservers.notify(Collections.<RecentContact>singletonList(saved));
        }
    }

    private RecentContactImpl save(RecentContact recent) {
        if (recent == null) {
            return null;
        }
        synchronized (store) {
            LocalDb db = store.db();
            if (db == null) {
                return null;
            }
            String key = LocalDb.key(recent.getContactId(), recent.getSessionType());
            if (recent instanceof RecentContactImpl) {
                db.recents.put(key, (RecentContactImpl) recent);
                return (RecentContactImpl) recent;
            }
            RecentContactImpl stored = db.recents.get(key);
            if (stored != null) {
                stored.setExtension(recent.getExtension());
                stored.setTag(recent.getTag());
            }
            return stored;
        }
    }

    @Override
    public void deleteRecentContact(RecentContact recent) {
        if (recent != null) {
            deleteRecentContact2(recent.getContactId(), recent.getSessionType());
        }
    }

    @Override
    public void deleteRecentContact2(String contactId, SessionTypeEnum sessionType) {
        RecentContactImpl removed;
        synchronized (store) {
            LocalDb db = store.db();
            removed = db == null ? null : db.recents.remove(LocalDb.key(contactId, sessionType));
        }
        if (removed != null) {
            store.recentDeletedObservers.notify(removed);
        }
    }

    @Override
    public void clearUnreadCount(String contactId, SessionTypeEnum sessionType) {
        RecentContactImpl rc;
        synchronized (store) {
            LocalDb db = store.db();
            rc = db == null ? null : db.recent(contactId, sessionType);
            if (rc == null || rc.unreadCount == 0) {
                return;
            }
            rc.unreadCount = 0;
        }
        store.recentObservers.notify(Collections.<RecentContact>singletonList(rc));
    }

    @Override
    public int getTotalUnreadCount() {
        int total = 0;
        synchronized (store) {
            LocalDb db = store.db();
            if (db != null) {
                for (RecentContactImpl rc : db.recents.values()) {
                    total += rc.unreadCount;
                }
            }
        }
        return total;
    }

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        synchronized (store) {
            store.chattingAccount = account == null ? MSG_CHATTING_ACCOUNT_NONE : account;
            store.chattingType = sessionType == null ? SessionTypeEnum.None : sessionType;
        }
        if (account != null && !MSG_CHATTING_ACCOUNT_NONE.equals(account)
                && !MSG_CHATTING_ACCOUNT_ALL.equals(account)) {
            clearUnreadCount(account, sessionType);
        }
    }

    // ---- search

    @Override
    public List<MsgIndexRecord> searchAllSessionBlock(String query, int limit) {
        List<MsgIndexRecord> result = new ArrayList<>();
        if (ImStore.isEmpty(query)) {
            return result;
        }
        synchronized (store) {
            LocalDb db = store.db();
            if (db == null) {
                return result;
            }
            for (List<IMMessage> list : db.sessions.values()) {
                List<IMMessage> hits = matches(list, query);
                if (!hits.isEmpty()) {
                    result.add(new MsgIndexRecord(hits.get(hits.size() - 1), query, hits.size()));
                }
            }
        }
        Collections.sort(result, new Comparator<MsgIndexRecord>() {
            @Override
            public int compare(MsgIndexRecord a, MsgIndexRecord b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return limit > 0 && result.size() > limit ? new ArrayList<>(result.subList(0, limit))
                : result;
    }

    @Override
    public List<MsgIndexRecord> searchSessionBlock(String query, SessionTypeEnum sessionType,
                                                   String sessionId) {
        List<MsgIndexRecord> result = new ArrayList<>();
        if (ImStore.isEmpty(query)) {
            return result;
        }
        synchronized (store) {
            LocalDb db = store.db();
            if (db == null) {
                return result;
            }
            List<IMMessage> hits = matches(db.session(sessionId, sessionType), query);
            for (int i = hits.size() - 1; i >= 0; i--) {
                result.add(new MsgIndexRecord(hits.get(i), query, 1));
            }
        }
        return result;
    }

    /** Messages whose content contains {@code query}, ignoring case, oldest first. */
    private static List<IMMessage> matches(List<IMMessage> list, String query) {
        String q = query.toLowerCase(Locale.ROOT);
        List<IMMessage> hits = new ArrayList<>();
        for (IMMessage m : list) {
            if (m.getContent() != null && m.getContent().toLowerCase(Locale.ROOT).contains(q)
                    && (m.getConfig() == null || m.getConfig().enableHistory)) {
                hits.add(m);
            }
        }
        return hits;
    }

    // ---- observers

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        store.receiveObservers.register(observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        store.msgStatusObservers.register(observer, register);
    }

    @Override
    public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
        store.receiptObservers.register(observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        store.recentObservers.register(observer, register);
    }

    @Override
    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        store.recentDeletedObservers.register(observer, register);
    }

    @Override
    public void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register) {
        store.progressObservers.register(observer, register);
    }

    @Override
    public void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register) {
        store.revokeObservers.register(observer, register);
    }
}
