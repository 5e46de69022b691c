/*
 * Robolectric tests for the screens reached from a chat: the notification settings list, the
 * chat's files grid and a notice card's detail, joining a team from a scanned QR link, and the
 * picture viewer with saving and the big picture screen. The server starts once for the class, and
 * before each test ChatTest's helper sets up a fresh process and IM state. Most tests sign the
 * peer in first and then the seeded account, so messages sent from the peer arrive at the
 * signed-in user. Screens are opened by route or through SessionHelper, taken with AppHost.next,
 * and checked through their shown views.
 */
package app.lorvoza.com.saas;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.Switch;

import app.lorvoza.com.saas.main.MainActivity;

import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.uikit.session.extention.CardAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.standin.NimStandIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import stubserver.SaasData;
import unnamed.LightAppChatHelper;
import unnamed.RouteNavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J37-J39: the chat's side screens: chat files and message detail, image viewing, and the
 * message notification settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Reuses ChatTest's class setup, so the peer account and its membership exist in the
        // server data for every test here.
        ChatTest.startServer();
    }

    @Before
    public void freshProcess() {
        // Each test starts with no activities and no IM messages, so exact counts such as three
        // grid items or a single notification hold.
        ChatTest.freshProcessAndIm();
    }

    /**
     * Joins each laid-out child's visible, non-empty texts with "|" into one string per row. Only
     * rows the ListView has created as children count, so the list must be shown and laid out
     * first. A switch row with only a label yields just that label, which is how strings like
     * "[新消息通知, 振动, 声音]" are formed.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join("|", ChatTest.texts(list.getChildAt(i))));
        }
        return rows;
    }

    @Test
    public void notificationSettingsToggleWhatTheImDoes() throws Exception {
        // Signing the peer in first only yields its IM account; the second call leaves the seeded
        // account signed in for the rest of the test.
        String peer = ChatTest.enterAs(ChatTest.PEER_TEL);
        String me = ChatTest.enterAs(SaasData.SEED_TEL);
        MainActivity main = ChatTest.home();
        RouteNavigator.getInstance().build("/module_im/activity_setting_ex").navigation();
        // AppHost.next returns the activity that the router call just started.
        Activity settings = AppHost.next();
        assertEquals("SettingsExActivity", settings.getClass().getSimpleName());
        ListView list = AppHost.shown(settings, R.id.listView);
        // Gives the list time to fill its rows before they are read.
        AppHost.runFor(200);
        assertEquals("[新消息通知, 振动, 声音]", rows(list).toString());

        // sound off: stored and handed to the IM
        ChatTest.find(AppHost.shown(list.getChildAt(2)), Switch.class).performClick();
        // The third row (index 2) is the sound row; its switch writes ring into the stored status
        // config.
        assertFalse(UserPreferences.getStatusConfig().ring);

        // notifications off: the sub-settings go, and a message in the background posts nothing
        ChatTest.find(list.getChildAt(0), Switch.class).performClick();
        // With notifications off the list is laid out again with only its first row, so index 2
        // does not exist until notifications are turned back on.
        AppHost.runFor(200);
        assertEquals("[新消息通知]", rows(list).toString());
        assertFalse(UserPreferences.getNotificationToggle());
        // Puts the app in the background, where an arriving message would otherwise post a
        // notification; in the foreground none is posted, and the zero count below would prove
        // nothing.
        LightAppChatHelper.onAppBackground();
        NimStandIn.send(peer, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "在吗"));
        AppHost.runFor(200);
        // Robolectric's NotificationManager shadow records every notification posted, so its count
        // shows what the IM side posted.
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, Shadows.shadowOf(manager).getAllNotifications().size());

        // and on again: the rows come back with their stored values, notifications are posted
        ChatTest.find(list.getChildAt(0), Switch.class).performClick();
        AppHost.runFor(200);
        assertEquals("[新消息通知, 振动, 声音]", rows(list).toString());
        // The sound switch comes back unchecked, read from the value stored when sound was turned
        // off.
        assertFalse(ChatTest.find(list.getChildAt(2), Switch.class).isChecked());
        NimStandIn.send(peer, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "回个话"));
        AppHost.runFor(200);
        // Exactly one: the message sent while notifications were off left nothing behind.
        assertEquals(1, Shadows.shadowOf(manager).getAllNotifications().size());
        assertTrue(UserPreferences.getNotificationToggle());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void chatFilesAndMessageDetail() throws Exception {
        String peer = ChatTest.enterAs(ChatTest.PEER_TEL);
        String me = ChatTest.enterAs(SaasData.SEED_TEL);
        // Registers an account whose extension carries type 2; the second half of the test opens
        // its chat and sends a notice card from it.
        NimStandIn.putUser("ou_notice", "通知中心", "", ChatTest.ext("type", 2));
        MainActivity main = ChatTest.home();
        NimStandIn.send(peer, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "图发你"));
        // The image and the file both reuse a small generated PNG; only the name plan.pdf makes
        // the second one a file.
        NimStandIn.send(peer, MessageBuilder.createImageMessage(me, SessionTypeEnum.P2P, ChatTest.picture(main, "f.png"), "f.png"));
        NimStandIn.send(peer, MessageBuilder.createFileMessage(me, SessionTypeEnum.P2P, ChatTest.picture(main, "plan.pdf"), "plan.pdf"));

        // the chat's bar leads to its files: a day header, the picture and the file
        SessionHelper.startP2PSession(main, peer);
        Activity chat = AppHost.next();
        Toolbar bar = ChatTest.find(chat.getWindow().getDecorView(), Toolbar.class);
        AppHost.shown(bar);
        // The toolbar menu holds the chat-files item, and performIdentifierAction runs it as a tap
        // would.
        assertEquals(chat.getString(R.string.chat_file), bar.getMenu().findItem(R.id.chat_files).getTitle().toString());
        bar.getMenu().performIdentifierAction(R.id.chat_files, 0);
        Activity files = AppHost.next();
        assertEquals("ChatFilesActivity", files.getClass().getSimpleName());
        AppHost.runFor(300);
        RecyclerView grid = AppHost.shown(files, R.id.recycler_view);
        // Three adapter items: a day header followed by the picture and the file, whose relative
        // order the test does not fix.
        assertEquals(3, grid.getAdapter().getItemCount());
        // The file sits at position 1 or 2 and the picture at the other, so 3 - file picks the
        // picture: if the file is at 1 the picture is at 2, and vice versa.
        int file = ChatTest.texts(grid.getChildAt(1)).contains("plan.pdf") ? 1 : 2;
        AppHost.shown(grid.getChildAt(3 - file)).performClick();
        assertEquals("WatchMessagePictureActivity", AppHost.next().getClass().getSimpleName());
        // a file already on the device opens in an app that shows it
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Started activities were cleared just before, so getNextStartedActivity returns the
        // intent fired by this tap.
        AppHost.shown(grid.getChildAt(file)).performClick();
        android.content.Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, open.getAction());
        // The view intent points at the sent file's local path, which exists because the file was
        // written to the cache directory.
        assertTrue(open.getData().getPath().endsWith("plan.pdf"));

        // a notice card without a link opens its detail
        IMMessage notice = ChatTest.card(me, 10);
        ((CardAttachment) notice.getAttachment()).setUrl(null);
        // Replaces the card's extension: msg_type 10 plus send_time in whole seconds, the
        // millisecond clock divided by 1000.
        notice.setRemoteExtension(ChatTest.ext("msg_type", 10, "send_time", String.valueOf(System.currentTimeMillis() / 1000)));
        // Sent from the notice account, so the card lands in that account's P2P session.
        NimStandIn.send("ou_notice", notice);
        SessionHelper.startP2PSession(main, "ou_notice");
        Activity notices = AppHost.next();
        View card = ChatTest.lastRow(AppHost.shown(notices, R.id.recycler_view));
        // The card's URL was set to null, so tapping its content opens the detail screen instead
        // of a link.
        card.findViewById(R.id.message_item_content).performClick();
        Activity detail = AppHost.next();
        assertEquals("MessageDetailActivity", detail.getClass().getSimpleName());
        AppHost.runFor(200);
        // Title and content come from card(me, 10), which sets message "消息10" and content "内容10".
        assertEquals("消息10", ((TextView) AppHost.shown(detail, R.id.title)).getText().toString());
        assertEquals("内容10", ((TextView) AppHost.shown(detail, R.id.content)).getText().toString());
        // The time is only checked to be on screen, not for its value.
        AppHost.shown(detail, R.id.time);
    }

    /**
     * J38: a decoded team QR link (ImageFragment hands it to UrlRouter) joins the team its code
     * names, tells the team and opens its chat; a code the server doesn't know is refused.
     */
    @Test
    public void aScannedTeamQrLinkJoinsTheTeam() throws Exception {
        // The seeded account prepares the team: it makes joining free and asks the server for the
        // team's QR code.
        ChatTest.enterAs(SaasData.SEED_TEL);
        com.netease.nimlib.sdk.team.TeamService teams = NIMClient.getService(com.netease.nimlib.sdk.team.TeamService.class);
        // Free verification lets someone who scans join without approval.
        teams.updateTeam("t_lorvoza_1", com.netease.nimlib.sdk.team.constant.TeamFieldEnum.VerifyType,
                com.netease.nimlib.sdk.team.constant.VerifyTypeEnum.Free);
        AppHost.runFor(100);
        // Blocks for the first emission of the request and reads result.group_code from the JSON
        // reply.
        String code = unnamed.ApiManager.getInstance().createQrcode("t_lorvoza_1").toBlocking().first()
                .getAsJsonObject("result").get("group_code").getAsString();
        // The peer is then signed in and plays the one who scans.
        String me = ChatTest.enterAs(ChatTest.PEER_TEL);
        MainActivity main = ChatTest.home();

        // An unknown code: the test waits until the latest toast reads "二维码已失效", and the peer
        // stays outside the team.
        unnamed.UrlRouter.open(main, unnamed.DeepLinks.qrcodeUrl("unknown"));
        AppHost.waitUntil(() -> "二维码已失效".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        // queryTeamMemberBlock gives null for someone who is not a member.
        assertEquals(null, teams.queryTeamMemberBlock("t_lorvoza_1", me));

        unnamed.UrlRouter.open(main, unnamed.DeepLinks.qrcodeUrl(code));
        // Joining happens asynchronously, so waitUntil polls until the membership appears.
        AppHost.waitUntil(() -> teams.queryTeamMemberBlock("t_lorvoza_1", me) != null);
        AppHost.runFor(200);
        Activity chat = AppHost.next();
        assertEquals("TeamMessageActivity", chat.getClass().getSimpleName());
        // The last row of the opened team chat is the tip saying the user joined by scanning the
        // QR code.
        assertTrue(ChatTest.texts(ChatTest.lastRow(AppHost.shown(chat, R.id.recycler_view))).contains("你通过扫描二维码进入群聊"));
    }

    /** A picture of a QR code holding {@code text}, as a phone's camera would have saved it. */
    private static java.io.File qrPicture(Context context, String text) throws Exception {
        // Encodes the text as a 240 by 240 QR bit matrix, the same size as the bitmap filled
        // below.
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(240, 240, android.graphics.Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                // Copies the matrix pixel by pixel: set bits become black and all others white.
                bitmap.setPixel(x, y, matrix.get(x, y) ? android.graphics.Color.BLACK : android.graphics.Color.WHITE);
            }
        }
        // A fixed name in the cache directory, so each call overwrites the previous qr.png.
        java.io.File file = new java.io.File(context.getCacheDir(), "qr.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void tapItem(String label) {
        // Requires the latest dialog to be showing. Clicks the first visible TextView whose text
        // equals the label, then lets 200 ms run. If no item matches, it fails with the dialog's
        // texts in the message.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        for (TextView item : ChatTest.all(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (item.getText().toString().equals(label)) {
                AppHost.shown(item).performClick();
                AppHost.runFor(200);
                return;
            }
        }
        throw new AssertionError("no item " + label + " in " + ChatTest.texts(dialog.getWindow().getDecorView()));
    }

    @Test
    public void imageViewerSavesAndBigPicture() throws Exception {
        String peer = ChatTest.enterAs(ChatTest.PEER_TEL);
        String me = ChatTest.enterAs(SaasData.SEED_TEL);
        MainActivity main = ChatTest.home();
        String link = "https://example.org/team?code=abc";
        // The picture is a real QR code of a link, made by qrPicture, and it is sent from the
        // peer.
        NimStandIn.send(peer, MessageBuilder.createImageMessage(me, SessionTypeEnum.P2P, qrPicture(main, link), "qr.png"));
        SessionHelper.startP2PSession(main, peer);
        Activity chat = AppHost.next();
        View row = ChatTest.lastRow(AppHost.shown(chat, R.id.recycler_view));
        row.findViewById(R.id.message_item_content).performClick();
        Activity viewer = AppHost.next();
        assertEquals("WatchMessagePictureActivity", viewer.getClass().getSimpleName());
        AppHost.runFor(500);
        android.widget.ImageView image = AppHost.shown(viewer, R.id.watch_image_view);
        // The image loads asynchronously; the long press below needs the drawable to be in place.
        AppHost.waitUntil(() -> image.getDrawable() != null);

        // a long press offers saving, which copies the picture out (reading a QR code needs the
        // drawn picture, which this host's legacy graphics do not paint)
        image.performLongClick();
        // Picks the save item from the dialog that the long press opened.
        tapItem(viewer.getString(R.string.save_to_device));
        com.netease.nimlib.sdk.msg.attachment.ImageAttachment picture = (com.netease.nimlib.sdk.msg.attachment.ImageAttachment)
                NIMClient.getService(MsgService.class).queryLastMessage(peer, SessionTypeEnum.P2P).getAttachment();
        // The copy is expected at StorageUtil.getSavePath() followed directly by the attachment's
        // file name and ".png", so the save path must end with a separator.
        java.io.File saved = new java.io.File(unnamed.StorageUtil.getSavePath() + picture.getFileName() + ".png");
        assertTrue(saved.getPath(), saved.isFile());
        // Equal length to the attachment's local file shows that the bytes were copied rather than
        // re-encoded.
        assertEquals(new java.io.File(picture.getPath()).length(), saved.length());
        // a big picture of a stored file; a tap closes it
        Activity big = AppHost.start(new android.content.Intent(main, app.lorvoza.com.saas.module_contact.activity.BigPictureActivity.class)
                .putExtra("PATH", "file://" + saved.getPath()));
        AppHost.runFor(300);
        AppHost.shown(big, R.id.iv_bigpic);
        AppHost.shown(big, R.id.container).performClick();
        // Tapping the container finishes the big picture screen.
        assertTrue(big.isFinishing());
    }
}
