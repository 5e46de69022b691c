package app.lorvoza.com.saas;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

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
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.PrinterStandIn;
import stubserver.SaasData;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J47: the device.* bridge calls of a light-app page (printer, scan, location, bluetooth). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBridgeWebView.class)
public class BridgeDeviceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void freshData() {
        StubServer.reset();
        NimStandIn.reset();
        AppHost.freshProcess();
    }

    @After
    public void forgetScreens() {
        AppHost.freshProcess();
    }

    /** Signs in and opens the demo light app's page in AppPageActivity, as the system's link does. */
    static Activity openPage() throws Exception {
        AppHost.signIn(SaasData.SEED_TEL);
        AppHost.enterCompany("lorvoza");
        Application application = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lorvoza://appinfo?app_id=lapp_demo"));
        link.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(link);
        Activity page = AppHost.next();
        assertTrue(page instanceof AppPageActivity);
        String h5Url = StubServer.baseUrl() + "/lightapp/demo/index.html";
        AppHost.waitUntil(() -> AppHost.webView(page) != null && h5Url.equals(AppHost.webView(page).getUrl())
                && AppHost.webView(page).isShown());
        AppHost.shown(AppHost.webView(page));
        return page;
    }

    private static void onWifi() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The page connects to the network printer whose address it gives, prints on it and disconnects. */
    @Test
    public void pageConnectsPrinterPrintsAndDisconnects() throws Exception {
        PrinterStandIn printer = new PrinterStandIn().start();
        try {
            onWifi();
            Activity page = openPage();
            JsonObject address = new JsonObject();
            address.addProperty("host", "127.0.0.1");
            address.addProperty("port", printer.port());
            address.addProperty("timeout", 3000);
            assertEquals(0, AppHost.callBridge(page, "device.connectPrint", address).get("err").getAsInt());
            JsonObject state = AppHost.callBridge(page, "device.isConnectedPrint", new JsonObject());
            assertTrue(state.toString(), state.getAsJsonObject("res").get("data").getAsBoolean());

            JsonObject content = new JsonObject();
            content.addProperty("content", "A50,50,0,3,1,1,N,\"货号 A-17\"\nP1\n");
            assertEquals(0, AppHost.callBridge(page, "device.printContent", content).get("err").getAsInt());
            AppHost.waitUntil(() -> printer.received().contains("货号 A-17\"\r\nP1\r\n"));
            assertTrue(printer.received(), printer.received().startsWith("N\r\n"));

            assertEquals(0, AppHost.callBridge(page, "device.disconnectPrint", new JsonObject()).get("err").getAsInt());
            state = AppHost.callBridge(page, "device.isConnectedPrint", new JsonObject());
            assertFalse(state.getAsJsonObject("res").get("data").getAsBoolean());
        } finally {
            printer.stop();
        }
    }
}
