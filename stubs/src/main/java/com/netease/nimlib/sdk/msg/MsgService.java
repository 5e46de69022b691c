package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import java.util.List;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): sending messages and
 * the logged-in account's local message history and recent-conversation list, all kept in memory.
 * Changes are reported through {@link MsgServiceObserve}. Calls that need an account fail with
 * {@code ResponseCode.RES_FORBIDDEN} (or do nothing / return empty) when nobody is logged in.
 */
public interface MsgService {
    /** Chatting account meaning "all sessions are on screen": nothing counts as unread. */
    String MSG_CHATTING_ACCOUNT_ALL = "all";
    /** Chatting account meaning "no session is on screen". */
    String MSG_CHATTING_ACCOUNT_NONE = "";

    /**
     * Sends a message: it gets the logged-in account as sender and (unless resent) the current
     * time, its file attachment is "uploaded" (its url becomes the local file's url), it is
     * stored with status success and the recent contact is updated. Status and recent-contact
     * observers are told. Fails when nobody is logged in, when the sender is not in the target
     * team, or when an attached local file is missing (status fail).
     *
     * @param resend true to send again a message already in the history (it keeps its place)
     */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /**
     * Stores a message without sending it.
     *
     * @param notify true to tell receive and recent-contact observers
     * @param time   the time the message is stored at
     */
    InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time);

    /**
     * History of the anchor's session next to the anchor (excluded). An anchor not in the
     * history (e.g. from {@code MessageBuilder.createEmptyMessage}) counts by its time, and time 0
     * stands for the newest end. QUERY_OLD yields the {@code limit} messages just before the
     * anchor, QUERY_NEW those just after it; {@code asc} orders the result oldest first.
     */
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor,
                                                        QueryDirectionEnum direction, int limit,
                                                        boolean asc);

    /**
     * Like {@link #queryMessageListEx} but only messages of the given types (null or empty:
     * all), not beyond {@code toTime} (0: no bound). QUERY_OLD results come newest first,
     * QUERY_NEW results oldest first.
     */
    InvocationFuture<List<IMMessage>> queryMessageListByTypes(List<MsgTypeEnum> types,
                                                             IMMessage anchor, long toTime,
                                                             QueryDirectionEnum direction,
                                                             int limit, boolean persist);

    /** Stored messages with these uuids, in the given order; unknown uuids are skipped. */
    List<IMMessage> queryMessageListByUuidBlock(List<String> uuids);

    /** Newest message of a session, or null. */
    IMMessage queryLastMessage(String sessionId, SessionTypeEnum sessionType);

    /** Removes one message from the history. */
    void deleteChattingHistory(IMMessage message);

    /** Removes every message; also the recent contacts if {@code clearRecent}. */
    void clearMsgDatabase(boolean clearRecent);

    /**
     * Withdraws one of the logged-in account's own messages: it leaves the history. Fails with
     * 403 for others' messages and 404 for unknown ones.
     */
    InvocationFuture<Void> revokeMessage(IMMessage message);

    /** Tells the other side of a P2P session that messages up to {@code message} were read. */
    InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message);

    /**
     * Makes a file attachment available locally. In the stand-in attachments never leave this
     * device, so this succeeds when the file exists locally (also through a {@code file://} url)
     * and fails with 404 otherwise.
     */
    AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb);

    /** Parser for custom attachments; the stand-in uses it to copy forwarded attachments. */
    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    /** Recent contacts, newest first. */
    InvocationFuture<List<RecentContact>> queryRecentContacts();

    List<RecentContact> queryRecentContactsBlock();

    /** The recent contact of a session, or null. */
    RecentContact queryRecentContact(String contactId, SessionTypeEnum sessionType);

    /** Saves changes to a recent contact (extension, tag) without telling observers. */
    void updateRecent(RecentContact recent);

    /** Saves changes to a recent contact and tells recent-contact observers. */
    void updateRecentAndNotify(RecentContact recent);

    void deleteRecentContact(RecentContact recent);

    void deleteRecentContact2(String contactId, SessionTypeEnum sessionType);

    /** Sets a session's unread count to 0. */
    void clearUnreadCount(String contactId, SessionTypeEnum sessionType);

    int getTotalUnreadCount();

    /**
     * Names the session now on screen: its unread count is cleared and messages arriving there
     * do not count as unread. Use {@link #MSG_CHATTING_ACCOUNT_NONE} for none and
     * {@link #MSG_CHATTING_ACCOUNT_ALL} while the app is on screen with no chat open (no
     * notifications; messages still count as unread).
     */
    void setChattingAccount(String account, SessionTypeEnum sessionType);

    /**
     * Full-text search (case-insensitive substring of the content) over all sessions: one record
     * per session with matches, newest session first.
     *
     * @param limit most records to return; 0 or less for all
     */
    List<MsgIndexRecord> searchAllSessionBlock(String query, int limit);

    /** Full-text search in one session: one record per matching message, newest first. */
    List<MsgIndexRecord> searchSessionBlock(String query, SessionTypeEnum sessionType,
                                            String sessionId);
}
