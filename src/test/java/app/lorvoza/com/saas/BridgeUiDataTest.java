/*
 * Robolectric tests drive the JS bridge of a light app page hosted in AppPageActivity and check
 * that UI, storage, device, file and log calls reach Android and answer the page. Each test first
 * runs openPage, which signs in, enters a company, launches the activity from a view intent and
 * waits until the web view shows index.html. Calls go one of two ways. call returns the answer
 * straight from AppHost.callBridge, while callBridgeLater returns a callback id whose answer is
 * read later, after a dialog or screen has been handled. Small helpers find dialogs and views by
 * their text and tap them, and state is reset around every test so no screen or stored value leaks
 * between tests.
 */
package app.lorvoza.com.saas;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import app.lorvoza.com.saas.module_lightapp.activity.AppPageActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.standin.NimStandIn;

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

import java.io.File;

import stubserver.SaasData;
import stubserver.StubServer;
import unnamed.LightAppActivityManager;
import unnamed.SpUtils;
import unnamed.StorageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J43, J44: the UI, data and device calls of the JS bridge, made by a light app's page in AppPageActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBridgeWebView.class)
public class BridgeUiDataTest {

    /**
     * The server is started once for the whole class; freshData resets StubServer before each
     * test.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void freshData() {
        // Every test starts from reset StubServer and NimStandIn state, a fresh AppHost process
        // and an empty LightAppActivityManager, so values stored or screens opened by an earlier
        // test can't change its answers.
        StubServer.reset();
        NimStandIn.reset();
        AppHost.freshProcess();
        LightAppActivityManager.getInstance().clearAll();
    }

    @After
    public void forgetScreens() {
        // This runs again after each test, so pages the test opened don't stay listed in
        // LightAppActivityManager once it ends.
        AppHost.freshProcess();
        LightAppActivityManager.getInstance().clearAll();
    }

    /**
     * Signs in, enters company lorvoza and opens the light app's link in AppPageActivity as the
     * system would; returns the page's activity once its page is loaded and shown.
     */
    static ActivityController<AppPageActivity> openPage(String appId) throws Exception {
        // The user is signed in and inside a company before the link opens; storage keys later
        // depend on the company open id read from SpUtils.
        AppHost.signIn(SaasData.SEED_TEL);
        AppHost.enterCompany("lorvoza");
        // The app id is passed as the app_id query parameter of a view link; openPage("lapp_demo")
        // gives a link ending in app_id=lapp_demo.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lorvoza://appinfo?app_id=" + appId));
        link.setClass(RuntimeEnvironment.getApplication(), AppPageActivity.class);
        // setup() takes the activity through create, start and resume, so its web view exists
        // before the wait begins.
        ActivityController<AppPageActivity> controller = Robolectric.buildActivity(AppPageActivity.class, link).setup();
        Activity page = controller.get();
        // Loading is asynchronous, so the wait ends only when the web view exists, has a URL
        // ending in /index.html and is shown. The null checks come first because the view or its
        // URL may not exist yet.
        AppHost.waitUntil(() -> AppHost.webView(page) != null && AppHost.webView(page).getUrl() != null
                && AppHost.webView(page).getUrl().endsWith("/index.html") && AppHost.webView(page).isShown());
        AppHost.shown(AppHost.webView(page));
        return controller;
    }

    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    static JsonObject call(Activity page, String name, String data) throws Exception {
        return AppHost.callBridge(page, name, json(data));
    }

    /**
     * Reads the numeric err field. In these tests 0 is success, 2 a missing argument, 5 a cancel,
     * 10 an absent storage key, 1002 a path outside the app folder and 1 an unknown handler name.
     */
    static int err(JsonObject answer) {
        return answer.get("err").getAsInt();
    }

    /**
     * J44: storage, network, clipboard, phone call, landscape, the app's files and its logs, each
     * answered to the page.
     */
    @Test
    public void dataAndDeviceCallsAnswerThePage() throws Exception {
        Activity page = openPage("lapp_demo").get();
        Application app = RuntimeEnvironment.getApplication();

        // Writes under slot s1; allKeys and get below pass the same slot.
        assertEquals(0, err(call(page, "storage.set", "{\"key\":\"color\",\"value\":\"red\",\"slot\":\"s1\"}")));
        assertTrue(call(page, "storage.allKeys", "{\"slot\":\"s1\"}").toString().contains("\"color\""));
        assertEquals("red", call(page, "storage.get", "{\"key\":\"color\",\"slot\":\"s1\"}")
                .getAsJsonObject("res").get("value").getAsString());
        assertEquals(0, err(call(page, "storage.del", "{\"key\":\"color\",\"slot\":\"s1\"}")));
        // After del, the same get answers err 10 instead of a value.
        assertEquals(10, err(call(page, "storage.get", "{\"key\":\"color\",\"slot\":\"s1\"}")));

        JsonObject network = call(page, "device.getNetworkType", "{}");
        assertTrue(network.toString(), network.getAsJsonObject("res").get("networkAvailable").getAsBoolean());
        assertEquals(0, err(call(page, "device.onNetworkChange", "{}")));
        // Once the listener is removed, the off call answers listening false.
        assertFalse(call(page, "device.offNetworkChange", "{}").getAsJsonObject("res").get("listening").getAsBoolean());

        assertEquals(0, err(call(page, "device.setClipBoardData", "{\"data\":\"order 42\"}")));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("order 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The clip is replaced outside the page, and getClipBoardData must answer the new text, so
        // it reads the system clipboard rather than what the page set.
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("x", "from another app"));
        assertEquals("from another app", call(page, "device.getClipBoardData", "{}").getAsJsonObject("res").get("data").getAsString());

        // Dialing starts an activity, so it goes through callBridgeLater and the intent is taken
        // from the application shadow. The bridge opens the dialer with ACTION_DIAL and a tel: URI
        // instead of placing the call.
        AppHost.callBridgeLater(page, "device.makePhoneCall", json("{\"telephoneNumber\":\"10086\"}"));
        Intent dial = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // Type 1 turns the page to SCREEN_ORIENTATION_LANDSCAPE, checked through the orientation
        // the activity requested.
        assertEquals(0, err(call(page, "device.landScapeLeft", "{\"type\":1}")));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        assertEquals(0, err(call(page, "device.closeWebviewDetector", "{}")));

        // Paths are relative to the app's own folder; the directory is made first so that write
        // and appendFile can target notes/a.txt.
        assertEquals(0, err(call(page, "ushuFs.mkdir", "{\"dirPath\":\"notes\"}")));
        assertEquals(0, err(call(page, "ushuFs.write", "{\"path\":\"notes/a.txt\",\"value\":\"first\"}")));
        assertEquals(0, err(call(page, "ushuFs.appendFile", "{\"path\":\"notes/a.txt\",\"value\":\" line\"}")));
        assertEquals("first line", call(page, "ushuFs.readFile", "{\"filePath\":\"notes/a.txt\"}")
                .getAsJsonObject("res").get("data").getAsString());
        assertTrue(call(page, "ushuFs.access", "{\"path\":\"notes/a.txt\"}").getAsJsonObject("res").get("isExists").getAsBoolean());
        assertTrue(call(page, "ushuFs.readDir", "{\"dirPath\":\"notes\"}").toString().contains("a.txt"));
        // The size counts the appended content: "first" (5) plus " line" (5) gives 10.
        assertEquals(10, call(page, "ushuFs.getFileInfo", "{\"path\":\"notes/a.txt\"}").getAsJsonObject("res").get("size").getAsInt());
        JsonObject saved = call(page, "ushuFs.getSavedFileList", "{}");
        assertTrue(saved.toString(), saved.toString().contains("a.txt"));
        // removeSaveFile deletes the file itself, so the following access answers isExists false.
        assertEquals(0, err(call(page, "ushuFs.removeSaveFile", "{\"filePath\":\"notes/a.txt\"}")));
        assertFalse(call(page, "ushuFs.access", "{\"path\":\"notes/a.txt\"}").getAsJsonObject("res").get("isExists").getAsBoolean());

        assertEquals(0, err(call(page, "log.write", "{\"eventType\":7,\"version\":\"2\",\"data\":{\"step\":\"paid\"}}")));
        JsonObject logs = call(page, "log.read", "{}");
        assertEquals(logs.toString(), 0, err(logs));
        // log.read returns the written entry tagged with the page's appid, lapp_demo here.
        assertTrue(logs.toString(), logs.toString().contains("\"appid\":\"lapp_demo\"") && logs.toString().contains("paid"));
        // log.report answers through a started service. The meta-data is set first,
        // runStartedServices then runs that service, and the wait polls the page until the answer
        // for callbackId arrives.
        AppHost.setMetaData("APP_NAME", "belletone");
        String callbackId = AppHost.callBridgeLater(page, "log.report", new JsonObject());
        AppHost.runStartedServices();
        AppHost.waitUntil(() -> AppHost.pageAnswer(AppHost.webView(page), callbackId) != null);
        assertEquals(0, err(AppHost.pageAnswer(AppHost.webView(page), callbackId)));
        // The first upload the stub server recorded carries the logged step, and the next log.read
        // no longer lists it, so reported entries are removed locally.
        assertTrue(StubServer.bleedingUploads().get(0).contains("paid"));
        assertFalse(call(page, "log.read", "{}").toString().contains("paid"));
    }

    /** The latest dialog on the screen. */
    static android.app.Dialog dialog() {
        // runFor(0) first lets queued main-thread work run, so a dialog the bridge posted is shown
        // before the latest one is read.
        AppHost.runFor(0);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        assertTrue("dialog not showing", dialog.isShowing());
        return dialog;
    }

    /** Taps the shown view that reads text inside the view tree (its clickable row, if it isn't one). */
    static void tap(android.view.View root, String text) {
        android.view.View view = withText(root, text);
        assertNotNull("no view reads " + text, view);
        AppHost.shown(view);
        // Climbs from the matched label to its nearest clickable ancestor, so a TextView inside a
        // list row taps the row. If nothing is clickable, the loop stops at the root, whose parent
        // is not a View, and the root gets the click.
        while (!view.isClickable() && view.getParent() instanceof android.view.View) {
            view = (android.view.View) view.getParent();
        }
        view.performClick();
        // The looper runs once more after the click, so work the click posted is done before the
        // caller reads answers.
        AppHost.runFor(0);
    }

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals
     * text, or null. Matching is exact, so the content "删除?" never matches a tap on "删除".
     */
    static android.view.View withText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page's answer to callbackId once it came. */
    static JsonObject answer(Activity page, String callbackId) throws Exception {
        // The answer is fetched again after the wait because the wait's condition doesn't keep it.
        AppHost.waitUntil(() -> AppHost.pageAnswer(AppHost.webView(page), callbackId) != null);
        return AppHost.pageAnswer(AppHost.webView(page), callbackId);
    }

    /**
     * J43: alert, toast, loading, action sheet, date, radio and select pickers, the store picker
     * (another screen), nav button, tool bar and the input bar, each answered with what the user
     * chose.
     */
    @Test
    public void uiCallsShowWhatThePageAsksAndAnswerTheUsersChoice() throws Exception {
        ActivityController<AppPageActivity> controller = openPage("lapp_demo");
        AppPageActivity page = controller.get();

        // The alert waits for the user, so it is sent with callBridgeLater; tapping the buttonText
        // button answers res with that label.
        String alert = AppHost.callBridgeLater(page, "ui.alert", json("{\"title\":\"提示\",\"content\":\"已保存\",\"buttonText\":\"好的\"}"));
        tap(dialog().getWindow().getDecorView(), "好的");
        assertEquals("好的", answer(page, alert).get("res").getAsString());

        assertEquals(0, err(call(page, "ui.showToast", "{\"content\":\"已复制\",\"type\":\"none\",\"duration\":1500}")));
        assertEquals(0, err(call(page, "ui.hideToast", "{}")));
        // Loading shows a dialog. After hideLoading the looper must run once before that dialog
        // reports it is hidden.
        assertEquals(0, err(call(page, "ui.showLoading", "{\"content\":\"加载中\",\"mask\":true}")));
        android.app.Dialog loading = dialog();
        assertEquals(0, err(call(page, "ui.hideLoading", "{}")));
        AppHost.runFor(0);
        assertFalse(loading.isShowing());

        String sheet = AppHost.callBridgeLater(page, "ui.showActionSheet", json("{\"items\":[\"拍照\",\"相册\"]}"));
        tap(dialog().getWindow().getDecorView(), "相册");
        // The tapped item's index is answered; 相册 is the second item, so the index is 1.
        assertEquals(1, answer(page, sheet).getAsJsonObject("res").get("index").getAsInt());

        String date = AppHost.callBridgeLater(page, "ui.datePicker", json("{\"type\":0,\"start\":\"2024-03-05\"}"));
        android.app.AlertDialog picker = (android.app.AlertDialog) dialog();
        AppHost.shown(picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE)).performClick();
        // With type 0 and start 2024-03-05, confirming without changing the picker answers the
        // same start date back.
        assertEquals("2024-03-05", answer(page, date).getAsJsonObject("res").get("start").getAsString());

        String radio = AppHost.callBridgeLater(page, "ui.radioPicker", json("{\"title\":\"尺码\",\"items\":[\"S\",\"M\",\"L\"],\"selected\":2}"));
        picker = (android.app.AlertDialog) dialog();
        AppHost.shown(picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE)).performClick();
        // selected 2 preselects L, so confirming answers index 2.
        assertEquals(2, answer(page, radio).getAsJsonObject("res").get("index").getAsInt());

        String select = AppHost.callBridgeLater(page, "ui.select", json("{\"title\":\"颜色\",\"options\":[\"红\",\"绿\",\"蓝\"],\"multiple\":1,\"seleted\":[],\"limit\":3}"));
        android.app.Dialog fields = dialog();
        android.widget.ListView list = fields.findViewById(app.lorvoza.com.saas.module_lightapp.R.id.listview);
        AppHost.shown(list);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AppHost.shown(fields.findViewById(app.lorvoza.com.saas.module_lightapp.R.id.tv_select)).performClick();
        // Multiple choice keeps both taps, index 2 then 0, and the answer lists them in ascending
        // order as [0,2], not in tap order.
        assertEquals("[0,2]", answer(page, select).get("res").toString());

        String store = AppHost.callBridgeLater(page, "ui.storePicker", json("{\"currentShop\":{\"id\":\"S1\",\"name\":\"南京路店\"},"
                + "\"items\":[{\"id\":\"S1\",\"name\":\"南京路店\"},{\"id\":\"S2\",\"name\":\"北京路店\"}]}"));
        // The store picker opens ChooseMenuForDashBoardActivity for a result instead of a dialog.
        // The test starts that intent itself and later hands the chooser's result back through
        // receiveResult.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(app.lorvoza.com.saas.module_lightapp.activity.ChooseMenuForDashBoardActivity.class.getName(),
                started.intent.getComponent().getClassName());
        Activity chooser = AppHost.start(started.intent);
        AppHost.runStartedServices();
        AppHost.waitUntil(() -> withText(chooser.getWindow().getDecorView(), "北京路店") != null);
        // The shop given as currentShop is shown as storename, apart from the listed rows.
        assertEquals("南京路店", ((android.widget.TextView) chooser.findViewById(app.lorvoza.com.saas.module_lightapp.R.id.storename)).getText().toString());
        tap(chooser.getWindow().getDecorView(), "北京路店");
        assertTrue(chooser.isFinishing());
        // Tapping a row finishes the chooser, but the page answers only once receiveResult
        // delivers its code and intent, giving id S2 and its name.
        Shadows.shadowOf(page).receiveResult(started.intent, Shadows.shadowOf(chooser).getResultCode(),
                Shadows.shadowOf(chooser).getResultIntent());
        JsonObject chosen = answer(page, store).getAsJsonObject("res");
        assertEquals("S2", chosen.get("id").getAsString());
        assertEquals("北京路店", chosen.get("name").getAsString());
        // a store with no name is listed too (asked a second later: quicker calls count as repeated)
        Thread.sleep(1100);
        // This request lists a store with an empty name. The test only waits for the named row to
        // show, then closes the chooser without passing a result back.
        AppHost.callBridgeLater(page, "ui.storePicker", json("{\"items\":[{\"id\":\"S3\",\"name\":\"\"},{\"id\":\"S2\",\"name\":\"北京路店\"}]}"));
        Activity stores = AppHost.start(started.intent);
        AppHost.runStartedServices();
        AppHost.waitUntil(() -> withText(stores.getWindow().getDecorView(), "北京路店") != null);
        stores.finish();

        assertEquals(0, err(call(page, "ui.addNavBtn", "{}")));
        // addNavBtn shows the title bar's nav menu view, which AppHost.shown checks; removeNavBtn
        // then hides that same view.
        android.view.View nav = page.findViewById(app.lorvoza.com.saas.lib_base.R.id.skin_titlebar_menu_nav);
        AppHost.shown(nav);
        assertEquals(0, err(call(page, "ui.removeNavBtn", "{}")));
        assertFalse(nav.isShown());

        AppHost.callBridgeLater(page, "ui.toolBar", json("{\"type\":0,\"selected\":0,\"items\":[{\"title\":\"首页\"},{\"title\":\"我的\"}]}"));
        tap(page.getWindow().getDecorView(), "我的");
        JsonObject toolBar = null;
        // The tool bar reports taps as messages to the page, not through a callback id. Messages
        // without a handlerName compare as "" and are skipped, and the last ui.toolBar message
        // wins. Its data is a JSON string that is parsed again, so tapping 我的 gives selected 1.
        for (JsonObject message : AppHost.pageMessages(AppHost.webView(page))) {
            if ("ui.toolBar".equals(message.has("handlerName") ? message.get("handlerName").getAsString() : "")) {
                toolBar = json(message.get("data").getAsString());
            }
        }
        assertNotNull(toolBar);
        assertEquals(1, toolBar.getAsJsonObject("res").get("selected").getAsInt());

        String input = AppHost.callBridgeLater(page, "ui.input", json("{\"hint\":\"说点什么\",\"sendText\":\"发布\"}"));
        android.app.Dialog bar = dialog();
        android.widget.EditText edit = AppHost.shown(bar.findViewById(app.lorvoza.com.saas.lib_base.R.id.et_easy_js_ui_input));
        // The bar shows hint as the EditText's hint. The typed text is answered when the sendText
        // button is tapped, and then the bar closes.
        assertEquals("说点什么", edit.getHint().toString());
        edit.setText("很好用");
        tap(bar.getWindow().getDecorView(), "发布");
        assertEquals("很好用", answer(page, input).get("res").getAsString());
        assertFalse(bar.isShowing());
    }

    /**
     * Storage keys are kept under the company's open id and the app name, so another company's
     * session doesn't see them; device-system and deviceID-system answer the device's own values
     * whatever a page stored under those names.
     */
    @Test
    public void storageKeysBelongToTheCompanyAndSystemKeysAreTheDevices() throws Exception {
        Activity page = openPage("lapp_demo").get();
        String openId = SpUtils.getCurrentCompanyOpenId();
        assertEquals(0, err(call(page, "storage.set", "{\"key\":\"token\",\"value\":\"abc\"}")));
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("storage", Context.MODE_PRIVATE);
        // With no slot given, the key lands in slot 0, stored as openId + "-" +
        // StorageUtils.keyPrefix + "token-0".
        assertTrue(prefs.getAll().keySet().toString(), prefs.contains(openId + "-" + StorageUtils.keyPrefix + "token-0"));

        SpUtils.setCurrentCompanyOpenId("ou_northwind_u1");
        // Under another open id the same key is unreachable: get answers err 10 and slot 0 doesn't
        // list token. Restoring the id makes abc readable again.
        assertEquals(10, err(call(page, "storage.get", "{\"key\":\"token\"}")));
        assertFalse(call(page, "storage.allKeys", "{\"slot\":\"0\"}").toString().contains("token"));
        SpUtils.setCurrentCompanyOpenId(openId);
        assertEquals("abc", call(page, "storage.get", "{\"key\":\"token\"}").getAsJsonObject("res").get("value").getAsString());

        // The system slot is answered from the device, so the value written under device is not
        // returned. get gives Build.MODEL and Build.VERSION.RELEASE, and deviceID gives a
        // non-empty id.
        call(page, "storage.set", "{\"key\":\"device\",\"slot\":\"system\",\"value\":\"forged\"}");
        JsonObject device = call(page, "storage.get", "{\"key\":\"device\",\"slot\":\"system\"}").getAsJsonObject("res").getAsJsonObject("value");
        assertEquals(android.os.Build.MODEL, device.get("modelName").getAsString());
        assertEquals(android.os.Build.VERSION.RELEASE, device.get("systemVersion").getAsString());
        String deviceId = call(page, "storage.get", "{\"key\":\"deviceID\",\"slot\":\"system\"}").getAsJsonObject("res").get("value").getAsString();
        assertFalse(deviceId.isEmpty());
    }

    /**
     * Refusals: a file path outside the app's folder, missing arguments (answered with their
     * error code, nothing done) and a name nobody registered.
     */
    @Test
    public void badCallsAreRefusedWithTheirErrorCodes() throws Exception {
        Activity page = openPage("lapp_demo").get();
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // This file sits in the application's files directory, outside the light app's folder, so
        // the ".." paths below have something to reach for.
        java.nio.file.Files.write(new File(files, "secret.txt").toPath(), "pin 1234".getBytes("UTF-8"));

        JsonObject read = call(page, "ushuFs.readFile", "{\"filePath\":\"../../../secret.txt\"}");
        // Reading with a climbing path must answer a nonzero err, and no file content may appear
        // in the answer.
        assertTrue(read.toString(), err(read) != 0 && !read.toString().contains("1234"));
        // Writes and mkdir calls that climb out answer 1002, and the checks confirm nothing was
        // created at those paths.
        assertEquals(1002, err(call(page, "ushuFs.write", "{\"path\":\"../../outside.txt\",\"value\":\"x\"}")));
        assertFalse(new File(files, "lightapp/outside.txt").exists());
        assertEquals(1002, err(call(page, "ushuFs.mkdir", "{\"dirPath\":\"../../../escaped\"}")));
        assertFalse(new File(files, "escaped").exists());

        // Missing arguments answer err 2. log.write without data also carries errorcode -2 in res
        // and stores nothing, so log.read lacks event 1.
        assertEquals(2, err(call(page, "ushuFs.readFile", "{}")));
        JsonObject log = call(page, "log.write", "{\"eventType\":1,\"version\":\"1\"}");
        assertEquals(2, err(log));
        assertEquals(-2, log.getAsJsonObject("res").get("errorcode").getAsInt());
        assertFalse(call(page, "log.read", "{}").toString().contains("\"event\":1"));

        assertEquals(1, err(call(page, "device.vibrate", "{}")));
    }

    /** Each dialog tells the page whether the user confirmed or cancelled. */
    @Test
    public void cancelAndConfirmAreToldApart() throws Exception {
        ActivityController<AppPageActivity> controller = openPage("lapp_demo");
        AppPageActivity page = controller.get();

        String confirm = AppHost.callBridgeLater(page, "ui.confirm", json("{\"content\":\"删除?\",\"cancelButtonText\":\"不了\",\"confirmButtonText\":\"删除\"}"));
        tap(dialog().getWindow().getDecorView(), "不了");
        // Confirm answers res.data 0 for the cancel button and 1 for the confirm button. Matching
        // is exact, so tapping 删除 hits the button and not the 删除? content.
        assertEquals(0, answer(page, confirm).getAsJsonObject("res").get("data").getAsInt());
        confirm = AppHost.callBridgeLater(page, "ui.confirm", json("{\"content\":\"删除?\",\"cancelButtonText\":\"不了\",\"confirmButtonText\":\"删除\"}"));
        tap(dialog().getWindow().getDecorView(), "删除");
        assertEquals(1, answer(page, confirm).getAsJsonObject("res").get("data").getAsInt());

        String sheet = AppHost.callBridgeLater(page, "ui.showActionSheet", json("{\"items\":[\"拍照\"]}"));
        // The action sheet adds its own 取消 row, and tapping it answers err 5, the code every
        // cancel in this test expects.
        tap(dialog().getWindow().getDecorView(), "取消");
        assertEquals(5, err(answer(page, sheet)));

        String radio = AppHost.callBridgeLater(page, "ui.radioPicker", json("{\"items\":[\"S\",\"M\"],\"selected\":1}"));
        AppHost.shown(((android.app.AlertDialog) dialog()).getButton(android.app.AlertDialog.BUTTON_NEGATIVE)).performClick();
        assertEquals(5, err(answer(page, radio)));

        String input = AppHost.callBridgeLater(page, "ui.input", json("{\"text\":\"草稿\"}"));
        // Cancelling the input dialog directly, with no button, is also answered with err 5.
        dialog().cancel();
        assertEquals(5, err(answer(page, input)));

        String store = AppHost.callBridgeLater(page, "ui.storePicker", json("{\"items\":[{\"id\":\"S1\",\"name\":\"南京路店\"}]}"));
        org.robolectric.shadows.ShadowActivity.IntentForResult started = Shadows.shadowOf(page).getNextStartedActivityForResult();
        Activity chooser = AppHost.start(started.intent);
        AppHost.runStartedServices();
        // The chooser's own 取消 closes it, and the result passed back through receiveResult answers
        // err 5.
        tap(chooser.getWindow().getDecorView(), "取消");
        Shadows.shadowOf(page).receiveResult(started.intent, Shadows.shadowOf(chooser).getResultCode(),
                Shadows.shadowOf(chooser).getResultIntent());
        assertEquals(5, err(answer(page, store)));
    }
}
