/*
 * Robolectric tests for forwarding and sharing to contacts and teams, creating teams, inviting
 * with and without approval, approving invitations, the team QR code and global search, all driven
 * through the app's own screens against StubServer and NimStandIn. homeWithChats builds the common
 * start: the seeded account on its contacts tab with one incoming chat from the peer and one in
 * TEAM, which makes those two the recent contacts that pickers list. Pickers are worked with
 * tapRecent, results of screens started for a result are handed back by hand through the caller's
 * shadow, and sent messages are checked as the last outgoing message of a session in MsgService.
 * The helpers are package-visible and static so other test classes can use them too.
 */
package app.lorvoza.com.saas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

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

    /**
     * The team id in which homeWithChats delivers the peer's message, making it the second recent
     * contact.
     */
    static final String TEAM = "t_lorvoza_1";

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    /**
     * Each test starts as a new process, with seed server data and an empty IM state.
     */
    @Before
    public void freshProcess() {
        AppHost.freshProcess();
        StubServer.reset();
        com.netease.nimlib.standin.NimStandIn.reset();
    }

    /** The contacts tab of the seeded account, with a chat from the peer and one in the team. */
    static MainActivity homeWithChats() throws Exception {
        MainActivity main = ContactsTest.contactsTab(SaasData.SEED_TEL);
        String peer = StubServer.data().openId("lorvoza", ContactsTest.PEER_TEL);
        // A P2P message uses the peer's open id as its session and a team message uses the team
        // id; both are delivered as coming from the peer.
        NimStandIn.deliverIncomingMessage(peer, MessageBuilder.createTextMessage(peer, SessionTypeEnum.P2P, "在吗"));
        NimStandIn.deliverIncomingMessage(peer, MessageBuilder.createTextMessage(TEAM, SessionTypeEnum.Team, "开会"));
        // Lets the deliveries reach the recent-contact list on the main looper.
        AppHost.runFor(200);
        return main;
    }

    static IMMessage lastSent(String session, SessionTypeEnum type) {
        IMMessage last = NIMClient.getService(MsgService.class).queryLastMessage(session, type);
        // Returns null unless the session's last message went out, so an incoming message never
        // counts as sent.
        return last != null && last.getDirect() == MsgDirectionEnum.Out ? last : null;
    }

    static void tapRecent(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches on getName_cn, so every adapter item must be a ContractsItem.
            if (name.equals(((app.lorvoza.com.saas.lib_base.entity.ContractsItem) list.getAdapter().getItem(i)).getName_cn())) {
                // setSelection scrolls the row into view; its child index is then the position
                // minus the first visible position. Only the first match is tapped, and a missing
                // name throws.
                list.setSelection(i);
                AppHost.runFor(50);
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                AppHost.runFor(100);
                return;
            }
        }
        throw new AssertionError(name + " not in the list");
    }

    @Test
    public void j29ShareACardToAPersonAndATeamAndFilesFromAnotherApp() throws Exception {
        MainActivity main = homeWithChats();
        String peer = StubServer.data().openId("lorvoza", ContactsTest.PEER_TEL);
        Activity profile = ContactsTest.openProfile(main, "王五");
        AppHost.shown(profile, R.id.iv_more).performClick();
        // Picks the share-business-card entry from the profile's more menu.
        ContactsTest.tapInDialog(profile.getString(R.string.share_business_card));
        // The picker's intent is kept because receiveResult needs it to return the result to the
        // profile.
        Intent picker = ContactsTest.nextIntent();
        Activity transmit = AppHost.start(picker);
        ListView recents = AppHost.shown(transmit, R.id.lv_recentcontracters);
        // Two recents: the peer and TEAM.
        AppHost.waitUntil(() -> recents.getAdapter().getCount() == 2);
        tapRecent(recents, "李四");
        tapRecent(recents, "项目群");
        // Selecting asks for confirmation in an AlertDialog, and the positive button sends.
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
        // A forwarded card arrives as a custom message in each chosen session.
        assertEquals(MsgTypeEnum.custom, lastSent(peer, SessionTypeEnum.P2P).getMsgType());
        assertEquals(MsgTypeEnum.custom, lastSent(TEAM, SessionTypeEnum.Team).getMsgType());
        // the chat with the peer opens and shows the card's row
        com.netease.nim.demo.session.SessionHelper.startP2PSession(main, peer);
        Activity withPeer = AppHost.next();
        // The newest row of the chat must be the card.
        android.view.View row = ChatTest.lastRow(AppHost.shown(withPeer, R.id.recycler_view));
        AppHost.shown(row.findViewById(R.id.businesscard));
        assertEquals("王五", ((TextView) AppHost.shown(row.findViewById(R.id.businesscard_tv_name_cn))).getText().toString());
        // Closes the chat before the next share starts.
        withPeer.finish();

        // another app shares a picture: one tap on a recent contact and a confirmation send it
        File picture = File.createTempFile("photo", ".png");
        sendFromAnotherApp(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture)), "李四");
        assertEquals(MsgTypeEnum.image, lastSent(peer, SessionTypeEnum.P2P).getMsgType());
        // After sending, the share opens the chat with the chosen contact, passing the contact's
        // open id under "account".
        Intent chat = ContactsTest.nextIntent();
        assertEquals(peer, chat.getStringExtra("account"));
        assertTrue(chat.getComponent().getClassName().endsWith("P2PMessageActivity"));

        // another app hands over two pictures at once: the team's chat opens with both
        ArrayList<Uri> pictures = new ArrayList<>();
        pictures.add(Uri.fromFile(File.createTempFile("photo", ".png")));
        pictures.add(Uri.fromFile(File.createTempFile("photo", ".png")));
        sendFromAnotherApp(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, pictures), "项目群");
        // next brings up the team chat that the share opened.
        android.support.v7.widget.RecyclerView rows = AppHost.shown(AppHost.next(), R.id.recycler_view);
        ChatTest.assertPictureShown(ChatTest.lastRow(rows));
        // The row before the last holds the first picture: two URIs give two picture rows.
        ChatTest.assertPictureShown(rows.getLayoutManager().findViewByPosition(rows.getAdapter().getItemCount() - 2));
    }

    /** Another app hands {@code send} to the app that declares it; it goes to the recent chat {@code name}. */
    static void sendFromAnotherApp(Intent send, String name) throws Exception {
        // Setting the package and then the resolved activity name makes the intent explicit,
        // matching what the system would pick from the declared intent filters; when nothing
        // matches, resolveActivity yields null and the test fails here.
        send.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        send.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(send, 0).activityInfo.name);
        Activity shared = AppHost.start(send);
        ListView recents = shared.findViewById(R.id.lv_recentcontracters);
        // The recents load asynchronously; both the peer and TEAM must be listed before a row is
        // tapped.
        AppHost.waitUntil(() -> recents.getAdapter().getCount() == 2);
        tapRecent(recents, name);
        // Confirming sends at once; nothing is returned for a result here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runFor(100);
    }

    @Test
    public void j29ForwardAMessageFromAChatToAPersonAndATeam() throws Exception {
        MainActivity main = homeWithChats();
        // The sender's own open id, which the peer sees as the sender.
        String me = StubServer.data().openId("lorvoza", SaasData.SEED_TEL);
        String peer = StubServer.data().openId("lorvoza", ContactsTest.PEER_TEL);
        com.netease.nim.demo.session.SessionHelper.startP2PSession(main, peer);
        Activity chat = AppHost.next();
        // Opens the menu of the last row, the peer's message, and chooses forward.
        ChatTest.menuOf(ChatTest.lastRow(AppHost.shown(chat, R.id.recycler_view)));
        ChatTest.pick("转发");
        // The chat starts the picker for a result, so nextForResult is used.
        Activity transmit = AppHost.nextForResult();
        ListView recents = AppHost.shown(transmit, R.id.lv_recentcontracters);
        AppHost.waitUntil(() -> recents.getAdapter().getCount() == 2);
        tapRecent(recents, "李四");
        tapRecent(recents, "项目群");
        AppHost.shown(transmit, R.id.btnSelect).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runFor(100);
        // Hands the picker's result to the chat, which then sends the copies.
        AppHost.returnResult(chat, transmit);
        AppHost.runFor(100);
        // the colleague gets the message in the chat with the sender and in the team
        ChatTest.enterAs(ContactsTest.PEER_TEL);
        MsgService history = NIMClient.getService(MsgService.class);
        // In both sessions the last message is the forwarded text, sent from the forwarder's
        // account with the original content.
        for (IMMessage got : new IMMessage[]{history.queryLastMessage(me, SessionTypeEnum.P2P), history.queryLastMessage(TEAM, SessionTypeEnum.Team)}) {
            assertEquals(me + ": 在吗", got.getFromAccount() + ": " + got.getContent());
        }
    }

    /** On the messages tab, the shown icon of its bar drawn from {@code iconRes}. */
    static android.view.View messagesTabIcon(MainActivity main, int iconRes) {
        ((com.flyco.tablayout.CommonTabLayout) main.findViewById(R.id.tab_layout)).getChildAt(0).performClick();
        // Tab 0 is the messages tab; 300 ms let the tab switch and its bar show.
        AppHost.runFor(300);
        // Icons are matched by the resource their drawable was created from, read from the
        // drawable shadow, and only among image views that are shown.
        return AppHost.shown(find(main.getWindow().getDecorView(), v -> v instanceof android.widget.ImageView && v.isShown()
                && ((android.widget.ImageView) v).getDrawable() != null
                && Shadows.shadowOf(((android.widget.ImageView) v).getDrawable()).getCreatedFromResId() == iconRes));
    }

    static android.view.View find(android.view.View root, java.util.function.Predicate<android.view.View> test) {
        // Depth-first, a parent before its children; the first match wins, and null means nothing
        // matched.
        if (test.test(root)) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static com.netease.nimlib.sdk.team.TeamService teams() {
        return NIMClient.getService(com.netease.nimlib.sdk.team.TeamService.class);
    }

    static boolean inTeam(String teamId, String account) {
        com.netease.nimlib.sdk.team.model.TeamMember m = teams().queryTeamMemberBlock(teamId, account);
        // A record alone is not enough: isInTeam must also hold, and a missing record counts as
        // not in the team.
        return m != null && m.isInTeam();
    }

    /** The member picker for adding to {@code teamId}, as the team settings open it. */
    static Activity addMembersTo(Activity from, String teamId, boolean needVerify, int recentRows) throws Exception {
        // Goes through the same route service the team settings use; needVerify decides whether an
        // invitation needs the owner's approval.
        unnamed.RouteNavigator.getInstance().getService(app.lorvoza.com.saas.lib_base.arouter.route_provider.INimModuleService.class)
                .addMember(teamId, from, 0, needVerify);
        Activity picker = AppHost.next();
        ListView recents = AppHost.shown(picker, R.id.lv_recentcontracters);
        // recentRows is the number of rows the caller expects the picker to list once loaded.
        AppHost.waitUntil(() -> recents.getAdapter().getCount() == recentRows);
        return picker;
    }

    @Test
    public void j30CreateATeamFromRecentContactsAndAddAMember() throws Exception {
        MainActivity main = homeWithChats();
        String me = StubServer.data().openId("lorvoza", SaasData.SEED_TEL);
        String peer = StubServer.data().openId("lorvoza", ContactsTest.PEER_TEL);
        // ic_input_add is the create-team icon on the messages tab bar.
        messagesTabIcon(main, android.R.drawable.ic_input_add).performClick();
        Activity picker = AppHost.next();
        assertEquals("RecentContractersActivity", picker.getClass().getSimpleName());
        ListView recents = AppHost.shown(picker, R.id.lv_recentcontracters);
        // This picker lists a single recent row, the peer.
        AppHost.waitUntil(() -> recents.getAdapter().getCount() == 1);
        tapRecent(recents, "李四");
        AppHost.shown(picker, R.id.btnSelect).performClick();
        // The seed holds two t_lorvoza teams, so a third team means creation has finished.
        AppHost.waitUntil(() -> teams().queryTeamListBlock().size() == 3);
        com.netease.nimlib.sdk.team.model.Team created = null;
        for (com.netease.nimlib.sdk.team.model.Team t : teams().queryTeamListBlock()) {
            // The created team is the one whose id lacks the seeded prefix; the loop keeps the
            // last such team.
            if (!t.getId().startsWith("t_lorvoza")) {
                created = t;
            }
        }
        assertNotNull(created);
        // The name joins the members' names with commas, the creator's first.
        assertEquals("张三,李四", created.getName());
        assertTrue(inTeam(created.getId(), me) && inTeam(created.getId(), peer));
        // the IM answers the creation on the main looper: the team's chat opens then
        AppHost.runFor(100);
        assertEquals("TeamMessageActivity", AppHost.next().getClass().getSimpleName());

        // adding a member to a team that needs no verification puts them in at once
        Activity invite = addMembersTo(main, "t_lorvoza_2", false, 1);
        tapRecent(invite.findViewById(R.id.lv_recentcontracters), "李四");
        AppHost.shown(invite, R.id.btnSelect).performClick();
        AppHost.waitUntil(() -> inTeam("t_lorvoza_2", peer));
    }

    @Test
    public void invitationsNeedVerificationWhenAskedAndStopAtTheGroupSizeLimit() throws Exception {
        MainActivity main = homeWithChats();
        String peer = StubServer.data().openId("lorvoza", ContactsTest.PEER_TEL);
        // With needVerify true, selecting brings up a dialog asking for a reason.
        Activity invite = addMembersTo(main, "t_lorvoza_2", true, 1);
        tapRecent(invite.findViewById(R.id.lv_recentcontracters), "李四");
        AppHost.shown(invite, R.id.btnSelect).performClick();
        AppHost.runFor(100);
        android.app.Dialog reason = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.EditText text = reason.findViewById(R.id.content_update);
        AppHost.shown(text).setText("一起做项目");
        AppHost.shown(reason.findViewById(R.id.comfirm)).performClick();
        // The toast reports that the invitation awaits approval; the peer is not in the team yet.
        AppHost.waitUntil(() -> "邀请入群成功，请等待管理员审核".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertTrue(!inTeam("t_lorvoza_2", peer));
        // The invitation is posted as the team's last message, whose remote extension carries type
        // 1002 and the invite_id that InvitedActivity takes later.
        IMMessage tip = NIMClient.getService(MsgService.class).queryLastMessage("t_lorvoza_2", SessionTypeEnum.Team);
        assertEquals(1002, tip.getRemoteExtension().get("type"));
        assertNotNull(tip.getRemoteExtension().get("invite_id"));

        // a team at the company's size limit (group/config) takes no one more
        StubServer.data().setGroupMaxUsers("lorvoza", 3);
        // A chat from this colleague makes them a second recent contact for the next picker.
        NimStandIn.deliverIncomingMessage(StubServer.data().openId("lorvoza", "13800000003"),
                MessageBuilder.createTextMessage(StubServer.data().openId("lorvoza", "13800000003"), SessionTypeEnum.P2P, "hi"));
        Activity full = addMembersTo(main, "t_lorvoza_1", false, 2);
        tapRecent(full.findViewById(R.id.lv_recentcontracters), "赵六");
        AppHost.shown(full, R.id.btnSelect).performClick();
        // TEAM is at the limit of 3, so the invitation is refused with a toast and the colleague
        // stays out.
        AppHost.waitUntil(() -> "群人数已达上限，无法邀请".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertTrue(!inTeam("t_lorvoza_1", StubServer.data().openId("lorvoza", "13800000003")));
    }

    /** Invites the peer into t_lorvoza_2 (owner 赵六) with verification; returns the invite id. */
    static String inviteWithVerification(MainActivity main) throws Exception {
        // The same steps as the test above; the tip's invite_id is read once the tip has arrived.
        Activity invite = addMembersTo(main, "t_lorvoza_2", true, 1);
        tapRecent(invite.findViewById(R.id.lv_recentcontracters), "李四");
        AppHost.shown(invite, R.id.btnSelect).performClick();
        AppHost.runFor(100);
        android.app.Dialog reason = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) reason.findViewById(R.id.content_update)).setText("一起做项目");
        reason.findViewById(R.id.comfirm).performClick();
        AppHost.waitUntil(() -> NIMClient.getService(MsgService.class).queryLastMessage("t_lorvoza_2", SessionTypeEnum.Team) != null);
        return (String) NIMClient.getService(MsgService.class).queryLastMessage("t_lorvoza_2", SessionTypeEnum.Team)
                .getRemoteExtension().get("invite_id");
    }

    /** The invitation screen as the team chat's tip opens it. */
    static Activity invitation(String inviteId, String teamId) throws Exception {
        // Opens InvitedActivity directly with the extras the tip would pass.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), app.lorvoza.com.saas.module_contact.activity.InvitedActivity.class);
        intent.putExtra("inviteId", inviteId);
        intent.putExtra("teamId", teamId);
        return AppHost.start(intent);
    }

    @Test
    public void j31TheOwnerApprovesAnInvitationThatNeedsVerification() throws Exception {
        MainActivity main = homeWithChats();
        String peer = StubServer.data().openId("lorvoza", ContactsTest.PEER_TEL);
        String inviteId = inviteWithVerification(main);
        assertNotNull(inviteId);

        // the team's owner signs in and opens the invitation
        AppHost.freshProcess();
        AppHost.signIn("13800000003");
        AppHost.enterCompany("lorvoza");
        Activity invited = invitation(inviteId, "t_lorvoza_2");
        android.widget.TextView inviter = invited.findViewById(R.id.tv_inviter);
        // The inviter's name loads asynchronously; once it shows, the other fields are checked.
        AppHost.waitUntil(() -> "张三".equals(inviter.getText().toString()));
        AppHost.shown(inviter);
        assertEquals("李四", ((android.widget.TextView) AppHost.shown(invited, R.id.tv_invitee)).getText().toString());
        assertEquals("一起做项目", ((android.widget.TextView) AppHost.shown(invited, R.id.tv_invite_msg)).getText().toString());
        android.widget.GridView people = AppHost.shown(invited, R.id.listview);
        // One invitee in the grid.
        assertEquals(1, people.getAdapter().getCount());
        // Approving puts the invitee into the team and closes the screen.
        AppHost.shown(invited, R.id.btn_join).performClick();
        AppHost.waitUntil(() -> inTeam("t_lorvoza_2", peer));
        AppHost.waitUntil(invited::isFinishing);

        // opened again: everyone invited is in, nothing more to approve
        Activity again = invitation(inviteId, "t_lorvoza_2");
        android.widget.TextView invitee = again.findViewById(R.id.tv_invitee);
        AppHost.waitUntil(() -> "李四".equals(invitee.getText().toString()));
        // On reopening, join is no longer clickable because no one is left to approve.
        assertTrue(!AppHost.shown(again, R.id.btn_join).isClickable());

        // a team the IM does not know (dismissed meanwhile): its member list comes back empty, the invitation still shows
        Activity gone = invitation(inviteId, "t_gone");
        android.widget.TextView goneInvitee = gone.findViewById(R.id.tv_invitee);
        // The invitee still shows although the team's member list is empty.
        AppHost.waitUntil(() -> "李四".equals(goneInvitee.getText().toString()));
        AppHost.shown(goneInvitee);
    }

    @Test
    public void j32TheTeamQrCodeIsIssuedShownAndScansBackToTheTeam() throws Exception {
        MainActivity main = homeWithChats();
        // a team that takes members only on application has no QR code
        com.netease.nimlib.sdk.team.model.Team team = teams().queryTeamBlock(TEAM);
        com.netease.nim.demo.team.activity.TeamQrcodeSettingActivity.start(main, TEAM, team.getName(), team);
        Activity none = AppHost.next();
        AppHost.shown(none, R.id.iv_nodata);
        assertTrue(!none.findViewById(R.id.ll_hasdata).isShown());

        // the owner lets anyone join, as the team settings do, and opens it again
        teams().updateTeam(TEAM, com.netease.nimlib.sdk.team.constant.TeamFieldEnum.VerifyType,
                com.netease.nimlib.sdk.team.constant.VerifyTypeEnum.Free);
        // Lets the update land on the main looper; the team is queried again so the screen gets
        // the new verify type.
        AppHost.runFor(100);
        team = teams().queryTeamBlock(TEAM);
        com.netease.nim.demo.team.activity.TeamQrcodeSettingActivity.start(main, TEAM, team.getName(), team);
        Activity qr = AppHost.next();
        android.widget.TextView expire = qr.findViewById(R.id.tv_expire);
        // The expiry text is set only once the server has issued the code.
        AppHost.waitUntil(() -> expire.getText().toString().endsWith("前）有效"));
        // The expiry is today plus 7 days (7 × 24 × 3600 × 1000 ms), formatted with the CHINA
        // locale as the screen shows it.
        String day = new java.text.SimpleDateFormat("yyyy年MM月dd日", java.util.Locale.CHINA)
                .format(new java.util.Date(System.currentTimeMillis() + 7L * 24 * 3600 * 1000));
        assertEquals("该二维码7天内（" + day + "前）有效", AppHost.shown(expire).getText().toString());
        assertEquals("项目群", ((android.widget.TextView) AppHost.shown(qr, R.id.tv_teamname)).getText().toString());
        android.widget.ImageView image = AppHost.shown(qr, R.id.imageview_qrcode);
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
        // The shown bitmap's pixels are decoded with ZXing, so the test reads what a scanner
        // would.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String url = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(
                        bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertTrue(url, url.startsWith("lorvoza://im_message/team/qrcode?group_code="));
        // The group code is everything after the first '='.
        String code = url.substring(url.indexOf('=') + 1);
        // Resolves the code through the app's own ApiManager against the stub server, blocking for
        // the first result.
        com.google.gson.JsonObject scanned = unnamed.ApiManager.getInstance().getQrcodeScanMessage(code).toBlocking().first();
        assertEquals(TEAM, scanned.getAsJsonObject("result").get("group_id").getAsString());
        assertEquals("张三", scanned.getAsJsonObject("result").getAsJsonObject("inviter").get("name_cn").getAsString());
    }

    static int rows(android.widget.ListView list) {
        // A list with no adapter yet counts as 0 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void j28GlobalSearchFindsContactsDepartmentsGroupsMessagesAndLightAppsWithTheirMoreScreens() throws Exception {
        MainActivity main = homeWithChats();
        // Three colleagues send a matching message, and one of them sends a second below.
        for (String tel : new String[]{"13800000002", "13800000003", "13800000004"}) {
            String from = StubServer.data().openId("lorvoza", tel);
            NimStandIn.deliverIncomingMessage(from, MessageBuilder.createTextMessage(from, SessionTypeEnum.P2P, "明天开会吗"));
        }
        String twice = StubServer.data().openId("lorvoza", "13800000002");
        NimStandIn.deliverIncomingMessage(twice, MessageBuilder.createTextMessage(twice, SessionTypeEnum.P2P, "开会改到三点"));
        for (int i = 0; i < 3; i++) {
            // Three more departments, with ids 20, 21 and 22.
            StubServer.data().addDepartment("lorvoza", 20 + i, 1, "研发" + (i + 1) + "组");
        }
        // the light apps of the workbench, as the workbench tab caches them
        StringBuilder apps = new StringBuilder("{\"result\":{\"workbench\":[{\"group_type\":1,\"members\":[");
        for (int i = 1; i <= 4; i++) {
            apps.append(i > 1 ? "," : "").append("{\"name\":\"审批").append(i).append("\",\"avatar\":\"\",\"scheme\":\"lorvoza://appinfo?app_id=a")
                    .append(i).append("&resource=\"}");
        }
        apps.append("]}]}}");
        // Written under the current scene id, the key under which the workbench cache is read
        // back.
        unnamed.AppFileUtils.writeTextToInternalFile(main, "json_for_work_bench", unnamed.SpUtils.getCurrentUserSceneId(), apps.toString());

        messagesTabIcon(main, android.R.drawable.ic_menu_search).performClick();
        Activity search = AppHost.next();
        assertEquals("GlobalSearchActivity", search.getClass().getSimpleName());

        ContactsTest.type(search, "工程师");
        ListView contacts = search.findViewById(R.id.lv_contacts);
        // A section with more matches than it shows has 5 rows: row 0 is its title, rows 1 to 3
        // the first matches and row 4 the more entry.
        AppHost.waitUntil(() -> rows(contacts) == 5);
        AppHost.shown(contacts);
        contacts.performItemClick(null, 4, 4);
        // The more screen lists six matching contacts plus one more row.
        assertEquals(6 + 1, rows(AppHost.shown(AppHost.next(), R.id.lv_content)));

        ContactsTest.type(search, "研发");
        ListView departments = search.findViewById(R.id.lv_department);
        AppHost.waitUntil(() -> rows(departments) == 5);
        departments.performItemClick(null, 4, 4);
        assertEquals("DepartmentListActivity", AppHost.next().getClass().getSimpleName());
        departments.performItemClick(null, 1, 1);
        assertEquals("DepartmentActivity", AppHost.next().getClass().getSimpleName());

        ContactsTest.type(search, "项目");
        ListView groups = search.findViewById(R.id.lv_group);
        // A single team matches, so there is no more row: the title and the team.
        AppHost.waitUntil(() -> rows(groups) == 2);
        AppHost.shown(groups);
        groups.performItemClick(null, 1, 1);
        Intent teamChat = ContactsTest.nextIntent();
        assertTrue(teamChat.getComponent().getClassName().endsWith("TeamMessageActivity"));

        ContactsTest.type(search, "开会");
        ListView messages = search.findViewById(R.id.lv_message_gs);
        // The team and three P2P chats match, so a more entry is present.
        AppHost.waitUntil(() -> rows(messages) == 5);
        AppHost.shown(messages);
        messages.performItemClick(null, 4, 4);
        Activity moreMessages = AppHost.next();
        assertEquals("MoreMessageActivity", moreMessages.getClass().getSimpleName());
        ListView allMessages = AppHost.shown(moreMessages, R.id.lv_message);
        AppHost.waitUntil(() -> rows(allMessages) >= 4);
        // a chat with two matches lists them; a tap shows one in the chat's history
        for (int i = 0; i < rows(allMessages); i++) {
            // The chat with a count of 2 belongs to the colleague who sent two matching messages.
            if (((com.netease.nim.demo.contact.core.item.MsgItem) allMessages.getAdapter().getItem(i)).getRecord().getCount() == 2) {
                allMessages.performItemClick(null, i, i);
            }
        }
        ListView matches = AppHost.shown(AppHost.next(), R.id.lv_message);
        assertEquals(2, rows(matches));
        matches.performItemClick(null, 0, 0);
        android.support.v7.widget.RecyclerView history = AppHost.shown(AppHost.next(), R.id.recycler_view);
        // The history opened from a match holds two rows.
        AppHost.waitUntil(() -> history.getAdapter().getItemCount() == 2);

        ContactsTest.type(search, "审批");
        ListView lightApps = search.findViewById(R.id.lv_light_app);
        // Four apps give the title, three rows and the more row; the more screen lists all four.
        AppHost.waitUntil(() -> rows(lightApps) == 5);
        AppHost.shown(lightApps);
        lightApps.performItemClick(null, 4, 4);
        Activity moreApps = AppHost.next();
        assertEquals(4, rows(AppHost.shown(moreApps, R.id.listview)));
    }

    @Test
    public void forwardingTakesAtMostNineTargetsAndAShareAtMostNineFiles() throws Exception {
        // Two more colleagues, so the recent list reaches ten candidates.
        for (String tel : new String[]{"13900000021", "13900000022"}) {
            StubServer.data().addAccount("+86", tel, null, "同事" + tel.substring(9));
            StubServer.data().addMember("lorvoza", tel, "");
        }
        MainActivity main = homeWithChats();
        java.util.List<String> names = new ArrayList<>();
        // These seven chats, the peer's and TEAM's from homeWithChats and t_lorvoza_2 below make
        // ten recent contacts.
        for (String tel : new String[]{"13800000002", "13800000003", "13800000004", "13800000005", "13800000006",
                "13900000021", "13900000022"}) {
            String from = StubServer.data().openId("lorvoza", tel);
            NimStandIn.deliverIncomingMessage(from, MessageBuilder.createTextMessage(from, SessionTypeEnum.P2P, "hi"));
        }
        NimStandIn.deliverIncomingMessage(StubServer.data().openId("lorvoza", "13800000003"),
                MessageBuilder.createTextMessage("t_lorvoza_2", SessionTypeEnum.Team, "hi"));
        AppHost.runFor(200);
        Activity profile = ContactsTest.openProfile(main, "王五");
        AppHost.shown(profile, R.id.iv_more).performClick();
        ContactsTest.tapInDialog(profile.getString(R.string.share_business_card));
        Activity transmit = AppHost.start(ContactsTest.nextIntent());
        ListView recents = transmit.findViewById(R.id.lv_recentcontracters);
        AppHost.waitUntil(() -> recents.getAdapter().getCount() == 10);
        for (int i = 0; i < 10; i++) {
            names.add(((app.lorvoza.com.saas.lib_base.entity.ContractsItem) recents.getAdapter().getItem(i)).getName_cn());
        }
        // Tapping all ten: the tenth is refused with a toast, and nine stay selected.
        for (String name : names) {
            tapRecent(recents, name);
        }
        // The selection is held statically in TransmitShareData, which the pickers share.
        assertEquals(9, app.lorvoza.com.saas.module_contact.utils.TransmitShareData.getSelected().size());
        assertEquals("最多可一次转发给9个人或群组", String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("确定(9)", ((android.widget.Button) AppHost.shown(transmit, R.id.btnSelect)).getText().toString());

        // another app shares ten files at once: refused with an explanation
        ArrayList<Uri> files = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            files.add(Uri.fromFile(File.createTempFile("doc" + i, ".txt")));
        }
        // Ten files, one more than the limit of nine.
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        send.setClass(RuntimeEnvironment.getApplication(), app.lorvoza.com.saas.module_contact.activity.TransmitActivity.class);
        Activity tooMany = AppHost.start(send);
        // TransmitActivity finishes at once and starts a separate refusal screen.
        assertTrue(tooMany.isFinishing());
        Activity refusal = AppHost.next();
        assertEquals("MoreThanNineActivity", refusal.getClass().getSimpleName());
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("一次最多只能分享9个文件，请重新选择", Shadows.shadowOf(explain).getMessage().toString());
        explain.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runFor(100);
        // Confirming the explanation closes the refusal screen.
        assertTrue(refusal.isFinishing());
    }

    @Test
    public void j29PickersChooseFromTheDirectoryADepartmentAndTheTeams() throws Exception {
        MainActivity main = homeWithChats();
        Activity profile = ContactsTest.openProfile(main, "王五");
        AppHost.shown(profile, R.id.iv_more).performClick();
        ContactsTest.tapInDialog(profile.getString(R.string.share_business_card));
        Intent asked = ContactsTest.nextIntent();
        Activity transmit = AppHost.start(asked);

        // Opens the directory picker; the selection made so far is kept in TransmitShareData.
        AppHost.shown(transmit, R.id.ll_person).performClick();
        Activity directory = AppHost.next();
        ListView people = AppHost.shown(directory, R.id.lv_linkman);
        AppHost.waitUntil(() -> rows(people) == 9);
        AppHost.shown(directory, R.id.letterview);
        tapRecent(people, "赵六");
        for (int i = 0; i < rows(people); i++) {
            app.lorvoza.com.saas.lib_base.entity.ContractsItem row = (app.lorvoza.com.saas.lib_base.entity.ContractsItem) people.getAdapter().getItem(i);
            // An obj_type of 1 marks a department row; tapping the department of that name opens
            // its members.
            if (row.getObj_type() == 1 && "研发部".equals(row.getDepartment())) {
                people.setSelection(i);
                AppHost.runFor(50);
                // Every matching row is tapped; one is expected.
                people.performItemClick(people.getChildAt(i - people.getFirstVisiblePosition()), i, i);
            }
        }
        Activity department = AppHost.next();
        ListView members = AppHost.shown(department, R.id.lv_linkman);
        AppHost.waitUntil(() -> rows(members) == 3);
        tapRecent(members, "李四");

        // Opens the team picker on top of the earlier pickers.
        AppHost.shown(transmit, R.id.ll_group).performClick();
        Activity teamPicker = AppHost.next();
        ListView teamList = AppHost.shown(teamPicker, R.id.listview);
        AppHost.waitUntil(() -> rows(teamList) == 2);
        tapRecent(teamList, "市场群");
        // Three chosen across three pickers: one from the directory, one from the department and
        // one team.
        assertEquals(3, app.lorvoza.com.saas.module_contact.utils.TransmitShareData.getSelected().size());
        assertEquals("确定(3)", ((android.widget.Button) AppHost.shown(teamPicker, R.id.btnSelect)).getText().toString());

        AppHost.shown(teamPicker, R.id.btnSelect).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runFor(100);
        // Confirming in the last picker finishes the whole chain, and transmit's result goes back
        // to the profile.
        assertTrue(directory.isFinishing() && department.isFinishing() && teamPicker.isFinishing() && transmit.isFinishing());
        Shadows.shadowOf(profile).receiveResult(asked, Shadows.shadowOf(transmit).getResultCode(),
                Shadows.shadowOf(transmit).getResultIntent());
        AppHost.runFor(100);
        // Each of the three targets received the card as a custom message.
        assertEquals(MsgTypeEnum.custom, lastSent(StubServer.data().openId("lorvoza", "13800000003"), SessionTypeEnum.P2P).getMsgType());
        assertEquals(MsgTypeEnum.custom, lastSent(StubServer.data().openId("lorvoza", ContactsTest.PEER_TEL), SessionTypeEnum.P2P).getMsgType());
        assertEquals(MsgTypeEnum.custom, lastSent("t_lorvoza_2", SessionTypeEnum.Team).getMsgType());
    }
}
