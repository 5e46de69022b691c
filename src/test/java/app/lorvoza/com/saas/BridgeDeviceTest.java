package app.lorvoza.com.saas;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.activity.AppPageActivity;
import app.lorvoza.com.saas.module_lightapp.activity.ScanActivity;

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
import org.robolectric.shadows.ShadowCamera;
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

    /** A camera preview frame (NV21, width x height) showing a QR code of the text in its middle. */
    static byte[] qrFrame(String text, int width, int height) throws Exception {
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int cx = x - (width - 300) / 2;
                int cy = y - (height - 300) / 2;
                boolean dark = cx >= 0 && cy >= 0 && cx < 300 && cy < 300 && code.get(cx, cy);
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    /**
     * device.scan opens the scanner, whose decode thread reads the QR code in the camera's frames;
     * the page gets the code. Backing out of the scanner answers the cancel code 5.
     */
    @Test
    public void scanReadsCodeFromCameraFramesAndBackCancels() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Activity page = openPage();
        android.webkit.WebView webView = AppHost.webView(page);
        String call = AppHost.postBridgeCall(webView, "device.scan", new JsonObject());
        Activity scanner = AppHost.nextForResult();
        assertTrue(String.valueOf(scanner), scanner instanceof ScanActivity);
        AppHost.shown(scanner, R.id.scan_preview);
        android.hardware.Camera camera = cameraOf(scanner);
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        ShadowCamera opened = Shadows.shadowOf(camera);
        for (int i = 0; i < 5; i++) {
            opened.invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
            AppHost.runFor(100);
            Thread.sleep(100);
        }
        assertFalse(scanner.isFinishing());
        byte[] frame = qrFrame("https://example.org/item/A-17", size.width, size.height);
        Activity shownScanner = scanner;
        AppHost.waitUntil(() -> {
            opened.invokePreviewCallback(frame);
            return shownScanner.isFinishing();
        });
        AppHost.returnResult(page, scanner);
        JsonObject answer = AppHost.bridgeAnswer(webView, call);
        assertEquals(answer.toString(), 0, answer.get("err").getAsInt());
        assertEquals("https://example.org/item/A-17", answer.getAsJsonObject("res").get("code").getAsString());

        call = AppHost.postBridgeCall(webView, "device.scan", new JsonObject());
        scanner = AppHost.nextForResult();
        scanner.onBackPressed();
        AppHost.returnResult(page, scanner);
        assertEquals(5, AppHost.bridgeAnswer(webView, call).get("err").getAsInt());
    }

    private static android.hardware.Camera cameraOf(Activity scanner) throws Exception {
        java.lang.reflect.Field field = ScanActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (android.hardware.Camera) field.get(scanner);
    }
}
