package app.lorvoza.com.saas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import app.lorvoza.com.saas.main.MainActivity;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.standin.NimStandIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

import stubserver.SaasData;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J29-J32: forwarding and sharing to contacts and teams, creating teams and inviting members,
 * approving invitations, the team QR code; with the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsShareTest {

    static final String TEAM = "t_lorvoza_1";

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void freshProcess() {
        AppHost.freshProcess();
        StubServer.reset();
    }

    /** The contacts tab of the seeded account, with a chat from the peer and one in the team. */
    static MainActivity homeWithChats() throws Exception {
        MainActivity main = ContactsTest.contactsTab(SaasData.SEED_TEL);
        String peer = StubServer.data().openId("lorvoza", ContactsTest.PEER_TEL);
        NimStandIn.deliverIncomingMessage(peer, MessageBuilder.createTextMessage(peer, SessionTypeEnum.P2P, "在吗"));
        NimStandIn.deliverIncomingMessage(peer, MessageBuilder.createTextMessage(TEAM, SessionTypeEnum.Team, "开会"));
        AppHost.runFor(200);
        return main;
    }

    static IMMessage lastSent(String session, SessionTypeEnum type) {
        IMMessage last = NIMClient.getService(MsgService.class).queryLastMessage(session, type);
        return last != null && last.getDirect() == MsgDirectionEnum.Out ? last : null;
    }

    static void tapRecent(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((app.lorvoza.com.saas.lib_base.entity.ContractsItem) list.getAdapter().getItem(i)).getName_cn())) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                AppHost.runFor(100);
                return;
            }
        }
        throw new AssertionError(name + " not in the list");
    }

    @Test
    public void j29ShareACardToAPersonAndATeamAndAFileFromAnotherApp() throws Exception {
        MainActivity main = homeWithChats();
        String peer = StubServer.data().openId("lorvoza", ContactsTest.PEER_TEL);
        Activity profile = ContactsTest.openProfile(main, "王五");
        AppHost.shown(profile, R.id.iv_more).performClick();
        ContactsTest.tapInDialog(profile.getString(R.string.share_business_card));
        Intent picker = ContactsTest.nextIntent();
        Activity transmit = AppHost.start(picker);
        ListView recents = AppHost.shown(transmit, R.id.lv_recentcontracters);
        AppHost.waitUntil(() -> recents.getAdapter().getCount() == 2);
        tapRecent(recents, "李四");
        tapRecent(recents, "项目群");
        AppHost.shown(transmit, R.id.btnSelect).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runFor(100);
        assertTrue(transmit.isFinishing());
        // the system hands the picker's result back to the profile, which forwards the card
        Shadows.shadowOf(profile).receiveResult(picker, Shadows.shadowOf(transmit).getResultCode(),
                Shadows.shadowOf(transmit).getResultIntent());
        AppHost.runFor(100);
        assertEquals(MsgTypeEnum.custom, lastSent(peer, SessionTypeEnum.P2P).getMsgType());
        assertEquals(MsgTypeEnum.custom, lastSent(TEAM, SessionTypeEnum.Team).getMsgType());

        // another app shares a picture: one tap on a recent contact and a confirmation send it
        File picture = File.createTempFile("photo", ".png");
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
        send.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        send.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(send, 0).activityInfo.name);
        Activity shared = AppHost.start(send);
        ListView sharedRecents = shared.findViewById(R.id.lv_recentcontracters);
        AppHost.waitUntil(() -> sharedRecents.getAdapter().getCount() == 2);
        tapRecent(sharedRecents, "李四");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runFor(100);
        assertEquals(MsgTypeEnum.image, lastSent(peer, SessionTypeEnum.P2P).getMsgType());
        Intent chat = ContactsTest.nextIntent();
        assertEquals(peer, chat.getStringExtra("account"));
        assertTrue(chat.getComponent().getClassName().endsWith("P2PMessageActivity"));
    }
}
