/*
 * Checks what other modules get from the IM through LightAppChatHelper: login with a token, the
 * recent chats a share sheet lists, sharing text, a link card and an app card into a chat, and a
 * light app opening a chat by open_id. It reuses ChatTest's server and its fresh process and IM
 * setup. Two seeded users enter, the peer first and the current user last. Each share goes through
 * confirmed(), which accepts the send dialog and reads back the chat's last message, while a
 * shared listener records each share's outcome. The test ends by entering as the peer and counting
 * what arrived.
 */
package app.lorvoza.com.saas;

import android.app.Activity;
import android.app.AlertDialog;

import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.main.MainActivity;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.standin.NimStandIn;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.SaasData;
import unnamed.LightAppChatHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J40: what other modules get from the IM (LightAppChatHelper through IMModuleService): the IM
 * login, the recent chats of the share sheet, sharing text, a link card and an app card to a chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFacadeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Shares the stub server ChatTest starts, so both classes run against the same service.
        ChatTest.startServer();
    }

    @Before
    public void freshProcess() {
        // Each test starts with a fresh process and IM, so earlier messages and logins don't carry
        // over.
        ChatTest.freshProcessAndIm();
    }

    /**
     * Collects the listener's outcomes in call order; the test compares the whole list at once.
     */
    private static final List<String> shareResults = new ArrayList<>();

    /**
     * Records results, errors and cancels of the shares; onStart is not recorded.
     */
    private static final UMShareListener LISTENER = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA media) {
        }

        @Override
        public void onResult(SHARE_MEDIA media) {
            shareResults.add("result");
        }

        @Override
        public void onError(SHARE_MEDIA media, Throwable t) {
            shareResults.add("error");
        }

        @Override
        public void onCancel(SHARE_MEDIA media) {
            shareResults.add("cancel");
        }
    };

    /** Confirms the send dialog of a share and returns what arrived in the chat. */
    private static IMMessage confirmed(String peer) {
        // Waits for the share's dialog to appear before reading it, then again after the tap so
        // the send reaches the IM before the last message is queried.
        AppHost.runFor(200);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        AppHost.shown(dialog.getButton(AlertDialog.BUTTON_POSITIVE)).performClick();
        AppHost.runFor(200);
        return NIMClient.getService(MsgService.class).queryLastMessage(peer, SessionTypeEnum.P2P);
    }

    @Test
    public void loginRecentChatsAndSharesIntoAChat() throws Exception {
        // Entering as the peer first registers its account; entering as the current user last
        // leaves that user logged in.
        String peer = ChatTest.enterAs(ChatTest.PEER_TEL);
        String me = ChatTest.enterAs(SaasData.SEED_TEL);
        MainActivity main = ChatTest.home();

        // a token other than the one the server issued is refused
        final List<String> outcome = new ArrayList<>();
        // "0000" is not the token the server issued, so the login must call fail.
        LightAppChatHelper.login(me, "0000", new LightAppChatHelper.LoginCallback() {
            @Override
            public void fail() {
                outcome.add("fail");
            }

            @Override
            public void success() {
                outcome.add("success");
            }
        });
        // Login answers asynchronously.
        AppHost.waitUntil(() -> !outcome.isEmpty());
        assertEquals("[fail]", outcome.toString());

        // the share sheet's recent chats: the chat with the peer, then the "more" item
        NimStandIn.send(peer, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "你好"));
        // The peer's message gives the current user a recent chat to list.
        AppHost.runFor(200);
        final List<ContractsItem> recent = new ArrayList<>();
        LightAppChatHelper.loadContracts(items -> recent.addAll(items));
        AppHost.waitUntil(() -> !recent.isEmpty());
        // Two entries: the chat with the peer, then a "more" item whose accid is null.
        assertEquals(2, recent.size());
        assertEquals(peer, recent.get(0).getAccid());
        assertEquals("李四", recent.get(0).getName_cn());
        assertNull(recent.get(1).getAccid());

        // text, a link card and an app card go to the chat once the user confirms
        LightAppChatHelper.shareLink(main, "看看这个", recent.get(0), false, LISTENER, 0);
        // Plain text arrives as a text message with the same content.
        assertEquals("看看这个", confirmed(peer).getContent());
        LightAppChatHelper.shareMessage(main, "周报", "本周进展", "", "https://example.org/weekly", recent.get(0), false, LISTENER, 0);
        // A link card arrives as a custom message whose remote extension has msg_type 13, as does
        // the app card below.
        IMMessage link = confirmed(peer);
        assertEquals(MsgTypeEnum.custom, link.getMsgType());
        assertEquals(13, link.getRemoteExtension().get("msg_type"));
        LightAppChatHelper.shareAppCard(main, "请假单", "审批", SessionTypeEnum.P2P, "", "https://example.org/leave",
                recent.get(0), false, LISTENER, 0);
        IMMessage app = confirmed(peer);
        assertEquals(13, app.getRemoteExtension().get("msg_type"));
        // One onResult per share and no errors or cancels.
        assertEquals("[result, result, result]", shareResults.toString());

        // a light app opens the chat with the peer by open_id; type 1 also sends its session card
        LightAppChatHelper.openChatSession(main, "{\"type\":1,\"userid\":\"" + peer + "\",\"session\":{\"message\":\"请假单\","
                + "\"content\":\"待审批\",\"url\":\"https://example.org/leave\",\"app_name\":\"审批\",\"appid\":\"lapp_demo\"}}");
        // Type 1 also sends the session card, which arrives as msg_type 11; the test waits until
        // it is the chat's last message.
        AppHost.waitUntil(() -> Integer.valueOf(11).equals(NIMClient.getService(MsgService.class)
                .queryLastMessage(peer, SessionTypeEnum.P2P).getRemoteExtension().get("msg_type")));
        // Other screens may start first, so activities are skipped until the P2P chat; a null
        // would fail the next line.
        Activity chat = AppHost.next();
        while (chat != null && !"P2PMessageActivity".equals(chat.getClass().getSimpleName())) {
            chat = AppHost.next();
        }
        assertEquals(peer, chat.getIntent().getStringExtra("account"));
        // Renders the chat's last row, which must be shown.
        ChatTest.lastRow(AppHost.shown(chat, R.id.recycler_view));

        // the peer has them
        ChatTest.enterAs(ChatTest.PEER_TEL);
        // The peer has 4 unread: the text, the link card, the app card and the session card sent
        // by the current user.
        assertEquals(4, NIMClient.getService(MsgService.class).getTotalUnreadCount());
    }
}
