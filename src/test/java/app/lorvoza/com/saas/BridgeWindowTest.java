package app.lorvoza.com.saas;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import app.lorvoza.com.saas.module_lightapp.activity.AppPageActivity;

import com.google.gson.JsonObject;
import com.netease.nimlib.standin.NimStandIn;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.channel.MMessageActV2;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import unnamed.AppConfig;
import unnamed.LightAppActivityManager;
import unnamed.SpUtils;

import static app.lorvoza.com.saas.BridgeUiDataTest.answer;
import static app.lorvoza.com.saas.BridgeUiDataTest.call;
import static app.lorvoza.com.saas.BridgeUiDataTest.dialog;
import static app.lorvoza.com.saas.BridgeUiDataTest.err;
import static app.lorvoza.com.saas.BridgeUiDataTest.json;
import static app.lorvoza.com.saas.BridgeUiDataTest.openPage;
import static app.lorvoza.com.saas.BridgeUiDataTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J45: the window.* and open.* calls of the JS bridge, made by a light app's page in AppPageActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBridgeWebView.class)
public class BridgeWindowTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; isolation between tests comes from the resets in freshData.
        AppHost.startServer();
    }

    @Before
    public void freshData() {
        StubServer.reset();
        NimStandIn.reset();
        AppHost.freshProcess();
        // Clearing the manager keeps windows opened by an earlier test out of this test's window
        // stack, which clearBackList and popWindowTo act on.
        LightAppActivityManager.getInstance().clearAll();
    }

    @After
    public void forgetScreens() {
        // Repeated after the test, so the pages it pushed aren't left registered once it ends.
        AppHost.freshProcess();
        LightAppActivityManager.getInstance().clearAll();
    }

    /**
     * J45: a page pushes a second window of its app (a page-relative address: the page loads),
     * which drops the window below (clearBackList), refuses to go back to a window the app
     * doesn't have and closes itself with data for the page below; window.open starts another page.
     */
    @Test
    public void windowsArePushedAndPopped() throws Exception {
        // openPage gives the controller of a page already set up for the app; get() is its
        // activity.
        AppPageActivity first = openPage("lapp_demo").get();
        // The address is relative to the page; the URL suffix checked below shows it was resolved
        // against the app's own base.
        call(first, "window.pushWindow", "{\"url\":\"index.html?step=2\"}");
        // pushWindow starts the next window for a result, and this takes that start off the
        // shadow's queue.
        ShadowActivity.IntentForResult pushed = Shadows.shadowOf(first).getNextStartedActivityForResult();
        // Only the low 16 bits of the request code are compared.
        assertEquals(289, pushed.requestCode & 0xffff);
        assertEquals(AppPageActivity.class.getName(), pushed.intent.getComponent().getClassName());
        // Robolectric doesn't launch started activities, so the second window is built by hand
        // from the captured intent.
        AppPageActivity second = Robolectric.buildActivity(AppPageActivity.class, pushed.intent).setup().get();
        // Loading is asynchronous, so the test waits until the web view exists, has the resolved
        // address and is shown.
        AppHost.waitUntil(() -> AppHost.webView(second) != null && AppHost.webView(second).getUrl() != null
                && AppHost.webView(second).getUrl().endsWith("/lightapp/demo/index.html?step=2") && AppHost.webView(second).isShown());
        assertEquals(100, AppHost.webView(second).getProgress());
        AppHost.shown(AppHost.webView(second));

        // Index 5 names a window the app doesn't have, so the call answers error 2 and the window
        // stays open.
        assertEquals(2, err(call(second, "window.popWindowTo", "{\"index\":5}")));
        assertFalse(second.isFinishing());
        // The first window finishing is what shows that clearBackList dropped the window below.
        AppHost.callBridgeLater(second, "window.clearBackList", new JsonObject());
        assertTrue(first.isFinishing());
        // popWindow with data finishes this window with result code 3000 and hands the JSON data
        // to the page below in the "data" extra.
        assertEquals(0, err(call(second, "window.popWindow", "{\"data\":{\"saved\":true}}")));
        assertTrue(second.isFinishing());
        assertEquals(3000, Shadows.shadowOf(second).getResultCode());
        assertTrue(Shadows.shadowOf(second).getResultIntent().getStringExtra("data").contains("saved"));

        // A new page, so window.open is checked apart from the push and pop above.
        AppPageActivity third = openPage("lapp_demo").get();
        AppHost.callBridgeLater(third, "window.open", json("{\"type\":0,\"url\":\"index.html?step=3\"}"));
        ShadowActivity.IntentForResult opened = Shadows.shadowOf(third).getNextStartedActivityForResult();
        // Unlike pushWindow, the opened page's intent carries the url exactly as given, next to an
        // extra_from of 8.
        assertEquals(8, opened.intent.getIntExtra("extra_from", 0));
        assertEquals("index.html?step=3", opened.intent.getStringExtra("extra_app_url"));
    }

    /**
     * J45: share (the more menu, cancelled), login (a token the server issued for this app),
     * the scene and app the page runs in, a chat with a colleague, a file to upload and a WeChat
     * mini program whose answer reaches the page when it shows again.
     */
    @Test
    public void openCallsAnswerThePage() throws Exception {
        // The controller is kept so the page can later be paused, stopped and restarted around the
        // mini program launch.
        ActivityController<AppPageActivity> controller = openPage("lapp_demo");
        AppPageActivity page = controller.get();
        Application app = RuntimeEnvironment.getApplication();

        // Share shows a menu first, so it is called later and its answer is read after the menu is
        // cancelled.
        String share = AppHost.callBridgeLater(page, "open.share", json("{\"type\":1,\"title\":\"周报\",\"url\":\"https://example.com\"}"));
        android.app.Dialog menu = dialog();
        // shown() makes sure the cancel button is displayed before it is tapped.
        AppHost.shown(menu.findViewById(R.id.btn_cancel)).performClick();
        JsonObject shared = answer(page, share);
        // Cancelling answers error 5, with errorcode 2009 inside res.
        assertEquals(5, err(shared));
        assertEquals(2009, shared.getAsJsonObject("res").get("errorcode").getAsInt());

        String jwt = call(page, "open.login", "{}").getAsJsonObject("res").get("jwt").getAsString();
        // The server's record of the token names the app it was issued for as its second element.
        assertEquals("lapp_demo", StubServer.data().lightAppToken(jwt)[1]);

        // With no current scene stored, sceneAbout answers error 3.
        assertEquals(3, err(call(page, "open.sceneAbout", "{}")));
        // Once a scene is stored the call answers with it; the numeric scene_id 7 comes back as
        // the string "7".
        SpUtils.setJsonForCurrentScene("{\"scene_id\":7,\"name\":\"门店\"}");
        JsonObject about = call(page, "open.sceneAbout", "{}").getAsJsonObject("res");
        assertEquals("门店", about.getAsJsonObject("scene").get("name").getAsString());
        assertEquals("7", about.getAsJsonObject("scene").get("id").getAsString());
        assertEquals("lapp_demo", about.getAsJsonObject("lightapp").get("id").getAsString());
        assertEquals("示例应用", about.getAsJsonObject("lightapp").get("name").getAsString());

        // an open_id the company doesn't have: no chat account, no chat
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) {
            // screens the page started before (the permission request of its start)
        }
        // The queue was drained just above, so an empty queue afterwards shows no chat opened; the
        // call itself still answers 0, and the refusal shows only as a toast.
        assertEquals(0, err(call(page, "open.chatSession", "{\"type\":0,\"userid\":\"ou_nobody\"}")));
        // The account lookup is asynchronous, so the test waits for the toast.
        AppHost.waitUntil(() -> "未获取到该用户的聊天账号".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        // a colleague's open_id opens the P2P chat with them
        String colleague = StubServer.data().openId("lorvoza", "13800000001");
        assertEquals(0, err(call(page, "open.chatSession", "{\"type\":0,\"userid\":\"" + colleague + "\"}")));
        // Peeks first so the wait doesn't consume the chat's intent, which the next line takes.
        AppHost.waitUntil(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        Intent chat = Shadows.shadowOf(app).getNextStartedActivity();
        // The regex strips everything up to the last dot, so ".session.P2PMessageActivity" becomes
        // "P2PMessageActivity".
        assertEquals("P2PMessageActivity", chat.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals(colleague, chat.getStringExtra("account"));

        // An album source makes the page start a picker for a result.
        String upload = AppHost.callBridgeLater(page, "open.uploadFile", json("{\"sourceType\":[\"album\"]}"));
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A cancelled pick makes the page answer error 5.
        Shadows.shadowOf(page).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(5, err(answer(page, upload)));

        WeChatHost.install();
        // The SDK asks a provider at this authority to launch the mini program, so WeChatProvider
        // is registered there.
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        String mini = AppHost.callBridgeLater(page, "open.wxMiniProgram", json("{\"programId\":\"gh_orders\",\"path\":\"pages/index\"}"));
        // asked holds the last query's URI and selection arguments, and serves as the failure
        // message too.
        assertTrue(WeChatProvider.asked, WeChatProvider.asked.contains("launchWXMiniprogram") && WeChatProvider.asked.contains("gh_orders"));
        // The page is paused and stopped, as it would be while WeChat is in front, so the answer
        // must wait for it to show again.
        controller.pause().stop();
        // The response is built and serialized into a bundle the way the SDK expects a reply from
        // WeChat, addressed to this app with the app's WeChat open SDK appid.
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = 0;
        resp.extMsg = "paid";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + AppConfig.getWxOpenSdkAppId();
        args.bundle = bundle;
        // The wrapper reports WeChat's package, so the message appears to come from WeChat.
        MMessageActV2.send(new android.content.ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return WeChatHost.PACKAGE;
            }
        }, args);
        // The entry activity the message started hands the response on and finishes.
        Activity entry = AppHost.next();
        assertTrue(entry.isFinishing());
        // While the page is stopped it has no answer yet.
        assertNull(AppHost.pageAnswer(AppHost.webView(page), mini));
        // Showing the page again delivers the answer; its errorcode 0 matches the response's
        // errCode.
        controller.restart().resume();
        JsonObject launched = answer(page, mini);
        assertEquals(0, err(launched));
        assertEquals(0, launched.getAsJsonObject("res").get("errorcode").getAsInt());
    }

    /** WeChat's content provider, which the WeChat SDK asks to launch a mini program. */
    public static class WeChatProvider extends android.content.ContentProvider {
        /**
         * Static so the test can read it; each query overwrites it, so it holds only the latest
         * request.
         */
        static String asked = "";

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            asked = uri + " " + java.util.Arrays.toString(selectionArgs);
            // Returns no rows; the test only needs the request recorded.
            return null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
