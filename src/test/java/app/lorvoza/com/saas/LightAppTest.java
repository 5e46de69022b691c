/*
 * Robolectric tests that drive the app's light-app container from end to end against a local stub
 * server. Each test signs in, enters a company, fires a deep link the way the system would, and
 * then polls until the WebView, the token tables, shared preferences, files on disk, toasts or IM
 * messages reach the expected state. The server starts once per class. Before each test the stub
 * data and IM state are reset and AppHost rebuilds the process, and after each test it rebuilds
 * the process again. The static helpers open, downloadUntil, moreMenu, tapCell and openedPage hold
 * the steps that several of these tests repeat.
 */
package app.lorvoza.com.saas;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.lorvoza.com.saas.lib_base.entity.AppTokenResult;
import app.lorvoza.com.saas.module_lightapp.activity.AppPageActivity;

import com.google.gson.JsonObject;
import com.netease.nimlib.standin.NimStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.SaasData;
import stubserver.StubServer;
import unnamed.DebugLightAppTokenDBHelper;
import unnamed.LightAppTokenDBHelper;
import unnamed.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J42: light-app pages in AppPageActivity / AppPageFragment, with the page's bridge calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBridgeWebView.class)
public class LightAppTest {

    /**
     * The server is started once for the whole class; per-test isolation comes from resetting its
     * data in freshData rather than from restarting it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void freshData() {
        // Resetting the seed data, the IM state and the process before every test keeps tokens,
        // preferences and screens from an earlier test from satisfying this test's waits.
        StubServer.reset();
        NimStandIn.reset();
        AppHost.freshProcess();
    }

    @After
    public void forgetScreens() {
        // Rebuilding the process again after the test drops any activities and dialogs the test
        // left open.
        AppHost.freshProcess();
    }

    /**
     * The system opens the app's light-app link: AppPageActivity gets the app token (kept in the
     * token table) and loads the app's h5 page, whose bridge answers a storage call.
     */
    @Test
    public void deepLinkOpensLightAppPageThatAnswersBridgeCalls() throws Exception {
        // The light-app link is only fired after sign-in and company choice, since the container
        // fetches an app token for the current session.
        AppHost.signIn(SaasData.SEED_TEL);
        AppHost.enterCompany("lorvoza");
        Application application = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lorvoza://appinfo?app_id=lapp_demo"));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from an Application
        // context rather than an Activity.
        link.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(link);
        Activity page = AppHost.next();
        assertTrue(page instanceof AppPageActivity);

        String h5Url = StubServer.baseUrl() + "/lightapp/demo/index.html";
        // The null check comes first because the WebView may not exist yet; getUrl alone is not
        // enough, so the view must also be shown before its HTML is read.
        AppHost.waitUntil(() -> AppHost.webView(page) != null && h5Url.equals(AppHost.webView(page).getUrl())
                && AppHost.webView(page).isShown());
        android.webkit.WebView webView = AppHost.shown(AppHost.webView(page));
        assertTrue(AppHost.page(webView).getHtml().contains("示例应用"));
        // The token row is looked up by the full link string, so the query must match the opened
        // link character for character.
        AppTokenResult saved = LightAppTokenDBHelper.getInstance().queryByScheme("lorvoza://appinfo?app_id=lapp_demo");
        // Element 1 of the server's record for an issued token is checked as the app id, so the
        // token saved on the device was issued for lapp_demo.
        String[] issued = StubServer.data().lightAppToken(saved.getToken_info().getAccess_token());
        assertEquals("lapp_demo", issued[1]);

        JsonObject data = new JsonObject();
        data.addProperty("key", "greeting");
        data.addProperty("value", "hello");
        // An err of 0 means the bridge call succeeded; the value is written here and read back
        // below, which makes this a round trip through the page's storage.
        assertEquals(0, AppHost.callBridge(page, "storage.set", data).get("err").getAsInt());
        JsonObject get = new JsonObject();
        get.addProperty("key", "greeting");
        JsonObject answer = AppHost.callBridge(page, "storage.get", get);
        // The whole answer is passed as the assertion message so that a failure shows the bridge's
        // payload.
        assertEquals(answer.toString(), 0, answer.get("err").getAsInt());
        assertTrue(answer.toString(), answer.toString().contains("hello"));
    }

    /** The system opens the link as it would: the next screen is the light-app container. */
    static Activity open(String link) throws Exception {
        // The intent mirrors what the system sends for a tapped link: ACTION_VIEW with the link as
        // data, started from the application with NEW_TASK.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeEnvironment.getApplication().startActivity(intent);
        Activity page = AppHost.next();
        assertTrue(page instanceof AppPageActivity);
        return page;
    }

    /** Plays the system's part for DownloadService until the condition holds. */
    static void downloadUntil(java.util.function.BooleanSupplier condition) throws Exception {
        // Each poll first runs the services that have been started, so DownloadService only makes
        // progress while this wait is polling.
        AppHost.waitUntil(() -> {
            try {
                AppHost.runStartedServices();
            } catch (ClassNotFoundException e) {
                // BooleanSupplier cannot throw checked exceptions, so ClassNotFoundException is
                // rethrown as an unchecked IllegalStateException, which ends the wait.
                throw new IllegalStateException(e);
            }
            return condition.getAsBoolean();
        });
    }

    /**
     * J42 run_type 2: the app's manifest names a zip package; DownloadService fetches it, its md5
     * is checked against the manifest, it is unzipped into the app's files, and the WebView's
     * requests for the app's pages are answered from there.
     */
    @Test
    public void packagedAppIsDownloadedCheckedUnzippedAndServedToThePage() throws Exception {
        AppHost.signIn(SaasData.SEED_TEL);
        AppHost.enterCompany("lorvoza");
        String link = "lorvoza://appinfo?app_id=lapp_forms";
        Activity page = open(link);
        // The packaged app's main page is expected at the server root rather than under /lightapp,
        // and its content is checked against the files unzipped from the package.
        String main = StubServer.baseUrl() + "/index.html";
        downloadUntil(() -> AppHost.webView(page) != null && main.equals(AppHost.webView(page).getUrl())
                && AppHost.webView(page).isShown());
        android.webkit.WebView webView = AppHost.shown(AppHost.webView(page));
        assertTrue(AppHost.page(webView).getHtml(), AppHost.page(webView).getHtml().contains("<h1>表单</h1>"));
        // The md5 saved under the link (with argument 1) names the unzip folder, so the package
        // lands in filesDir/<md5>/ and the token table's manifest JSON has to mention the same
        // md5.
        String md5 = SpUtils.getLightAppMd5(link, 1);
        File unzipped = new File(page.getFilesDir(), md5);
        assertTrue(new File(unzipped, "index.html").isFile());
        assertTrue(new File(unzipped, "form.js").isFile());
        assertTrue(LightAppTokenDBHelper.getInstance().queryByScheme(link).getApp_info().getRun_info()
                .getAppManifestJson().contains(md5));

        // J49: the about page of a packaged app clears its package
        android.app.Dialog menu = moreMenu(page);
        // Activities queued so far are cleared so that the next started screen is the about page
        // and not one started earlier.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tapCell(menu, R.id.gv_operata, "关于");
        Activity about = AppHost.next();
        // Clearing the cache needs three steps in order: a tap on the row, a wait for the
        // confirmation dialog, then its positive button.
        AppHost.shown(about, R.id.rl_light_app_clean_cache).performClick();
        AppHost.runFor(100);
        android.app.AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting 600 ms covers the delayed step of about 500 ms, after which the done toast, the
        // removed folder and the emptied md5 preference are all expected.
        AppHost.runFor(600);
        assertEquals(about.getString(R.string.light_app_clear_cache_done), ShadowToast.getTextOfLatestToast());
        assertFalse(unzipped.exists());
        assertTrue(android.text.TextUtils.isEmpty(SpUtils.getLightAppMd5(link, 1)));

        // a user who leaves the about page within the 500 ms stays where he went: the delayed step is skipped
        Activity again = AppHost.start(about.getIntent());
        AppHost.shown(again, R.id.rl_light_app_clean_cache).performClick();
        AppHost.runFor(100);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runFor(100);
        int toasts = ShadowToast.shownToastCount();
        AppHost.leave(again);
        AppHost.runFor(500);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /**
     * A package whose bytes do not match the manifest's md5 is refused and its files dropped; a
     * package with an entry that leads out of the unzip folder is not unzipped nor opened.
     */
    @Test
    public void packagesThatFailTheirChecksAreRefused() throws Exception {
        AppHost.signIn(SaasData.SEED_TEL);
        AppHost.enterCompany("lorvoza");
        String link = "lorvoza://appinfo?app_id=lapp_forms";
        // The package is altered on the server so that its bytes no longer match the md5 in its
        // manifest.
        StubServer.data().breakLightAppPackage("lorvoza", "lapp_forms");
        Activity page = open(link);
        String refused = page.getString(R.string.zip_md5_not_correct);
        // The wait ends on the md5-mismatch toast; the extra 500 ms gives the cleanup time to run
        // before the preference and the page URL are checked.
        downloadUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        AppHost.runFor(500);
        assertTrue(android.text.TextUtils.isEmpty(SpUtils.getLightAppMd5(link, 1)));
        assertFalse(StubServer.baseUrl().concat("/index.html").equals(AppHost.webView(page).getUrl()));
        page.finish();
        // The first page is finished and the process rebuilt so the second half starts without the
        // refused download's state.
        AppHost.freshProcess();

        // After the reset the package is valid again and gains one extra entry. That entry's path
        // "../../outside.js", resolved from filesDir/<md5>/, goes up twice and points at
        // filesDir's parent, which is exactly the outside file checked below.
        StubServer.reset();
        StubServer.data().addPackageEntry("lorvoza", "lapp_forms", "../../outside.js", "alert(1)");
        AppHost.signIn(SaasData.SEED_TEL);
        AppHost.enterCompany("lorvoza");
        // The first activity's filesDir is still usable here because it is the application's
        // directory, the same one the second activity uses.
        File outside = new File(page.getFilesDir().getParentFile(), "outside.js");
        Activity second = open(link);
        // The wait ends once the downloaded zip itself is saved as filesDir/<md5>/<md5>.zip; the
        // 2000 ms that follow give any unzip attempt time to finish before the checks.
        downloadUntil(() -> SpUtils.getLightAppMd5(link, 1) != null
                && new File(new File(second.getFilesDir(), SpUtils.getLightAppMd5(link, 1)),
                        SpUtils.getLightAppMd5(link, 1) + ".zip").isFile());
        AppHost.runFor(2000);
        assertFalse(outside.exists());
        assertFalse(StubServer.baseUrl().concat("/index.html").equals(AppHost.webView(second).getUrl()));
    }

    /**
     * A debug link's app token goes to the debug token table and a normal link's to the normal
     * one; neither table answers for the other's link.
     */
    @Test
    public void debugAndNormalLinksKeepTheirTokensInTheirOwnTables() throws Exception {
        AppHost.signIn(SaasData.SEED_TEL);
        AppHost.enterCompany("lorvoza");
        String h5Url = StubServer.baseUrl() + "/lightapp/demo/index.html";
        // The app URL is encoded because it sits as one query value inside the debug link;
        // otherwise its own ':' and '/' characters would change how the outer link is parsed.
        String debug = "lorvoza://debug?app_id=lapp_demo&type=1&app_url=" + Uri.encode(h5Url);
        Activity page = open(debug);
        AppHost.waitUntil(() -> AppHost.webView(page) != null && h5Url.equals(AppHost.webView(page).getUrl()));
        AppTokenResult debugToken = DebugLightAppTokenDBHelper.getInstance().queryByScheme(debug);
        // Element 2 of the server's token record marks the token's kind; a token issued for a
        // debug link carries "debug" there.
        assertEquals("debug", StubServer.data().lightAppToken(debugToken.getToken_info().getAccess_token())[2]);
        assertNull(LightAppTokenDBHelper.getInstance().queryByScheme(debug));
        // The debug page is finished before the normal link opens the same app, so the second
        // container is a separate activity with its own token lookup.
        page.finish();

        String normal = "lorvoza://appinfo?app_id=lapp_demo";
        Activity second = open(normal);
        AppHost.waitUntil(() -> AppHost.webView(second) != null && h5Url.equals(AppHost.webView(second).getUrl()));
        AppTokenResult normalToken = LightAppTokenDBHelper.getInstance().queryByScheme(normal);
        assertFalse("debug".equals(StubServer.data().lightAppToken(normalToken.getToken_info().getAccess_token())[2]));
        // run_type 1: the page loads with the portal and the app token as cookies
        String cookies = com.tencent.smtt.sdk.CookieManager.getInstance().getCookie("127.0.0.1");
        assertTrue(cookies, cookies.contains("_jwt=" + normalToken.getToken_info().getAccess_token()));
        assertTrue(cookies, cookies.contains("portal="));
        assertNull(DebugLightAppTokenDBHelper.getInstance().queryByScheme(normal));
    }

    /**
     * The login screen's help link opens in the light-app container before any sign-in: the
     * container lets that page through without the tokens it needs for light apps.
     */
    @Test
    public void loginHelpPageOpensBeforeSignIn() throws Exception {
        AppHost.setMetaData("APP_NAME", "belletone");
        // There is no signIn or enterCompany call in this test, so the container is opened with no
        // session and no company.
        Activity login = AppHost.start(new Intent(RuntimeEnvironment.getApplication(),
                app.lorvoza.com.saas.module_login.login.LoginActivity.class));
        AppHost.shown(login, R.id.loginProblem).performClick();
        Activity help = AppHost.next();
        assertTrue(help instanceof AppPageActivity);
        // The check that help is not finishing proves the container did not close itself for lack
        // of tokens.
        assertFalse(help.isFinishing());
        help.finish();
    }

    /** Opens the page's more menu from its title bar; returns the shown sheet. */
    static android.app.Dialog moreMenu(Activity page) {
        // menu2 is the title bar's more button; the 300 ms run lets the sheet become visible
        // before it is read as the latest dialog.
        AppHost.shown(page, R.id.skin_titlebar_menu2).performClick();
        AppHost.runFor(300);
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The type check guards against picking up some other dialog that happened to be shown
        // last.
        assertTrue(menu instanceof app.lorvoza.com.saas.module_lightapp.moreMenu.MoreMenuDialog);
        assertTrue(menu.isShowing());
        return menu;
    }

    /** Taps the cell named {@code name} of the sheet's grid {@code gridId}. */
    static void tapCell(android.app.Dialog menu, int gridId, String name) {
        android.widget.GridView grid = menu.findViewById(gridId);
        // Only the cells the grid has actually created are searched, because getChildCount counts
        // views that exist, not adapter items.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (WorkbenchTest.texts(grid.getChildAt(i)).contains(name)) {
                AppHost.shown(grid.getChildAt(i));
                // The child index serves as both position and id, and the 300 ms run lets the
                // chosen action take effect before the caller checks it.
                grid.performItemClick(grid.getChildAt(i), i, i);
                AppHost.runFor(300);
                return;
            }
        }
        // The message lists every text found in the grid so a failure shows which cell names were
        // offered.
        throw new AssertionError("no " + name + " in " + WorkbenchTest.texts(grid));
    }

    /**
     * The expected URL is the demo app's page, so this helper only suits links that load
     * lapp_demo's h5 page.
     */
    static Activity openedPage(String link) throws Exception {
        String h5Url = StubServer.baseUrl() + "/lightapp/demo/index.html";
        Activity page = open(link);
        AppHost.waitUntil(() -> AppHost.webView(page) != null && h5Url.equals(AppHost.webView(page).getUrl())
                && AppHost.webView(page).isShown());
        return page;
    }

    /**
     * J48: the more menu of a light app offers float window, feedback, refresh, about and add to
     * desktop; sharing to a recent IM contact sends the app's card into that chat, and the platform
     * and WeCom shares answer through their stand-ins (not installed); refresh
     * reloads the page, add to desktop pins a shortcut that opens the app, float window keeps the
     * app for its bubble, feedback opens the
     * company's feedback app about this app, about opens the app's about page.
     */
    @Test
    public void moreMenuOffersOperationsAndSharesOfTheApp() throws Exception {
        AppHost.setMetaData("APP_NAME", "belletone");
        AppHost.signIn(SaasData.SEED_TEL);
        AppHost.enterCompany("lorvoza");
        // The user is registered and sends one incoming P2P message so a recent chat with that
        // user exists and can appear in the sheet's contact grid.
        NimStandIn.putUser("ou_lorvoza_u9", "李四", "", null);
        NimStandIn.deliverIncomingMessage("ou_lorvoza_u9", com.netease.nimlib.sdk.msg.MessageBuilder.createTextMessage(
                "ou_lorvoza_u9", com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.P2P, "你好"));
        Activity page = openedPage("lorvoza://appinfo?app_id=lapp_demo");

        android.app.Dialog sheet = moreMenu(page);
        // Contacts fill in after the sheet opens, so the test waits for the name before tapping
        // it.
        AppHost.waitUntil(() -> WorkbenchTest.texts(sheet.findViewById(R.id.gv_contact)).contains("李四"));
        android.app.Dialog menu = sheet;
        tapCell(menu, R.id.gv_contact, "李四");
        android.app.AlertDialog send = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(send.isShowing());
        // Confirming the send dialog shares the app; the last message in that P2P session must
        // then be one going out from this device.
        send.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runFor(500);
        com.netease.nimlib.sdk.msg.model.IMMessage shared = com.netease.nimlib.sdk.NIMClient
                .getService(com.netease.nimlib.sdk.msg.MsgService.class)
                .queryLastMessage("ou_lorvoza_u9", com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.P2P);
        assertEquals(com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum.Out, shared.getDirect());

        menu = moreMenu(page);
        // The operation cells are compared as one string, which checks their order as well as
        // their names.
        assertEquals("[添加浮窗, 反馈, 刷新, 关于, 添加到桌面]",
                WorkbenchTest.texts(AppHost.shown(menu.findViewById(R.id.gv_operata))).toString());
        java.util.List<String> platforms = WorkbenchTest.texts(AppHost.shown(menu.findViewById(R.id.gv_channel)));
        assertTrue(platforms.toString(), platforms.contains("企业微信"));
        tapCell(menu, R.id.gv_channel, "企业微信");
        assertEquals(page.getString(R.string.share_not_install_third_platform), ShadowToast.getTextOfLatestToast());

        menu = moreMenu(page);
        tapCell(menu, R.id.gv_operata, "刷新");
        // The shown page's reload counter must be exactly 1, and the sheet must close after the
        // tap.
        assertEquals(1, AppHost.page(AppHost.webView(page)).getReloadInvocations());
        assertFalse(menu.isShowing());

        menu = moreMenu(page);
        tapCell(menu, R.id.gv_operata, "添加到桌面");
        AppHost.runFor(500);
        // Exactly one shortcut is pinned; its label is the app's name and its intent data is the
        // original app link, so the shortcut reopens the same app.
        java.util.List<android.content.pm.ShortcutInfo> pinned = page.getSystemService(
                android.content.pm.ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("示例应用", pinned.get(0).getShortLabel().toString());
        assertEquals("lorvoza://appinfo?app_id=lapp_demo", pinned.get(0).getIntent().getDataString());
        // This tap leaves the sheet open, so it is cancelled before the next moreMenu call.
        menu.cancel();

        menu = moreMenu(page);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tapCell(menu, R.id.gv_operata, "反馈");
        AppHost.waitUntil(() -> org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .peekNextStartedActivity() != null);
        Activity feedback = AppHost.next();
        // Only the end of extra_scheme is checked, so the link's scheme prefix is not part of the
        // rule; the about parameter names the app the feedback concerns.
        assertTrue(feedback.getIntent().getStringExtra("extra_scheme").endsWith("://appinfo?app_id=lapp_feedback&about=lapp_demo"));
        String feedbackUrl = StubServer.baseUrl() + "/lightapp/feedback/index.html";
        AppHost.waitUntil(() -> AppHost.webView(feedback) != null && feedbackUrl.equals(AppHost.webView(feedback).getUrl()));
        feedback.finish();

        menu = moreMenu(page);
        tapCell(menu, R.id.gv_operata, "关于");
        Activity about = AppHost.next();
        // The class is compared by its simple name rather than by a class literal.
        assertEquals("AboutLightAppActivity", about.getClass().getSimpleName());
        AppHost.waitUntil(() -> "示例应用".equals(((android.widget.TextView) about.findViewById(R.id.tv_name)).getText().toString()));
        AppHost.shown(about, R.id.tv_name);
        assertEquals("洛沃萨科技", ((android.widget.TextView) AppHost.shown(about, R.id.tv_author)).getText().toString());
        assertTrue(AppHost.shown(about, R.id.tv_light_app_recommend).isEnabled());
        about.finish();

        menu = moreMenu(page);
        tapCell(menu, R.id.gv_operata, "添加浮窗");
        assertFalse(menu.isShowing());
        // The float window state is kept as JSON in preferences and has to carry this app's id.
        assertTrue(SpUtils.getFloatWindowBeanJson(), SpUtils.getFloatWindowBeanJson().contains("\"app_id\":\"lapp_demo\""));
    }

    /**
     * J49: a page opens a debug link; its info page shows the app's about answer, recommends the
     * app through the chat picker and opens the debug app; that app's about page installs it, so the workbench lists it among the installed
     * offline apps, and uninstalls it again, back to home without it.
     */
    @Test
    public void debugAppInfoOpensInstallsAndUninstallsTheDebugApp() throws Exception {
        AppHost.signIn(SaasData.SEED_TEL);
        AppHost.enterCompany("lorvoza");
        Activity page = openedPage("lorvoza://appinfo?app_id=lapp_demo");
        String notesUrl = StubServer.baseUrl() + "/lightapp/notes/index.html";
        String debug = "lorvoza://debug?app_id=lapp_notes&type=1&app_url=" + Uri.encode(notesUrl);
        JsonObject window = new JsonObject();
        // The data field is itself a JSON string, not an object, mirroring what the page's script
        // sends; the callbackId is a label chosen by the test.
        window.addProperty("type", 2);
        window.addProperty("url", debug);
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", "window.open");
        message.addProperty("data", window.toString());
        message.addProperty("callbackId", "cb_window_open");
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Object bridge = AppHost.page(AppHost.webView(page)).getJavascriptInterface("_WebViewJavascriptBridge");
        // _handleMessageFromJs is called reflectively on the object registered as
        // _WebViewJavascriptBridge, the same way the page's script would call it.
        bridge.getClass().getMethod("_handleMessageFromJs", String.class).invoke(bridge, message.toString());
        AppHost.waitUntil(() -> org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .peekNextStartedActivity() != null);
        Activity info = AppHost.next();
        assertEquals("DebugLightAppInfoActivity", info.getClass().getSimpleName());
        android.widget.TextView name = info.findViewById(R.id.tv_name);
        // The info screen fills in asynchronously, so the test waits for the name before reading
        // the other fields.
        AppHost.waitUntil(() -> "记事本".equals(name.getText().toString()));
        AppHost.shown(name);
        assertEquals("开发者 洛沃萨科技", ((android.widget.TextView) AppHost.shown(info, R.id.tv_creator)).getText().toString());
        assertEquals("记事本（调试版）", ((android.widget.TextView) AppHost.shown(info, R.id.tv_summary)).getText().toString());
        assertEquals("开发时间 2025-10-12 15:30:00", ((android.widget.TextView) AppHost.shown(info, R.id.tv_time)).getText().toString());
        assertEquals(StubServer.baseUrl() + "/lightapp/notes/logo.png", AppHost.shown(info, R.id.iv_icon).getTag());
        android.widget.TextView note = info.findViewById(R.id.tv_update_info);
        ((View) note.getParent().getParent()).scrollTo(0, note.getBottom());
        assertEquals("笔记可以置顶", AppHost.shown(note).getText().toString());

        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppHost.shown(info, R.id.tv_recommend).performClick();
        // Only the started intent is inspected; the picker is not launched, and its class is
        // matched by the part of the name after the last dot.
        Intent picker = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("TransmitActivity", picker.getComponent().getShortClassName().replaceAll(".*\\.", ""));

        AppHost.shown(info, R.id.tv_open).performClick();
        Activity debugPage = AppHost.next();
        // The debug app opens with the same debug link as its extra_scheme, so its token goes to
        // the debug table.
        assertEquals(debug, debugPage.getIntent().getStringExtra("extra_scheme"));
        AppHost.waitUntil(() -> AppHost.webView(debugPage) != null && notesUrl.equals(AppHost.webView(debugPage).getUrl()));

        android.app.Dialog menu = moreMenu(debugPage);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tapCell(menu, R.id.gv_operata, "关于");
        Activity about = AppHost.next();
        // One view toggles between install and uninstall, so its text is read before and after
        // each tap.
        android.widget.TextView install = about.findViewById(R.id.tv_light_app_uninstall);
        AppHost.shown(install);
        assertEquals("安装", install.getText().toString());
        install.performClick();
        AppHost.runFor(300);
        assertEquals("卸载", install.getText().toString());

        // The workbench is checked only after the install, and it must show the installed offline
        // section with the debug app's name.
        app.lorvoza.com.saas.main.MainActivity home = WorkbenchTest.workbench();
        View workbench = WorkbenchTest.workbenchView(home);
        String installed = home.getString(R.string.install_offline_lightapp);
        AppHost.waitUntil(() -> WorkbenchTest.texts(workbench).contains(installed));
        assertTrue(WorkbenchTest.texts(workbench).toString(), WorkbenchTest.texts(workbench).contains("记事本"));
        // The number of texts is recorded here so the uninstall can be shown to remove entries.
        int before = WorkbenchTest.texts(workbench).size();

        install.performClick();
        AppHost.runFor(300);
        // Uninstalling finishes the about page; the workbench loses the installed section and ends
        // up with fewer texts than before.
        assertTrue(about.isFinishing());
        assertFalse(WorkbenchTest.texts(workbench).toString(), WorkbenchTest.texts(workbench).contains(installed));
        assertTrue(WorkbenchTest.texts(workbench).size() < before);
    }
}
