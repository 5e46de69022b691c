/*
 * Static hooks that keep no state of their own: store calls go to the shared ImStore instance, and
 * event-producing calls go to the Services singletons, which fire the observers. An incoming
 * message is first rejected if it is P2P and its session id isn't the sender. Sender, nick and
 * time are stamped only on MessageImpl instances, and direction In and status success are forced.
 * A file attachment counts as transferred only when its path names an existing file. The message
 * is then handed to the message service.
 */
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.util.Collection;

/**
 * Part of the stand-in for the NetEase NIM IM SDK (served on Maven Central as
 * com.netease.nimlib:basesdk, but an IM SDK needs its vendor's IM servers, a cloud this host can't
 * reach; this class has no counterpart there): the hooks through which tests or other in-process
 * parties play the IM server's part, which the real SDK reaches over the network. They register
 * user profiles and teams, and deliver to the logged-in account what other accounts do: messages
 * and other clients coming online. Observers registered through the SDK's observe services fire
 * as they would for server pushes.
 */
public final class NimStandIn {

    private NimStandIn() {
    }

    /**
     * Forgets all accounts, profiles, teams, messages and observers; for test isolation. The IM
     * tokens the SaaS server issued and the app's attachment parsers stay.
     */
    public static void reset() {
        ImStore.get().reset();
    }

    /**
     * The SaaS server issued {@code token} as the IM token of {@code account} (it replaces the
     * one issued before): logins of that account are accepted with this token only.
     */
    public static void issueToken(String account, String token) {
        ImStore.get().issueToken(account, token);
    }

    /**
     * {@code fromAccount} sends {@code message} from another client, as the server sees it: it
     * is stored as sent in that account's history and delivered to the P2P peer or to each team
     * member, as {@code MsgService.sendMessage} delivers. Build it as the sender would (the P2P
     * session id is the receiver).
     */
    public static void send(String fromAccount, IMMessage message) {
        Services.MSG.sendAs(fromAccount, message);
    }

    /** The logged-in account, or null. */
    public static String currentAccount() {
        return ImStore.get().getAccount();
    }

    /**
     * Registers or replaces a user profile on the server.
     *
     * @param extension {@code Map<String, Object>} (kept as given, so Integer values stay
     *                  Integer) or JSON text, or null
     */
    public static NimUserInfo putUser(String account, String name, String avatar,
                                      Object extension) {
        if (ImStore.isEmpty(account)) {
            throw new IllegalArgumentException("account is empty");
        }
        return Services.USER.putUser(account, name, avatar, extension);
    }

    /**
     * Creates or replaces an advanced team on the server, owned by {@code owner}, with the given
     * members; anyone may invite and invitees join without consent.
     */
    public static Team putTeam(String teamId, String name, String owner,
                               Collection<String> members) {
        if (ImStore.isEmpty(teamId) || ImStore.isEmpty(owner)) {
            throw new IllegalArgumentException("teamId and owner are required");
        }
        return Services.TEAM.putTeam(teamId, name, owner, members);
    }

    /**
     * Delivers a message sent by {@code fromAccount} to the logged-in account, as the server
     * would: it gets sender, direction In, status success and the current time, is stored,
     * counts as unread (unless its session is being chatted in or its config says otherwise),
     * and receive and recent-contact observers fire. Build it with {@code MessageBuilder}; its
     * session id must be {@code fromAccount} for P2P and the team id for teams.
     *
     * @throws IllegalStateException    when nobody is logged in
     * @throws IllegalArgumentException for a P2P message whose session id is not the sender
     */
    public static void deliverIncomingMessage(String fromAccount, IMMessage message) {
        if (message.getSessionType() == SessionTypeEnum.P2P
                && !message.getSessionId().equals(fromAccount)) {
            throw new IllegalArgumentException("A P2P message from " + fromAccount
                    + " must have session id " + fromAccount);
        }
        ImStore store = ImStore.get();
        if (message instanceof MessageImpl) {
            MessageImpl m = (MessageImpl) message;
            m.setFromAccount(fromAccount);
            m.setFromNick(store.nickOf(fromAccount));
            m.setTime(store.now());
        }
        message.setDirect(MsgDirectionEnum.In);
        message.setStatus(MsgStatusEnum.success);
        if (message.getAttachment() instanceof FileAttachment) {
            String path = ((FileAttachment) message.getAttachment()).getPath();
            message.setAttachStatus(path != null && new File(path).isFile()
                    ? AttachStatusEnum.transferred : AttachStatusEnum.def);
        }
        Services.MSG.deliver(message);
    }

    /**
     * Another client of the logged-in account comes online (type from
     * {@code ClientType}, e.g. 64 Mac, 16 Web); other-client observers fire.
     */
    public static OnlineClient addOtherClient(int clientType, String os) {
        return Services.AUTH.addOtherClient(clientType, os);
    }
}
