/*
 * Exercises the home screen's version check and device-id setup against the stub server. home()
 * signs in, enters a company, optionally grants runtime permissions, navigates to the main route
 * and returns the MainActivity that opened. Update dialogs are found by filtering Robolectric's
 * record of every dialog shown, which keeps growing within a test. Tests therefore count dialogs
 * first and pass that count to awaitUpdateDialog. The server's version offer and uuid blacklist
 * are set before each home() call, so home sees them when it starts.
 */
package app.lorvoza.com.saas;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.lorvoza.com.saas.lib_base.widget.UpdateDialog;
import app.lorvoza.com.saas.main.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stubserver.SaasData;
import stubserver.StubServer;
import unnamed.RouteNavigator;
import unnamed.StorageUtils;
import unnamed.UuidStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J3: home checks the app version and offers the update; J4: home fetches the device id once the
 * permissions are granted.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndDeviceIdTest {

    /**
     * The address the server offers for the new version, and the data the VIEW intent must carry
     * after confirming.
     */
    private static final String URL = "https://download.example/lorvoza-9.0.0.apk";

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void freshProcess() {
        AppHost.freshProcess();
    }

    /**
     * Any non-null argument grants the permissions and its text is never read; null leaves them
     * ungranted.
     */
    private static MainActivity home(String grantPermissions) throws Exception {
        AppHost.signIn(SaasData.SEED_TEL);
        AppHost.enterCompany("lorvoza");
        if (grantPermissions != null) {
            // Granted before navigating, so the home screen already holds them when it starts.
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE,
                    android.Manifest.permission.READ_PHONE_STATE);
        }
        // Opens home through the router rather than launching the class directly; if next()
        // returns another activity, the cast throws.
        RouteNavigator.getInstance().build("/app/main").navigation();
        MainActivity main = (MainActivity) AppHost.next();
        assertNotNull(main);
        return main;
    }

    /** The update dialogs shown so far, oldest first. */
    private static List<UpdateDialog> updateDialogs() {
        List<UpdateDialog> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpdateDialog) {
                found.add((UpdateDialog) dialog);
            }
        }
        return found;
    }

    /** Waits for the home screen's version check to show a new update dialog. */
    private static UpdateDialog awaitUpdateDialog(int shownBefore) throws InterruptedException {
        AppHost.waitUntil(() -> updateDialogs().size() > shownBefore);
        // The dialog at index shownBefore is the first one shown after the count was taken.
        return updateDialogs().get(shownBefore);
    }

    @Test
    public void homeOffersANewerVersionAndUpdateOpensItsUrl() throws Exception {
        // A non-forced offer, so the dialog must show its cancel button.
        StubServer.data().setLatestVersion("9.0.0", false, URL, "修复若干问题");
        MainActivity main = home(null);

        UpdateDialog dialog = awaitUpdateDialog(0);
        assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.content_update)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancel).getVisibility());
        dialog.findViewById(R.id.comfirm).performClick();

        // Other activities may start before the download, so started intents are drained until the
        // first ACTION_VIEW; if none is found, download is null and the next line throws.
        Intent download = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (download != null && !Intent.ACTION_VIEW.equals(download.getAction())) {
            download = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(URL, download.getDataString());
        assertFalse(dialog.isShowing());
        // Confirming also finishes home.
        assertTrue(main.isFinishing());
    }

    @Test
    public void aForcedUpdateCannotBePutOffAndNoOfferShowsNothing() throws Exception {
        StubServer.data().setLatestVersion("9.0.0", true, URL, "必须更新");
        // Counted first because this test shows two dialogs in turn, forced then optional, and
        // both stay in the record.
        int shown = updateDialogs().size();
        home(null);
        UpdateDialog forced = awaitUpdateDialog(shown);
        assertEquals(View.GONE, forced.findViewById(R.id.cancel).getVisibility());
        assertEquals(View.GONE, forced.findViewById(R.id.line).getVisibility());
        // Back must not dismiss a forced dialog.
        forced.onBackPressed();
        assertTrue(forced.isShowing());

        StubServer.data().setLatestVersion("9.0.0", false, URL, "可选更新");
        // A second home on top of the first, this time with an optional offer.
        Activity again = home(null);
        UpdateDialog optional = awaitUpdateDialog(shown + 1);
        optional.findViewById(R.id.cancel).performClick();
        assertFalse(optional.isShowing());
        // Putting off an optional update leaves home running.
        assertFalse(again.isFinishing());

        // Null fields mean the server offers no update.
        StubServer.data().setLatestVersion(null, false, null, null);
        home(null);
        // There is no dialog to wait for, so the clock runs 3000 ms and the count must stay at the
        // two shown earlier.
        AppHost.runFor(3000);
        assertEquals(shown + 2, updateDialogs().size());
    }

    @Test
    public void homeStoresTheDeviceIdTheServerConfirms() throws Exception {
        // a device that never stored one
        new File(UuidStorage.isExternalMounted() ? UuidStorage.externalDir : UuidStorage.internalDir, "unique_uuid").delete();
        home("granted");
        // Polls until a uuid file has been written again after the deletion above.
        AppHost.waitUntil(UuidStorage::uuidExists);
        String uuid = UuidStorage.readUuid();
        // The stored uuid must equal the device id kept under "deviceID-system", both written once
        // the server confirms it.
        assertEquals(uuid, StorageUtils.getValue("deviceID-system", ""));
    }

    @Test
    public void aBlacklistedDeviceIdIsReplacedAndAGoodOneKept() throws Exception {
        // A preset uuid the server still accepts, so home must keep it unchanged.
        UuidStorage.saveUuid("0123456789abcdef");
        home("granted");
        AppHost.waitUntil(() -> "0123456789abcdef".equals(StorageUtils.getValue("deviceID-system", "")));
        assertEquals("0123456789abcdef", UuidStorage.readUuid());

        // Blacklisting that same id makes the next home visit replace it.
        StubServer.data().blacklistUuid("0123456789abcdef");
        home("granted");
        // Waits until the stored uuid differs, then checks that the replacement is also the stored
        // system device id.
        AppHost.waitUntil(() -> !"0123456789abcdef".equals(UuidStorage.readUuid()));
        String replaced = UuidStorage.readUuid();
        assertNotEquals("", replaced);
        assertEquals(replaced, StorageUtils.getValue("deviceID-system", ""));
    }
}
