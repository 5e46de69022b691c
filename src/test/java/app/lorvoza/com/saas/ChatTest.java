/*
 * Robolectric tests for the messages tab and chat sessions, plus view and message helpers that
 * ChatScreensTest also uses. Once per class a second company account is added as a member. Each
 * test begins with a fresh process and an empty IM store. enterAs signs in, enters the company,
 * names the IM user in NimStandIn and returns the account, so tests sign the peer in first to
 * learn its account and then the seeded user. Messages come from the peer through NimStandIn.send;
 * screens are opened by route or SessionHelper and taken with AppHost.next. To check the peer's
 * side, a test closes its screens and signs the peer in again in the same process.
 */
package app.lorvoza.com.saas;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.lorvoza.com.saas.main.MainActivity;
import app.lorvoza.com.saas.module_contact.activity.IMMessagesActivity;
import app.lorvoza.com.saas.module_contact.utils.TransmitShareData;

import com.netease.nim.demo.session.SessionHelper;
import com.netease.uikit.session.bean.QuoteBean;
import com.netease.uikit.session.bean.QuoteMessageBean;
import com.netease.uikit.session.bean.SendInfoBean;
import com.netease.uikit.session.extention.CardAttachment;
import com.netease.uikit.session.extention.QuoteAttachment;
import com.netease.uikit.session.extention.StickerAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.standin.NimStandIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import stubserver.SaasData;
import stubserver.StubServer;
import unnamed.LightAppChatHelper;
import unnamed.RouteNavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J35, J36: the messages tab and the chat session, with a second account of the company as the
 * peer (it signs in on this phone where a job needs it to act).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The peer's phone number; startServer adds it as an account and a company member.
     */
    static final String PEER_TEL = "13900000011";

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
        // Guarded so the account is added only once even though both this class and
        // ChatScreensTest call startServer against the same server data.
        if (!StubServer.data().isMember("lorvoza", PEER_TEL)) {
            StubServer.data().addAccount("+86", PEER_TEL, null, "李四");
            StubServer.data().addMember("lorvoza", PEER_TEL, "设计师");
        }
    }

    @Before
    public void freshProcess() {
        freshProcessAndIm();
    }

    /** A fresh app process and an IM server that knows no messages yet. */
    static void freshProcessAndIm() {
        AppHost.freshProcess();
        NimStandIn.reset();
    }

    /** Enters the company as {@code tel} and returns its IM account. */
    static String enterAs(String tel) throws Exception {
        AppHost.signIn(tel);
        // The IM account is read from im.accid in the company-entry reply.
        String account = AppHost.enterCompany("lorvoza").getAsJsonObject("im").get("accid").getAsString();
        // Gives the IM user a display name, 张三 for the seeded phone and 李四 for any other; chat
        // titles and rows show these names.
        NimStandIn.putUser(account, SaasData.SEED_TEL.equals(tel) ? "张三" : "李四", "", null);
        return account;
    }

    static MainActivity home() throws Exception {
        // Opens the main screen by route, fails if no activity started, and waits 500 ms so its
        // tabs and recent list are built.
        RouteNavigator.getInstance().build("/app/main").navigation();
        MainActivity main = (MainActivity) AppHost.next();
        assertNotNull(main);
        AppHost.runFor(500);
        return main;
    }

    static ListView recentList(FragmentActivity activity) {
        // Looks the recent-contacts fragment up by tag and falls back to the first fragment the
        // manager holds; the first ListView in that fragment's view is returned.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("tag_recent_contact");
        if (fragment == null) {
            fragment = activity.getSupportFragmentManager().getFragments().get(0);
        }
        return find(fragment.getView(), ListView.class);
    }

    /**
     * Depth-first, children in order: returns root itself if it matches, else the first match
     * found below it, or null. Unlike texts and all, hidden views are searched too.
     */
    static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Gathers visible, non-empty TextView texts in depth-first order; EditTexts count, since they
     * are TextViews.
     */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not visible hides its whole subtree, so gone rows and panels add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void messagesTabListsChatsWithUnreadCountsAndOpensThem() throws Exception {
        String peer = enterAs(PEER_TEL);
        String me = enterAs(SaasData.SEED_TEL);
        MainActivity main = home();
        NimStandIn.send(peer, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "你好"));
        NimStandIn.send(peer, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "在吗"));
        // Lets both messages arrive and the recent list refresh before it is read.
        AppHost.runFor(300);

        ListView list = AppHost.shown(recentList(main));
        // One row: both messages come from the same peer and so form one session.
        assertEquals(1, list.getAdapter().getCount());
        View row = AppHost.shown(list.getChildAt(0));
        List<String> shown = texts(row);
        assertTrue(shown.toString(), shown.contains("李四"));
        assertTrue(shown.toString(), shown.contains("在吗"));
        // The unread badge reads 2, one for each message.
        assertTrue(shown.toString(), shown.contains("2"));

        list.performItemClick(row, 0, 0);
        Activity chat = AppHost.next();
        assertEquals("P2PMessageActivity", chat.getClass().getSimpleName());
        AppHost.runFor(300);
        // Opening the chat marks the session read, so the total drops to zero.
        assertEquals(0, NIMClient.getService(MsgService.class).getTotalUnreadCount());
        RecyclerView messages = AppHost.shown(chat, R.id.recycler_view);
        assertEquals(2, messages.getAdapter().getItemCount());
        chat.finish();

        // the list as a screen of its own
        FragmentActivity screen = (FragmentActivity) AppHost.start(new Intent(main, IMMessagesActivity.class));
        AppHost.runFor(300);
        // The same single session shows when the list is opened as its own screen.
        assertEquals(1, AppHost.shown(recentList(screen)).getAdapter().getCount());

        // in the background a message posts a notification; tapping it opens that chat
        // (what the app does when its last screen stops; Robolectric's finished screens are never stopped)
        LightAppChatHelper.onAppBackground();
        NimStandIn.send(peer, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "回个电话"));
        AppHost.runFor(300);
        List<Notification> posted = Shadows.shadowOf((NotificationManager) main
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("回个电话", Shadows.shadowOf(posted.get(0)).getContentText().toString());
        // Starts the notification's saved PendingIntent by hand, in place of a tap.
        Intent tapped = Shadows.shadowOf(posted.get(0).contentIntent).getSavedIntent();
        AppHost.start(tapped);
        Activity opened = AppHost.next();
        assertEquals("P2PMessageActivity", opened.getClass().getSimpleName());
        // The chat opened by the notification carries the peer's account in the "account" extra.
        assertEquals(peer, opened.getIntent().getStringExtra("account"));
    }

    @Test
    public void textMessagesGoBothWays() throws Exception {
        String peer = enterAs(PEER_TEL);
        String me = enterAs(SaasData.SEED_TEL);
        MainActivity main = home();
        SessionHelper.startP2PSession(main, peer);
        Activity chat = AppHost.next();
        AppHost.runFor(300);
        // The title is the peer's display name set by enterAs.
        assertEquals("李四", chat.getTitle().toString());
        EditText input = AppHost.shown(chat, R.id.et_say);
        input.setText("下午开会");
        AppHost.shown(chat, R.id.btn_sendmessage).performClick();
        AppHost.runFor(300);
        RecyclerView messages = AppHost.shown(chat, R.id.recycler_view);
        // One item after sending, because this chat had no earlier messages.
        assertEquals(1, messages.getAdapter().getItemCount());
        assertTrue(texts(messages).toString(), texts(messages).contains("下午开会"));

        // the peer answers: it arrives in the open chat
        NimStandIn.send(peer, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "好的"));
        AppHost.runFor(300);
        assertEquals(2, messages.getAdapter().getItemCount());
        assertTrue(texts(messages).toString(), texts(messages).contains("好的"));
        // a tap shows the text on a screen of its own
        lastRow(messages).findViewById(R.id.nim_message_item_text_body).performClick();
        // The tap starts a screen whose tv_message holds the full text.
        assertEquals("好的", ((TextView) AppHost.shown(AppHost.next(), R.id.tv_message)).getText().toString());

        // the peer's own history: what it was sent is unread there, its answer is its last
        chat.finish();
        // Signing the peer in again switches the IM store to the peer's view of the chat.
        enterAs(PEER_TEL);
        MsgService service = NIMClient.getService(MsgService.class);
        // One unread, the message the seeded user sent; the peer's own reply is outgoing and does
        // not count.
        assertEquals(1, service.getTotalUnreadCount());
        IMMessage last = service.queryLastMessage(me, SessionTypeEnum.P2P);
        assertEquals("好的", last.getContent());
        assertEquals(MsgDirectionEnum.Out, last.getDirect());
    }

    static View lastRow(RecyclerView list) {
        // Waits for pending work, then scrolls so the last adapter position is laid out, because
        // findViewByPosition only finds laid-out positions. On an empty adapter last is -1, and no
        // row is found.
        AppHost.runFor(300);
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        AppHost.runFor(100);
        return AppHost.shown(list.getLayoutManager().findViewByPosition(last));
    }

    static Map<String, Object> ext(Object... pairs) {
        // Builds a map from alternating keys and values, for example ext("msg_type", 10) gives
        // {msg_type=10}. Keys must be Strings, and an odd count throws on the final key.
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    static File picture(Context context, String name) throws Exception {
        // A 40 by 30 solid blue PNG saved under the given name whatever its extension; tests reuse
        // it for pictures, files and the video.
        File file = new File(context.getCacheDir(), name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.BLUE);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The row's views of a type, laid out. */
    static <V extends View> List<V> all(View root, Class<V> type, List<V> out) {
        // A gone or invisible view is neither added nor searched below, so the list holds only
        // visible views in depth-first order.
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all(((ViewGroup) root).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /** The picture of a picture-like row (thumbnail, sticker) is on screen with a size. */
    static void assertPictureShown(View row) {
        for (android.widget.ImageView image : all(row, android.widget.ImageView.class, new ArrayList<>())) {
            // Skips HeadImageView avatars and images 30 px wide or less, so a width of 0 (not laid
            // out) never counts as shown.
            if (!(image instanceof com.netease.nim.demo.imageview.HeadImageView) && image.getWidth() > 30) {
                AppHost.shown(image);
                return;
            }
        }
        throw new AssertionError("no picture in the row");
    }

    static IMMessage card(String me, int type) {
        // Title is set only for type 13; message and content append the type, for example card(me,
        // 12) gives "消息12" and "内容12". The URL ends in the type, and msg_type in the remote
        // extension equals the type.
        CardAttachment card = new CardAttachment();
        card.setTitle(type == 13 ? "卡片13" : null);
        card.setMessage("消息" + type);
        card.setContent("内容" + type);
        card.setName_cn("王五");
        card.setApp_name("审批");
        card.setUrl("https://example.org/" + type);
        IMMessage m = MessageBuilder.createCustomMessage(me, SessionTypeEnum.P2P, "卡片", card);
        m.setRemoteExtension(ext("msg_type", type));
        return m;
    }

    @Test
    public void everyMessageKindArrivesAndShows() throws Exception {
        String peer = enterAs(PEER_TEL);
        String me = enterAs(SaasData.SEED_TEL);
        NimStandIn.putUser("ou_notice", "通知中心", "", ext("type", 2));
        MainActivity main = home();
        SessionHelper.startP2PSession(main, peer);
        Activity chat = AppHost.next();
        RecyclerView list = AppHost.shown(chat, R.id.recycler_view);

        NimStandIn.send(peer, MessageBuilder.createImageMessage(me, SessionTypeEnum.P2P, picture(chat, "a.png"), "a.png"));
        // Each send is followed by lastRow, which waits and scrolls so the newest row is checked.
        assertPictureShown(lastRow(list));
        File video = picture(chat, "v.mp4");
        // Registers a frame at time 1 for the video's path with Robolectric's
        // MediaMetadataRetriever shadow, so a thumbnail can be drawn from the video.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1,
                android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888));
        // A 3000 ms clip of 40 by 30; the file is the blue PNG saved under an .mp4 name.
        IMMessage clip = MessageBuilder.createVideoMessage(me, SessionTypeEnum.P2P, video, 3000, 40, 30, "v.mp4");
        NimStandIn.send(peer, clip);
        assertPictureShown(lastRow(list));
        // its thumbnail is made from a frame of the video
        assertTrue(new File(((com.netease.nimlib.sdk.msg.attachment.VideoAttachment) clip.getAttachment()).getThumbPathForSave()).isFile());
        // a tap plays the video full screen
        lastRow(list).findViewById(R.id.message_item_content).performClick();
        AppHost.shown(AppHost.next(), R.id.video_view);
        NimStandIn.send(peer, MessageBuilder.createLocationMessage(me, SessionTypeEnum.P2P, 31.2, 121.5, "上海市人民广场"));
        assertTrue(texts(lastRow(list)).toString().contains("上海市人民广场"));
        NimStandIn.send(peer, MessageBuilder.createCustomMessage(me, SessionTypeEnum.P2P, "贴图", new StickerAttachment("ajmd", "ajmd001.png")));
        assertPictureShown(lastRow(list));

        // cards by msg_type: 12 to 14 from the peer, 10 and 11 from an enterprise account
        NimStandIn.send(peer, card(me, 12));
        // For type 12 the first visible text in the row is the name set on the card.
        assertEquals("[王五]", texts(lastRow(list)).subList(0, 1).toString());
        NimStandIn.send(peer, card(me, 13));
        assertTrue(texts(lastRow(list)).containsAll(java.util.Arrays.asList("卡片13", "审批")));
        NimStandIn.send(peer, card(me, 14));
        assertTrue(texts(lastRow(list)).contains("内容14"));
        // Types 10 and 11 are sent from the notice account, so they are checked in that account's
        // chat.
        SessionHelper.startP2PSession(main, "ou_notice");
        Activity notices = AppHost.next();
        RecyclerView noticeList = AppHost.shown(notices, R.id.recycler_view);
        NimStandIn.send("ou_notice", card(me, 10));
        assertTrue(texts(lastRow(noticeList)).containsAll(java.util.Arrays.asList("消息10", "内容10")));
        NimStandIn.send("ou_notice", card(me, 11));
        assertTrue(texts(lastRow(noticeList)).containsAll(java.util.Arrays.asList("消息11", "内容11")));
        notices.finish();

        // a quote, and a custom type this version does not know
        List<QuoteMessageBean> quoted = new ArrayList<>();
        // A quoted line holds a sender name, a time string and the quoted text.
        quoted.add(new QuoteMessageBean("张三", "1700000000", "原话"));
        QuoteAttachment quote = new QuoteAttachment();
        quote.setData(new QuoteBean(new SendInfoBean("回复原话"), quoted));
        NimStandIn.send(peer, MessageBuilder.createCustomMessage(me, SessionTypeEnum.P2P, "引用", quote));
        assertTrue(texts(lastRow(list)).containsAll(java.util.Arrays.asList("原话", "回复原话")));
        NimStandIn.send(peer, MessageBuilder.createCustomMessage(me, SessionTypeEnum.P2P, "新消息", new MsgAttachment() {
            @Override
            public String toJson(boolean send) {
                // Serializes to type 99, which the chat has no view for, so the row shows the
                // unsupported-message text.
                return "{\"type\":99,\"data\":{\"x\":1}}";
            }
        }));
        assertTrue(texts(lastRow(list)).contains(chat.getString(R.string.nim_msg_not_supported)));

        // a card that names no msg_type shows in the chat and in the chat list
        IMMessage untyped = card(me, 12);
        // Replaces the extension, so this card carries no msg_type.
        untyped.setRemoteExtension(ext("source", "web"));
        NimStandIn.send(peer, untyped);
        AppHost.shown(lastRow(list));
        // recentRows opens a fresh list screen on each call, so the two calls here open two
        // screens.
        assertTrue(recentRows(main).toString(), recentRows(main).get(0).contains("李四"));
    }

    /** Long-presses the row's message and returns the menu's labels. */
    static List<String> menuOf(View row) {
        // Long-presses the row's content and reads the items of the latest AlertDialog. The dialog
        // stays open so that pick can click one of its items.
        row.findViewById(R.id.message_item_content).performLongClick();
        AppHost.runFor(100);
        List<String> labels = new ArrayList<>();
        for (CharSequence item : Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()) {
            labels.add(item.toString());
        }
        return labels;
    }

    static void pick(String label) {
        // The label must be one of the latest dialog's items; 300 ms then run so the chosen action
        // takes effect.
        ShadowAlertDialog dialog = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        List<String> labels = new ArrayList<>();
        for (CharSequence item : dialog.getItems()) {
            labels.add(item.toString());
        }
        dialog.clickOnItem(labels.indexOf(label));
        AppHost.runFor(300);
    }

    @Test
    public void stickerQuoteWithdrawAndForwardFromTheChat() throws Exception {
        String peer = enterAs(PEER_TEL);
        String me = enterAs(SaasData.SEED_TEL);
        MainActivity main = home();
        NimStandIn.send(peer, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "方案发你了"));
        SessionHelper.startP2PSession(main, peer);
        Activity chat = AppHost.next();
        RecyclerView list = AppHost.shown(chat, R.id.recycler_view);

        // a sticker from the panel
        AppHost.shown(chat, R.id.emoji_button).performClick();
        android.widget.GridView stickers = AppHost.shown(find(AppHost.shown(chat, R.id.emoticon_picker_view),
                android.widget.GridView.class));
        AppHost.runFor(100);
        // The first sticker in the panel's grid is sent; the query below shows its catalog is
        // "ajmd".
        AppHost.shown(stickers.getChildAt(0)).performClick();
        assertPictureShown(lastRow(list));
        IMMessage sticker = NIMClient.getService(MsgService.class).queryLastMessage(peer, SessionTypeEnum.P2P);
        assertEquals("ajmd", ((StickerAttachment) sticker.getAttachment()).getCatalog());

        // quote the peer's message and answer it
        assertEquals("[复制, 转发, 引用, 删除]", menuOf(list.getLayoutManager().findViewByPosition(0)).toString());
        pick("引用");
        assertTrue(texts(AppHost.shown(chat, R.id.message_quote_bar)).toString().contains("方案发你了"));
        ((EditText) chat.findViewById(R.id.et_say)).setText("收到");
        AppHost.shown(chat, R.id.btn_sendmessage).performClick();
        // The answer's row shows both the quoted text and the reply.
        assertTrue(texts(lastRow(list)).containsAll(java.util.Arrays.asList("方案发你了", "收到")));
        // Sending clears the quote, so the bar hides again.
        assertEquals(View.GONE, chat.findViewById(R.id.message_quote_bar).getVisibility());

        // withdraw the answer: a tip takes its place, here and at the peer
        List<String> own = menuOf(lastRow(list));
        // The user's own answer offers withdraw where the peer's message offered copy.
        assertEquals("[转发, 引用, 撤回, 删除]", own.toString());
        pick("撤回");
        assertTrue(texts(lastRow(list)).toString(), texts(lastRow(list)).contains("你撤回了一条消息"));

        // forward the peer's message: the forward picker gets it
        menuOf(list.getLayoutManager().findViewByPosition(0));
        pick("转发");
        Activity picker = AppHost.next();
        assertEquals("TransmitActivity", picker.getClass().getSimpleName());
        // TransmitShareData holds the message being forwarded while the picker is open.
        assertEquals("方案发你了", TransmitShareData.getImMessage().getContent());

        chat.finish();
        picker.finish();
        enterAs(PEER_TEL);
        IMMessage last = NIMClient.getService(MsgService.class).queryLastMessage(me, SessionTypeEnum.P2P);
        // With the answer withdrawn, the sticker is the last message the peer holds from this
        // chat.
        assertEquals("ajmd", ((StickerAttachment) last.getAttachment()).getCatalog());
    }

    /** Closes a screen as the system does when the user leaves it for good. */
    static void destroy(Activity activity) {
        android.app.Instrumentation host = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // Unlike finish, this drives pause, stop and destroy through instrumentation, so code in
        // those callbacks (keeping a draft, for one) runs; 100 ms then let its work finish.
        host.callActivityOnPause(activity);
        host.callActivityOnStop(activity);
        host.callActivityOnDestroy(activity);
        AppHost.runFor(100);
    }

    static List<String> recentRows(MainActivity main) throws Exception {
        // Opens a fresh list screen each time, so rows reflect the current state. It reads each
        // laid-out row's texts joined by "|" and closes the screen before returning.
        FragmentActivity screen = (FragmentActivity) AppHost.start(new Intent(main, IMMessagesActivity.class));
        AppHost.runFor(300);
        ListView list = recentList(screen);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join("|", texts(list.getChildAt(i))));
        }
        screen.finish();
        return rows;
    }

    @Test
    public void draftsReceiptsAndTheWithdrawWindow() throws Exception {
        String peer = enterAs(PEER_TEL);
        String me = enterAs(SaasData.SEED_TEL);
        MainActivity main = home();
        // a chat not yet in the chat list keeps no draft
        SessionHelper.startP2PSession(main, peer);
        Activity first = AppHost.next();
        ((EditText) AppHost.shown(first, R.id.et_say)).setText("还没聊过");
        // The typed text is left in the input when the screen is destroyed. The list stays empty
        // because this chat has no session yet.
        destroy(first);
        assertTrue(recentRows(main).toString(), recentRows(main).isEmpty());

        IMMessage old = MessageBuilder.createTextMessage(peer, SessionTypeEnum.P2P, "早些时候");
        old.setStatus(com.netease.nimlib.sdk.msg.constant.MsgStatusEnum.success);
        // A local outgoing message marked as sent and timed three minutes ago, past the two-minute
        // withdraw window, so it starts the session and sits at position 0.
        NIMClient.getService(MsgService.class).saveMessageToLocalEx(old, false, System.currentTimeMillis() - 3 * 60 * 1000);

        // a draft is kept when the chat closes, shown in the list, and put back in the input
        SessionHelper.startP2PSession(main, peer);
        Activity chat = AppHost.next();
        ((EditText) AppHost.shown(chat, R.id.et_say)).setText("明天再说");
        destroy(chat);
        // The kept draft shows in its row with the prefix "[草稿]".
        assertTrue(recentRows(main).toString(), recentRows(main).get(0).contains("[草稿]明天再说"));
        SessionHelper.startP2PSession(main, peer);
        chat = AppHost.next();
        AppHost.runFor(300);
        // Reopening the chat puts the draft back in the input.
        assertEquals("明天再说", ((EditText) AppHost.shown(chat, R.id.et_say)).getText().toString());

        // an own message past two minutes can no longer be withdrawn; sending clears the draft
        RecyclerView list = AppHost.shown(chat, R.id.recycler_view);
        assertEquals("[复制, 转发, 引用, 删除]", menuOf(list.getLayoutManager().findViewByPosition(0)).toString());
        // Closes the menu so the send button below can be tapped.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        AppHost.shown(chat, R.id.btn_sendmessage).performClick();
        View sent = lastRow(list);
        // The sent draft shows with the unread receipt "未读".
        assertTrue(texts(sent).toString(), texts(sent).containsAll(java.util.Arrays.asList("明天再说", "未读")));
        destroy(chat);
        String row = recentRows(main).get(0);
        assertTrue(row, row.contains("明天再说") && !row.contains("[草稿]"));

        // the peer reads the chat: the read receipt reaches the sender's message
        enterAs(PEER_TEL);
        SessionHelper.startP2PSession(main, me);
        // The peer opens the chat and then closes it, which reads the message.
        destroy(AppHost.next());
        enterAs(SaasData.SEED_TEL);
        SessionHelper.startP2PSession(main, peer);
        chat = AppHost.next();
        list = AppHost.shown(chat, R.id.recycler_view);
        // Back as the sender, the last row now shows "已读".
        assertTrue(texts(lastRow(list)).toString(), texts(lastRow(list)).contains("已读"));
    }

    @Test
    public void teamChatUnreadCountsAndTipTexts() throws Exception {
        String peer = enterAs(PEER_TEL);
        String me = enterAs(SaasData.SEED_TEL);
        // Team 6100 with the seeded user as owner and three members.
        NimStandIn.putTeam("6100", "项目组", me, java.util.Arrays.asList(me, peer, "ou_lorvoza_x"));
        MainActivity main = home();
        NimStandIn.send(peer, MessageBuilder.createTextMessage("6100", SessionTypeEnum.Team, "大家好"));
        NimStandIn.send(peer, MessageBuilder.createTextMessage("6100", SessionTypeEnum.Team, "开会了"));
        AppHost.runFor(300);
        ListView recents = AppHost.shown(recentList(main));
        List<String> row = texts(recents.getChildAt(0));
        // The team row shows the sender-prefixed last message and an unread count of 2.
        assertTrue(row.toString(), row.containsAll(java.util.Arrays.asList("项目组", "李四: 开会了", "2")));
        assertEquals(2, NIMClient.getService(MsgService.class).getTotalUnreadCount());

        // tips by type: a scan of the team QR code, an invitation, one that waits for the owner (me)
        SessionHelper.startTeamSession(main, "6100");
        Activity chat = AppHost.next();
        RecyclerView list = AppHost.shown(chat, R.id.recycler_view);
        assertEquals(0, NIMClient.getService(MsgService.class).getTotalUnreadCount());
        String[] expected = {"王五通过扫描李四的二维码加入群聊", "李四邀请王五加入群聊", "李四邀请王五(等2人)加入群聊,点击确认"};
        // Tip types and their expected texts line up by index. count is i, so at i = 2 the third
        // text reads "(等2人)".
        int[] types = {1000, 1001, 1002};
        for (int i = 0; i < types.length; i++) {
            IMMessage tip = MessageBuilder.createTipMessage("6100", SessionTypeEnum.Team);
            tip.setContent("提醒");
            tip.setRemoteExtension(ext("type", types[i], "members", new ArrayList<>(java.util.Arrays.asList("王五")),
                    "count", i, "inviter", "李四", "invite_id", "inv" + i, "content", "提醒"));
            NimStandIn.send(peer, tip);
            assertTrue(texts(lastRow(list)).toString(), texts(lastRow(list)).contains(expected[i]));
        }
        IMMessage plain = MessageBuilder.createTipMessage("6100", SessionTypeEnum.Team);
        // A tip with no extension shows its content as it is.
        plain.setContent("群公告已更新");
        NimStandIn.send(peer, plain);
        assertTrue(texts(lastRow(list)).contains("群公告已更新"));

        // a team I have left, whose last tip waited for its owner: the chat list shows the tip
        IMMessage waiting = MessageBuilder.createTipMessage("6100", SessionTypeEnum.Team);
        waiting.setContent("提醒");
        waiting.setRemoteExtension(ext("type", 1002, "members", new ArrayList<>(java.util.Arrays.asList("王五")),
                "count", 1, "inviter", "李四", "invite_id", "inv3", "content", "提醒"));
        NimStandIn.send(peer, waiting);
        destroy(chat);
        // Registers the team again with the peer as owner and without the seeded user, which is
        // the left-team case.
        NimStandIn.putTeam("6100", "项目组", peer, java.util.Arrays.asList(peer, "ou_lorvoza_x"));
        List<String> rows = recentRows(main);
        // The row joins the team name and the waiting tip's content with "|".
        assertTrue(rows.toString(), rows.get(0).contains("项目组|提醒"));
    }

    @Test
    public void pictureAndPlaceFromTheActionsPanel() throws Exception {
        String peer = enterAs(PEER_TEL);
        enterAs(SaasData.SEED_TEL);
        MainActivity main = home();
        SessionHelper.startP2PSession(main, peer);
        Activity chat = AppHost.next();
        RecyclerView list = AppHost.shown(chat, R.id.recycler_view);
        AppHost.shown(chat, R.id.buttonMoreFuntionInText).performClick();
        AppHost.runFor(100);
        android.widget.GridView actions = AppHost.shown(find(AppHost.shown(chat, R.id.viewPager), android.widget.GridView.class));
        // The actions grid offers picture, video and location, in that order.
        assertEquals("[图片, 视频, 位置]", texts(actions).toString());

        // a picture picked on the phone
        actions.performItemClick(actions.getChildAt(0), 0, 0);
        // The picture action asks for a chooser; the result is returned with a file URI of a fresh
        // PNG.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, asked.intent.getAction());
        Shadows.shadowOf(chat).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(picture(chat, "picked.png"))));
        assertPictureShown(lastRow(list));

        // where the phone is
        com.amap.api.location.AMapLocationClient.setDeviceLocation(31.23, 121.47, "上海市黄浦区人民大道");
        AppHost.shown(chat, R.id.buttonMoreFuntionInText).performClick();
        AppHost.shown(chat, R.id.buttonMoreFuntionInText).performClick();
        // Tapping position 2, the location action, sends the current place; 1000 ms leave time for
        // the lookup.
        actions.performItemClick(actions.getChildAt(2), 2, 2);
        AppHost.runFor(1000);
        assertTrue(texts(lastRow(list)).toString(), texts(lastRow(list)).toString().contains("上海市黄浦区人民大道"));

        // the peer has both
        destroy(chat);
        enterAs(PEER_TEL);
        // Two unread for the peer: the picture and the location.
        assertEquals(2, NIMClient.getService(MsgService.class).getTotalUnreadCount());
    }
}
