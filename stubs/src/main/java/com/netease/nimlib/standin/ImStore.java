/*
 * One process-wide singleton holds the whole IM, so every service and every account in the process
 * share this state. Switching accounts only changes which LocalDb db() returns, and history stays
 * in memory rather than on disk. Observer lists live here too, so reset() clears them along with
 * the data.
 */
package com.netease.nimlib.standin;

import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the NetEase NIM IM SDK (no counterpart there): all state of the
 * in-process IM: the "server" side (user profiles, teams, other clients) and, per account, the
 * local message history and recent contacts. All access is synchronized on this object.
 */
public final class ImStore {
    private static final ImStore INSTANCE = new ImStore();

    private Context context;
    private SDKOptions options;
    private String account;
    private StatusCode status = StatusCode.UNLOGIN;
    private boolean notificationEnabled = true;
    private StatusBarNotificationConfig notificationConfig;
    private long lastTime;
    boolean multiportPush = true;
    String chattingAccount = "";
    SessionTypeEnum chattingType = SessionTypeEnum.None;
    int nextTeamId = 60000001;

    final Map<String, UserInfoImpl> users = new LinkedHashMap<>();
    final Map<String, TeamImpl> teams = new LinkedHashMap<>();
    /** Members per team id, owner first. */
    final Map<String, LinkedHashMap<String, TeamMemberImpl>> members = new HashMap<>();
    final List<OnlineClient> otherClients = new ArrayList<>();
    private final Map<String, LocalDb> dbs = new HashMap<>();
    /** The IM token the SaaS server issued last per account (kept across {@link #reset}). */
    private final Map<String, String> issuedTokens = new HashMap<>();
    private final List<MsgAttachmentParser> parsers = new ArrayList<>();

    final ObserverList<List<OnlineClient>> otherClientObservers = new ObserverList<>();
    final ObserverList<List<IMMessage>> receiveObservers = new ObserverList<>();
    final ObserverList<IMMessage> msgStatusObservers = new ObserverList<>();
    final ObserverList<List<MessageReceipt>> receiptObservers = new ObserverList<>();
    final ObserverList<List<RecentContact>> recentObservers = new ObserverList<>();
    final ObserverList<RecentContact> recentDeletedObservers = new ObserverList<>();
    final ObserverList<AttachmentProgress> progressObservers = new ObserverList<>();
    final ObserverList<RevokeMsgNotification> revokeObservers = new ObserverList<>();
    final ObserverList<List<Team>> teamUpdateObservers = new ObserverList<>();
    final ObserverList<Team> teamRemoveObservers = new ObserverList<>();
    final ObserverList<List<TeamMember>> memberUpdateObservers = new ObserverList<>();
    final ObserverList<List<TeamMember>> memberRemoveObservers = new ObserverList<>();
    final ObserverList<List<NimUserInfo>> userObservers = new ObserverList<>();
    final ObserverList<Boolean> multiportPushObservers = new ObserverList<>();

    private ImStore() {
    }

    public static ImStore get() {
        return INSTANCE;
    }

    public synchronized void init(Context context, LoginInfo info, SDKOptions options) {
        this.context = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        this.options = options;
        if (options != null && options.statusBarNotificationConfig != null) {
            notificationConfig = options.statusBarNotificationConfig;
        }
        if (info != null && tokenValid(info.getAccount(), info.getToken())) {
            login(info.getAccount());
        }
    }

    public synchronized String getAccount() {
        return account;
    }

    public synchronized StatusCode getStatus() {
        return status;
    }

    synchronized void setStatus(StatusCode status) {
        this.status = status;
    }

    synchronized SDKOptions options() {
        return options;
    }

    /** Logs {@code account} in: its local data becomes current and it gets a profile if new. */
    synchronized void login(String account) {
        this.account = account;
        chattingAccount = "";
        chattingType = SessionTypeEnum.None;
        if (!users.containsKey(account)) {
            // A first login creates a profile named after the account itself, with no avatar, so
            // any token the store accepts also gives the account a profile.
            users.put(account, new UserInfoImpl(account, account, null, null));
        }
        setStatus(StatusCode.LOGINED);
    }

    synchronized void logout(StatusCode newStatus) {
        account = null;
        otherClients.clear();
        setStatus(newStatus);
    }

    synchronized void issueToken(String account, String token) {
        issuedTokens.put(account, token);
    }

    /** Whether {@code token} is the one the server issued for {@code account}. */
    synchronized boolean tokenValid(String account, String token) {
        return !isEmpty(account) && !isEmpty(token) && token.equals(issuedTokens.get(account));
    }

    synchronized Context context() {
        return context;
    }

    /** Local data of the logged-in account, or null when nobody is logged in. */
    synchronized LocalDb db() {
        return account == null ? null : dbOf(account);
    }

    /** Local data of {@code account} (the server keeps it while another account is logged in). */
    synchronized LocalDb dbOf(String account) {
        LocalDb db = dbs.get(account);
        if (db == null) {
            db = new LocalDb();
            dbs.put(account, db);
        }
        return db;
    }

    /** A time in ms, never equal to or earlier than the previous one, so messages stay ordered. */
    public synchronized long now() {
        long t = System.currentTimeMillis();
        // Times come from this local clock rather than a server: three calls within millisecond
        // 1000 return 1000, 1001 and 1002, so stored times can run slightly ahead of the wall
        // clock.
        lastTime = t > lastTime ? t : lastTime + 1;
        return lastTime;
    }

    public synchronized void setNotificationEnabled(boolean on) {
        notificationEnabled = on;
    }

    synchronized boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public synchronized void setNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }

    synchronized StatusBarNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    synchronized File storageRoot() {
        if (options != null && !isEmpty(options.sdkStorageRootPath)) {
            return new File(options.sdkStorageRootPath);
        }
        if (context != null && context.getCacheDir() != null) {
            return new File(context.getCacheDir(), "nim");
        }
        return new File(System.getProperty("java.io.tmpdir"), "nim-standin");
    }

    synchronized void addParser(MsgAttachmentParser parser) {
        if (parser != null && !parsers.contains(parser)) {
            for (int i = parsers.size() - 1; i >= 0; i--) {
                if (parsers.get(i).getClass() == parser.getClass()) {
                    parsers.remove(i);
                }
            }
            parsers.add(parser);
        }
    }

    /**
     * Copy of an attachment for a forwarded message: custom attachments are rebuilt through the
     * registered parsers; built-in ones (and any the parsers cannot rebuild) are shared.
     */
    public MsgAttachment copyAttachment(MsgAttachment attachment) {
        if (attachment == null || attachment instanceof FileAttachment
                || attachment instanceof LocationAttachment
                || attachment instanceof NotificationAttachment) {
            return attachment;
        }
        List<MsgAttachmentParser> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(parsers);
        }
        String json = attachment.toJson(false);
        for (MsgAttachmentParser parser : snapshot) {
            MsgAttachment copy = parser.parse(json);
            if (copy != null) {
                return copy;
            }
        }
        return attachment;
    }

    synchronized TeamMemberImpl member(String teamId, String account) {
        Map<String, TeamMemberImpl> map = members.get(teamId);
        return map == null || account == null ? null : map.get(account);
    }

    synchronized String nickOf(String account) {
        UserInfoImpl u = users.get(account);
        return u == null ? null : u.name;
    }

    /** Forgets everything and removes all observers; for tests. */
    synchronized void reset() {
        account = null;
        status = StatusCode.UNLOGIN;
        notificationEnabled = true;
        notificationConfig = null;
        multiportPush = true;
        chattingAccount = "";
        chattingType = SessionTypeEnum.None;
        users.clear();
        teams.clear();
        members.clear();
        otherClients.clear();
        dbs.clear();
        for (ObserverList<?> list : new ObserverList<?>[]{otherClientObservers,
                receiveObservers, msgStatusObservers, receiptObservers, recentObservers,
                recentDeletedObservers, progressObservers, revokeObservers, teamUpdateObservers,
                teamRemoveObservers, memberUpdateObservers, memberRemoveObservers, userObservers,
                multiportPushObservers}) {
            list.clear();
        }
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
