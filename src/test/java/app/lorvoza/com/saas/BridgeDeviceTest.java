/*
 * Robolectric tests that drive a light-app page's device bridge calls for the network printer,
 * scanner, location, map, place chooser and Bluetooth, and check the JSON answers. In those
 * answers err 0 means success, 3 failure and 5 cancel, and results sit under res. Every test
 * starts from openPage after freshData has cleared the server data, NimStandIn and the process
 * state. Calls that answer at once go through callBridge. Calls that open a screen are posted with
 * postBridgeCall: the test drives the screen, hands its result back with returnResult, and only
 * then reads the pending answer with bridgeAnswer.
 */
package app.lorvoza.com.saas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.activity.ScanActivity;
import app.lorvoza.com.saas.module_lightapp.chooseLocation.activity.ChooseLocationActivity;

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

    /**
     * Runs once for the class; each test then clears the same server's data in freshData rather
     * than starting a new server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void freshData() {
        // Clears the server data so that what one test changes never reaches the next one.
        StubServer.reset();
        NimStandIn.reset();
        // Drops any screens and process state left behind by an earlier test before this test
        // opens its own page.
        AppHost.freshProcess();
        // the stand-in device is where it starts (another test may have moved it)
        com.amap.api.location.AMapLocationClient.setDeviceLocation(com.amap.api.location.AMapLocationClient.DEFAULT_LATITUDE,
                com.amap.api.location.AMapLocationClient.DEFAULT_LONGITUDE, com.amap.api.location.AMapLocationClient.DEFAULT_ADDRESS);
    }

    @After
    public void forgetScreens() {
        // Clears again after the test, so that screens this test opened do not leak into a test of
        // another class that skips this step.
        AppHost.freshProcess();
    }

    /** Signs in and opens the demo light app's page in AppPageActivity, as the system's link does. */
    static Activity openPage() throws Exception {
        // The seeded account signs in first, and the company is entered next, so the page's link
        // opens inside that account's company.
        AppHost.signIn(SaasData.SEED_TEL);
        AppHost.enterCompany("lorvoza");
        Activity page = LightAppTest.openedPage("lorvoza://appinfo?app_id=lapp_demo");
        // openPage hands back the page only after its web view has gone through AppHost.shown;
        // other tests reuse it for that reason.
        AppHost.shown(AppHost.webView(page));
        return page;
    }

    /**
     * Makes the system report a connected Wi-Fi network. The printer tests call it before the page
     * opens.
     */
    private static void onWifi() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are the detailed state CONNECTED, the type TYPE_WIFI, subtype 0, available
        // true and the state CONNECTED.
        Shadows.shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The page connects to the network printer whose address it gives, prints on it and disconnects. */
    @Test
    public void pageConnectsPrinterPrintsAndDisconnects() throws Exception {
        // Started outside the try, so the finally block stops only a printer that was actually
        // started.
        PrinterStandIn printer = new PrinterStandIn().start();
        try {
            onWifi();
            Activity page = openPage();
            JsonObject address = new JsonObject();
            address.addProperty("host", "127.0.0.1");
            // The printer listens on its own local port; the page only learns of it through this
            // address.
            address.addProperty("port", printer.port());
            address.addProperty("timeout", 3000);
            // Connecting must answer err 0 before the print and state calls further down can pass.
            assertEquals(0, AppHost.callBridge(page, "device.connectPrint", address).get("err").getAsInt());
            JsonObject state = AppHost.callBridge(page, "device.isConnectedPrint", new JsonObject());
            // The state comes back as a boolean in res.data. The whole answer is the assertion
            // message, so a failure prints it.
            assertTrue(state.toString(), state.getAsJsonObject("res").get("data").getAsBoolean());

            JsonObject content = new JsonObject();
            // The content uses bare \n line ends; the check further down looks for \r\n at the
            // printer.
            content.addProperty("content", "A50,50,0,3,1,1,N,\"货号 A-17\"\nP1\n");
            assertEquals(0, AppHost.callBridge(page, "device.printContent", content).get("err").getAsInt());
            // Sending happens off the calling thread, so the test polls what the printer has
            // received. The expected text has \r\n where the content had \n, which shows the line
            // ends are converted on the way.
            AppHost.waitUntil(() -> printer.received().contains("货号 A-17\"\r\nP1\r\n"));
            // A line N reaches the printer before the page's content.
            assertTrue(printer.received(), printer.received().startsWith("N\r\n"));

            assertEquals(0, AppHost.callBridge(page, "device.disconnectPrint", new JsonObject()).get("err").getAsInt());
            // After a disconnect the same state call must report false.
            state = AppHost.callBridge(page, "device.isConnectedPrint", new JsonObject());
            assertFalse(state.getAsJsonObject("res").get("data").getAsBoolean());
        } finally {
            // Always stops the printer so its port and thread are released, even when an assertion
            // has failed.
            printer.stop();
        }
    }

    /**
     * Printer rules: printing before a connection fails with -1001, a printer that does not
     * answer fails the connect, and with no printer connected isConnectedPrint says false.
     */
    @Test
    public void printerNotConnectedFails() throws Exception {
        onWifi();
        Activity page = openPage();
        JsonObject content = new JsonObject();
        content.addProperty("content", "P1\n");
        // No connect has happened yet, so printing fails: err is 3 and res.errorcode is -1001.
        JsonObject print = AppHost.callBridge(page, "device.printContent", content);
        assertEquals(print.toString(), 3, print.get("err").getAsInt());
        assertEquals(-1001, print.getAsJsonObject("res").get("errorcode").getAsInt());

        // Binding port 0 picks a free port and closing it at once leaves nothing listening there,
        // so the connect below is refused within its 1000 timeout.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        JsonObject address = new JsonObject();
        address.addProperty("host", "127.0.0.1");
        address.addProperty("port", port);
        address.addProperty("timeout", 1000);
        JsonObject connect = AppHost.callBridge(page, "device.connectPrint", address);
        assertEquals(connect.toString(), 3, connect.get("err").getAsInt());
        // A failed connect must not leave the page reporting a connected printer.
        assertFalse(AppHost.callBridge(page, "device.isConnectedPrint", new JsonObject())
                .getAsJsonObject("res").get("data").getAsBoolean());
    }

    /** A camera preview frame (NV21, width x height) showing a QR code of the text in its middle. */
    static byte[] qrFrame(String text, int width, int height) throws Exception {
        // Encodes the text as a 300 by 300 QR module matrix; get(x, y) is true for dark modules.
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
        // An NV21 frame holds a full-size Y plane of width*height bytes plus an interleaved VU
        // plane of half that size. A 640 by 480 frame is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is the neutral chroma value, so the VU plane carries no colour. The loop below
        // overwrites only the Y plane.
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The offsets centre the code. For width 640, (640-300)/2 = 170, so column 170
                // maps to cx = 0. When the frame is narrower than 300 the offset is negative and
                // only the middle of the code fits.
                int cx = x - (width - 300) / 2;
                int cy = y - (height - 300) / 2;
                boolean dark = cx >= 0 && cy >= 0 && cx < 300 && cy < 300 && code.get(cx, cy);
                // Only luma is written: 0 for a dark module and 255 everywhere else, margins
                // included.
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    /**
     * device.scan opens the scanner, whose decode thread reads the QR code in the camera's frames;
     * the page gets the code, as it does for a code in a picture from the album. Backing out of the
     * scanner answers the cancel code 5.
     */
    @Test
    public void scanReadsCodeFromCameraFramesAndBackCancels() throws Exception {
        // The scanner opens the camera only if this permission is granted before the scan call.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Activity page = openPage();
        android.webkit.WebView webView = AppHost.webView(page);
        // postBridgeCall returns the call's id at once; the scan is answered only after the
        // scanner returns.
        String call = AppHost.postBridgeCall(webView, "device.scan", new JsonObject());
        Activity scanner = AppHost.nextForResult();
        assertTrue(String.valueOf(scanner), scanner instanceof ScanActivity);
        AppHost.shown(scanner, R.id.scan_preview);
        // The scanner's camera is reached through its private field, so that preview frames can be
        // pushed into it.
        android.hardware.Camera camera = cameraOf(scanner);
        // The test frames must match the preview size the scanner set, or the NV21 layout would
        // not line up.
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        ShadowCamera opened = Shadows.shadowOf(camera);
        // Five blank frames, each followed by 100 ms of main-looper time and 100 ms of real time,
        // so the decode thread can work on them. The scanner must still be open afterwards, since
        // blank frames hold no code.
        for (int i = 0; i < 5; i++) {
            opened.invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
            AppHost.runFor(100);
            Thread.sleep(100);
        }
        assertFalse(scanner.isFinishing());
        byte[] frame = qrFrame("https://example.org/item/A-17", size.width, size.height);
        // The lambda needs an effectively final copy, because scanner is reassigned for the later
        // scans.
        Activity shownScanner = scanner;
        // Keeps pushing the same QR frame until the scanner finishes, however many frames the
        // decode thread skips while it is busy.
        AppHost.waitUntil(() -> {
            opened.invokePreviewCallback(frame);
            return shownScanner.isFinishing();
        });
        // Hands the scanner's result to the page; the pending scan answer exists only after this.
        AppHost.returnResult(page, scanner);
        JsonObject answer = AppHost.bridgeAnswer(webView, call);
        assertEquals(answer.toString(), 0, answer.get("err").getAsInt());
        assertEquals("https://example.org/item/A-17", answer.getAsJsonObject("res").get("code").getAsString());

        call = AppHost.postBridgeCall(webView, "device.scan", new JsonObject());
        scanner = AppHost.nextForResult();
        // Draws the code as a 400 by 400 black-and-white picture, one pixel per matrix cell.
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888);
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                .encode("WIFI:S:lorvoza;;", com.google.zxing.BarcodeFormat.QR_CODE, 400, 400);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                picture.setPixel(x, y, code.get(x, y) ? android.graphics.Color.BLACK : android.graphics.Color.WHITE);
            }
        }
        // Saved as a PNG in the cache folder so that the album pick can return a file URI to it.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        AppHost.shown(scanner, R.id.scan_album).performClick();
        // The scanner's album button starts a pick for result, and the test answers that pick
        // itself with the file.
        Intent pick = Shadows.shadowOf(scanner).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Decoding the picture finishes the scanner without any camera frames.
        assertTrue(scanner.isFinishing());
        AppHost.returnResult(page, scanner);
        assertEquals("WIFI:S:lorvoza;;", AppHost.bridgeAnswer(webView, call).getAsJsonObject("res").get("code").getAsString());

        call = AppHost.postBridgeCall(webView, "device.scan", new JsonObject());
        scanner = AppHost.nextForResult();
        // Backing out with no code read gives the scan the cancel err 5.
        scanner.onBackPressed();
        AppHost.returnResult(page, scanner);
        assertEquals(5, AppHost.bridgeAnswer(webView, call).get("err").getAsInt());
    }

    /**
     * Grants both location permissions and enables the GPS provider. Both tests that expect a
     * position depend on this.
     */
    private static void locationAllowed() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager manager = (android.location.LocationManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
    }

    /** device.getLocation answers the device's position from LocationHelper. */
    @Test
    public void getLocationAnswersDevicePosition() throws Exception {
        locationAllowed();
        // Moves the device for this test only; freshData puts it back at the default position.
        com.amap.api.location.AMapLocationClient.setDeviceLocation(22.5468, 114.0566, "深圳图书馆");
        Activity page = openPage();
        JsonObject answer = AppHost.callBridge(page, "device.getLocation", new JsonObject());
        assertEquals(answer.toString(), 0, answer.get("err").getAsInt());
        assertEquals(22.5468, answer.getAsJsonObject("res").get("latitude").getAsDouble(), 1e-6);
        assertEquals("深圳图书馆", answer.getAsJsonObject("res").get("address").getAsString());
    }

    /** Without the location permission the app asks for it; refused, the page gets no position. */
    @Test
    public void getLocationWithoutPermissionAsksAndRefusalGivesNoPosition() throws Exception {
        // GPS is enabled but no location permission is granted, so the call has to ask for one.
        android.location.LocationManager manager = (android.location.LocationManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        Activity page = openPage();
        android.webkit.WebView webView = AppHost.webView(page);
        // Counts the messages already sent to the page, so the test can later show that the call
        // sent none.
        int before = AppHost.pageMessages(webView).size();
        AppHost.postBridgeCall(webView, "device.getLocation", new JsonObject());
        // Gives the bridge time to make the permission request before the test reads it.
        AppHost.runFor(500);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
                Shadows.shadowOf(page).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(request.requestedPermissions)
                .contains(android.Manifest.permission.ACCESS_FINE_LOCATION));
        // Denies both location permissions in the request's own code and order.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {android.content.pm.PackageManager.PERMISSION_DENIED,
                        android.content.pm.PackageManager.PERMISSION_DENIED});
        AppHost.runFor(1000);
        assertEquals("请允许位置权限", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The refused call is never answered, so the page's message count stays the same.
        assertEquals(before, AppHost.pageMessages(webView).size());
    }

    /** device.openLocation shows the given point on the map screen. */
    @Test
    public void openLocationShowsPointOnMap() throws Exception {
        Activity page = openPage();
        JsonObject point = new JsonObject();
        // Latitude and longitude are passed as strings, not numbers.
        point.addProperty("latitude", "22.554");
        point.addProperty("longitude", "114.056");
        point.addProperty("name", "莲花山公园");
        point.addProperty("address", "红荔路6030号");
        assertEquals(0, AppHost.callBridge(page, "device.openLocation", point).get("err").getAsInt());
        // next() takes a screen started normally and not for a result; openLocation has already
        // answered err 0.
        Activity map = AppHost.next();
        assertTrue(String.valueOf(map), map instanceof app.lorvoza.com.saas.module_lightapp.activity.MapActivity);
        com.amap.api.maps.MapView mapView = AppHost.shown(map, R.id.map);
        // the map locates the device (elsewhere) and stays on the point
        AppHost.runFor(3000);
        com.amap.api.maps.model.LatLng centre = mapView.getMap().getCameraPosition().target;
        assertEquals(22.554, centre.latitude, 1e-9);
        assertEquals(114.056, centre.longitude, 1e-9);
    }

    /**
     * device.getUserLocation opens the place chooser; a POI search for a keyword lists places, the
     * user picks one and confirms, and the page gets it. Where no place is near, the list says it has
     * none; backing out answers the cancel code 5.
     */
    @Test
    public void chooseLocationSearchesPoisAndBackCancels() throws Exception {
        // The place chooser looks up the device's position, so location is allowed first.
        locationAllowed();
        Activity page = openPage();
        android.webkit.WebView webView = AppHost.webView(page);
        // The same options serve both the getUserLocation call and the chooseLocation call.
        JsonObject options = com.google.gson.JsonParser.parseString("{\"keywords\":[],\"btnText\":\"\",\"page\":20,\"range\":3000}")
                .getAsJsonObject();
        String call = AppHost.postBridgeCall(webView, "device.getUserLocation", options);
        Activity chooser = AppHost.nextForResult();
        assertTrue(String.valueOf(chooser), chooser instanceof ChooseLocationActivity);
        ((android.widget.EditText) AppHost.shown(chooser, R.id.edt_poi_search)).setText("图书馆");
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) AppHost.shown(chooser, R.id.recycler_view_location_poi_details);
        // A one-element array lets the polling lambda hand back the row it found.
        android.view.View[] library = new android.view.View[1];
        AppHost.waitUntil(() -> (library[0] = rowNamed(list, "深圳图书馆")) != null);
        AppHost.shown(library[0]).performClick();
        // The title bar's second menu item confirms the picked place and finishes the chooser.
        AppHost.shown(chooser, R.id.skin_titlebar_menu2).performClick();
        assertTrue(chooser.isFinishing());
        AppHost.returnResult(page, chooser);
        JsonObject answer = AppHost.bridgeAnswer(webView, call);
        assertEquals(answer.toString(), 0, answer.get("err").getAsInt());
        assertEquals("深圳图书馆", answer.getAsJsonObject("res").get("name").getAsString());

        // somewhere with no places around: only the centre, the list says it has none
        com.amap.api.location.AMapLocationClient.setDeviceLocation(31.23, 121.47, "上海市黄浦区人民大道");
        call = AppHost.postBridgeCall(webView, "device.chooseLocation", options);
        chooser = AppHost.nextForResult();
        // Half a second lets the lookup finish, so the empty-list view can be shown.
        AppHost.runFor(500);
        AppHost.shown(chooser, R.id.tv_location_no_data);
        // The title bar's back button gives the cancel err 5, the same as a back press.
        AppHost.shown(chooser, R.id.skin_titlebar_back_ll).performClick();
        AppHost.returnResult(page, chooser);
        assertEquals(5, AppHost.bridgeAnswer(webView, call).get("err").getAsInt());
    }

    /**
     * The bluetooth calls on the device's adapter: with Bluetooth off, discovery asks to turn it
     * on; on, the devices found while discovering are listed for the page.
     */
    @Test
    public void bluetoothDiscoveryListsFoundDevices() throws Exception {
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        // With Bluetooth off, the state call reports available false and discovery fails.
        Shadows.shadowOf(adapter).setEnabled(false);
        Activity page = openPage();
        JsonObject state = AppHost.callBridge(page, "device.getBluetoothState", new JsonObject());
        assertFalse(state.toString(), state.getAsJsonObject("res").get("available").getAsBoolean());
        assertEquals(3, AppHost.callBridge(page, "device.startBluetoothDevicesDiscovery", new JsonObject()).get("err").getAsInt());
        // The failed discovery starts the system's request to turn Bluetooth on.
        assertEquals(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        Shadows.shadowOf(adapter).setEnabled(true);
        JsonObject scan = new JsonObject();
        // Discovery is limited to 10000; the 11000 wait further down runs past it.
        scan.addProperty("timeout", 10000);
        assertEquals(0, AppHost.callBridge(page, "device.startBluetoothDevicesDiscovery", scan).get("err").getAsInt());
        assertTrue(AppHost.callBridge(page, "device.getBluetoothState", new JsonObject()).getAsJsonObject("res")
                .get("discovering").getAsBoolean());
        // The found device is announced by the system's ACTION_FOUND broadcast, the same way a
        // real scan reports it.
        android.bluetooth.BluetoothDevice scale = adapter.getRemoteDevice("00:11:22:AA:BB:CC");
        Shadows.shadowOf(scale).setName("电子秤");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.bluetooth.BluetoothDevice.ACTION_FOUND)
                .putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, scale));
        // Lets the broadcast reach the app's receiver before the list is read.
        AppHost.runFor(100);
        // res is an array of objects, each with a deviceid and a name.
        JsonObject devices = AppHost.callBridge(page, "device.getBluetoothDevices", new JsonObject());
        assertEquals(devices.toString(), "00:11:22:AA:BB:CC",
                devices.getAsJsonArray("res").get(0).getAsJsonObject().get("deviceid").getAsString());
        assertEquals("电子秤", devices.getAsJsonArray("res").get(0).getAsJsonObject().get("name").getAsString());
        // Once the 10000 timeout has passed, discovering reads false, so discovery stops by
        // itself.
        AppHost.runFor(11000);
        assertFalse(AppHost.callBridge(page, "device.getBluetoothState", new JsonObject()).getAsJsonObject("res")
                .get("discovering").getAsBoolean());

        JsonObject connect = new JsonObject();
        connect.addProperty("deviceid", "00:11:22:AA:BB:CC");
        // Posted because it answers only when the link comes up; the test completes that link
        // below.
        String call = AppHost.postBridgeCall(AppHost.webView(page), "device.autoConnection", connect);
        // Waits until the app has opened a GATT link on the found device.
        AppHost.waitUntil(() -> !Shadows.shadowOf(scale).getBluetoothGatts().isEmpty());
        android.bluetooth.BluetoothGatt gatt = Shadows.shadowOf(scale).getBluetoothGatts().get(0);
        java.util.UUID serviceId = java.util.UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
        java.util.UUID characteristicId = java.util.UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
        // A primary service with one writable characteristic is offered for discovery, so the
        // write below has a target.
        android.bluetooth.BluetoothGattService service = new android.bluetooth.BluetoothGattService(serviceId,
                android.bluetooth.BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new android.bluetooth.BluetoothGattCharacteristic(characteristicId,
                android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE,
                android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE));
        Shadows.shadowOf(gatt).addDiscoverableService(service);
        // Reporting the link as connected is what lets autoConnection answer err 0.
        Shadows.shadowOf(scale).simulateGattConnectionChange(
                android.bluetooth.BluetoothGatt.GATT_SUCCESS, android.bluetooth.BluetoothProfile.STATE_CONNECTED);
        assertEquals(0, AppHost.bridgeAnswer(AppHost.webView(page), call).get("err").getAsInt());
        JsonObject write = new JsonObject();
        write.addProperty("deviceid", "00:11:22:AA:BB:CC");
        write.addProperty("serviceId", serviceId.toString());
        write.addProperty("characteristicId", characteristicId.toString());
        // The value is hex text; the final check shows "1b40" arriving as the two bytes 0x1b and
        // 0x40.
        write.addProperty("value", "1b40");
        assertEquals(0, AppHost.callBridge(page, "device.writeBluetoothCharacteristicValue", write).get("err").getAsInt());
        org.junit.Assert.assertArrayEquals(new byte[] {0x1b, 0x40}, Shadows.shadowOf(gatt).getLatestWrittenBytes());
    }

    /**
     * Checks only the rows the list currently holds as children. It returns the first row whose
     * title is shown and equals the name, or null so that the caller's waitUntil tries again.
     */
    private static android.view.View rowNamed(android.view.ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView title = list.getChildAt(i).findViewById(R.id.tv_item_map_location_name);
            if (title.isShown() && name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static android.hardware.Camera cameraOf(Activity scanner) throws Exception {
        // Reads the scanner's private field named camera; the lookup fails if that field is
        // renamed or removed.
        java.lang.reflect.Field field = ScanActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (android.hardware.Camera) field.get(scanner);
    }
}
