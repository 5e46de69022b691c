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

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void freshData() {
        StubServer.reset();
        NimStandIn.reset();
        AppHost.freshProcess();
        LightAppActivityManager.getInstance().clearAll();
    }

    @After
    public void forgetScreens() {
        AppHost.freshProcess();
        LightAppActivityManager.getInstance().clearAll();
    }

    /**
     * Signs in, enters company lorvoza and opens the light app's link in AppPageActivity as the
     * system would; returns the page's activity once its page is loaded and shown.
     */
    static ActivityController<AppPageActivity> openPage(String appId) throws Exception {
        AppHost.signIn(SaasData.SEED_TEL);
        AppHost.enterCompany("lorvoza");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lorvoza://appinfo?app_id=" + appId));
        link.setClass(RuntimeEnvironment.getApplication(), AppPageActivity.class);
        ActivityController<AppPageActivity> controller = Robolectric.buildActivity(AppPageActivity.class, link).setup();
        Activity page = controller.get();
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

        assertEquals(0, err(call(page, "storage.set", "{\"key\":\"color\",\"value\":\"red\",\"slot\":\"s1\"}")));
        assertTrue(call(page, "storage.allKeys", "{\"slot\":\"s1\"}").toString().contains("\"color\""));
        assertEquals("red", call(page, "storage.get", "{\"key\":\"color\",\"slot\":\"s1\"}")
                .getAsJsonObject("res").get("value").getAsString());
        assertEquals(0, err(call(page, "storage.del", "{\"key\":\"color\",\"slot\":\"s1\"}")));
        assertEquals(10, err(call(page, "storage.get", "{\"key\":\"color\",\"slot\":\"s1\"}")));

        JsonObject network = call(page, "device.getNetworkType", "{}");
        assertTrue(network.toString(), network.getAsJsonObject("res").get("networkAvailable").getAsBoolean());
        assertEquals(0, err(call(page, "device.onNetworkChange", "{}")));
        assertFalse(call(page, "device.offNetworkChange", "{}").getAsJsonObject("res").get("listening").getAsBoolean());

        assertEquals(0, err(call(page, "device.setClipBoardData", "{\"data\":\"order 42\"}")));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("order 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("x", "from another app"));
        assertEquals("from another app", call(page, "device.getClipBoardData", "{}").getAsJsonObject("res").get("data").getAsString());

        AppHost.callBridgeLater(page, "device.makePhoneCall", json("{\"telephoneNumber\":\"10086\"}"));
        Intent dial = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        assertEquals(0, err(call(page, "device.landScapeLeft", "{\"type\":1}")));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        assertEquals(0, err(call(page, "device.closeWebviewDetector", "{}")));

        assertEquals(0, err(call(page, "ushuFs.mkdir", "{\"dirPath\":\"notes\"}")));
        assertEquals(0, err(call(page, "ushuFs.write", "{\"path\":\"notes/a.txt\",\"value\":\"first\"}")));
        assertEquals(0, err(call(page, "ushuFs.appendFile", "{\"path\":\"notes/a.txt\",\"value\":\" line\"}")));
        assertEquals("first line", call(page, "ushuFs.readFile", "{\"filePath\":\"notes/a.txt\"}")
                .getAsJsonObject("res").get("data").getAsString());
        assertTrue(call(page, "ushuFs.access", "{\"path\":\"notes/a.txt\"}").getAsJsonObject("res").get("isExists").getAsBoolean());
        assertTrue(call(page, "ushuFs.readDir", "{\"dirPath\":\"notes\"}").toString().contains("a.txt"));
        assertEquals(10, call(page, "ushuFs.getFileInfo", "{\"path\":\"notes/a.txt\"}").getAsJsonObject("res").get("size").getAsInt());
        JsonObject saved = call(page, "ushuFs.getSavedFileList", "{}");
        assertTrue(saved.toString(), saved.toString().contains("a.txt"));
        assertEquals(0, err(call(page, "ushuFs.removeSaveFile", "{\"filePath\":\"notes/a.txt\"}")));
        assertFalse(call(page, "ushuFs.access", "{\"path\":\"notes/a.txt\"}").getAsJsonObject("res").get("isExists").getAsBoolean());

        assertEquals(0, err(call(page, "log.write", "{\"eventType\":7,\"version\":\"2\",\"data\":{\"step\":\"paid\"}}")));
        JsonObject logs = call(page, "log.read", "{}");
        assertEquals(logs.toString(), 0, err(logs));
        assertTrue(logs.toString(), logs.toString().contains("\"appid\":\"lapp_demo\"") && logs.toString().contains("paid"));
        AppHost.setMetaData("APP_NAME", "belletone");
        String callbackId = AppHost.callBridgeLater(page, "log.report", new JsonObject());
        AppHost.runStartedServices();
        AppHost.waitUntil(() -> AppHost.pageAnswer(AppHost.webView(page), callbackId) != null);
        assertEquals(0, err(AppHost.pageAnswer(AppHost.webView(page), callbackId)));
        assertTrue(StubServer.bleedingUploads().get(0).contains("paid"));
        assertFalse(call(page, "log.read", "{}").toString().contains("paid"));
    }
}
