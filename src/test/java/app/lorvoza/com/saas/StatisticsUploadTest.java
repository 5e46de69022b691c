/*
 * Checks the usage-statistics pipeline against the stub server. Events are written to the two
 * statistics tables. An upload service is started and run as a Robolectric started service. The
 * bodies the collector received are read back from StubServer. Each test begins from a fresh
 * process set up as a collecting build, signed in and inside a company, with both tables emptied
 * so row counts start at zero. Uploads finish asynchronously, so tests record the server's upload
 * count first, index relative to it and poll with waitUntil.
 */
package app.lorvoza.com.saas;

import android.content.Intent;

import app.lorvoza.com.saas.lib_base.db.DatabaseHelper;
import app.lorvoza.com.saas.lib_base.db.HandleLogUtil;
import app.lorvoza.com.saas.lib_base.db.StatisticsDBHelper;
import app.lorvoza.com.saas.lib_base.db.StatisticsDataNew;
import app.lorvoza.com.saas.lib_base.db.StatisticsEppLogDBHelper;
import app.lorvoza.com.saas.lib_base.db.StatisticsUtil;
import app.lorvoza.com.saas.lib_base.db.UploadLogDataService;
import app.lorvoza.com.saas.lib_base.db.UploadedCallBackUtil;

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
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J5: usage events are kept in SQLite and uploaded to the log collector, which they then leave;
 * light-app logs go the same way through HandleLogUtil. Uploads are made by the brands that
 * collect statistics, so these tests play the "belletone" build.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsUploadTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void collectingBuild() throws Exception {
        AppHost.freshProcess();
        // Brand meta-data is set first, before sign-in and company entry run.
        AppHost.setMetaData("APP_NAME", "belletone");
        AppHost.signIn(SaasData.SEED_TEL);
        AppHost.enterCompany("lorvoza");
        // Cleared after enterCompany, so only events produced by the test itself are counted.
        StatisticsDBHelper.getInstance().deleteAll();
        StatisticsEppLogDBHelper.getInstance().deleteAll();
    }

    /**
     * Ids of every row in the statistics table, in getAllData order; empty once an upload has
     * deleted them.
     */
    private static List<String> events() {
        List<String> ids = new ArrayList<>();
        for (StatisticsDataNew row : StatisticsDBHelper.getInstance().getAllData()) {
            ids.add(row.getId());
        }
        return ids;
    }

    @Test
    public void theAppsStartIsRecordedAndUploadedByTheNextStart() throws Exception {
        // The collector's list outlives single tests because the server is shared, so this
        // baseline marks where this test's bodies begin.
        int uploads = StubServer.collectorUploads().size();
        AppHost.launch();
        AppHost.waitUntil(() -> events().contains("10003"));
        // After the wait, the first row is the one whose open id and ip are checked against the
        // signed-in user.
        StatisticsDataNew foreground = StatisticsDBHelper.getInstance().getAllData().get(0);
        assertEquals("ou_lorvoza_u1", foreground.getOpen_id());
        assertEquals("127.0.0.1", foreground.getIp());

        AppHost.launch();
        // The second launch must start at least one service; running it performs the upload of the
        // rows left by the first launch.
        assertTrue(AppHost.runStartedServices() > 0);
        // Both halves are needed: a new body on the server and the local rows removed, which
        // happens only after the upload.
        AppHost.waitUntil(() -> StubServer.collectorUploads().size() > uploads && events().isEmpty());
        String body = StubServer.collectorUploads().get(uploads);
        assertTrue(body, body.contains("\"id\":\"10003\"") && body.contains("\"open_id\":\"ou_lorvoza_u1\""));
    }

    @Test
    public void uploadStartsAtFortyRowsAndAFailedUploadKeepsTheRows() throws Exception {
        // 39 rows stay below the threshold, so no service may be started yet; the 40th call below
        // is the one that triggers it.
        for (int i = 0; i < 39; i++) {
            StatisticsUtil.getInstance().lightAppStart("app" + i, "https://app.example/" + i, "1", "", "");
        }
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        // With the collector refusing logs, the triggered upload must leave all 40 rows in place.
        StubServer.data().setLogsDown(true);
        int uploads = StubServer.collectorUploads().size();
        StatisticsUtil.getInstance().lightAppStart("app39", "https://app.example/39", "1", "", "");
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        // The started intent names the statistics table as its upload type.
        assertEquals(DatabaseHelper.STATISTICSNEW, started.getStringExtra(UploadLogDataService.UPLOAD_TYPE));
        AppHost.runStartedServices();
        // Polls the service's STATISTICS_DATA_LOCK flag until it is true before the rows are
        // counted.
        AppHost.waitUntil(() -> UploadLogDataService.STATISTICS_DATA_LOCK);
        assertEquals(40, events().size());

        StubServer.data().setLogsDown(false);
        // Starts an upload by hand, with -1 and null as its other arguments, now that the
        // collector accepts logs again.
        UploadLogDataService.startService(RuntimeEnvironment.getApplication(), -1, null);
        AppHost.runStartedServices();
        AppHost.waitUntil(() -> events().isEmpty());
        // Exactly one new body shows that the 40 rows went up together, not one at a time.
        assertEquals(uploads + 1, StubServer.collectorUploads().size());
        // The body begins with the row count under "l" and then the "d" array; 40 rows give a body
        // that starts {"l":40,"d":[.
        assertTrue(StubServer.collectorUploads().get(uploads).startsWith("{\"l\":40,\"d\":["));
    }

    @Test
    public void lightAppLogsAreSavedReadAndReportedWithTheJsCallback() throws Exception {
        String openId = "ou_lorvoza_u1";
        // Return codes: -1 for text that is not JSON, -2 for JSON with eventType 1 and no data, 0
        // when saved; only the third call adds a row.
        assertEquals(-1, HandleLogUtil.save("not json", openId, "", "", ""));
        assertEquals(-2, HandleLogUtil.save("{\"eventType\":1,\"version\":\"3\"}", openId, "", "", ""));
        assertEquals(0, HandleLogUtil.save("{\"eventType\":7,\"version\":\"3\",\"data\":{\"page\":\"home\"}}",
                openId, "", "", ""));
        assertEquals(1, HandleLogUtil.get().size());

        final List<String> answers = new ArrayList<>();
        // Keyed by 77, the same id passed to report, so that report's answer lands in this list.
        UploadedCallBackUtil.getInstance().setUploadCallBack(77, answers::add);
        int uploads = StubServer.bleedingUploads().size();
        // report only starts the service; runStartedServices performs the upload, and the answer
        // arrives later, hence the wait.
        HandleLogUtil.report(RuntimeEnvironment.getApplication(), 77);
        AppHost.runStartedServices();
        AppHost.waitUntil(() -> answers.size() == 1);
        assertTrue(answers.get(0), answers.get(0).contains("\"err\":0"));
        // A successful report empties the saved logs.
        assertEquals(0, HandleLogUtil.get().size());
        String body = StubServer.bleedingUploads().get(uploads);
        // The saved eventType reaches the server as "event", and the data fields are carried
        // through unchanged.
        assertTrue(body, body.contains("\"event\":7") && body.contains("\"page\":\"home\""));

        HandleLogUtil.report(RuntimeEnvironment.getApplication(), 77);
        AppHost.runStartedServices();
        AppHost.waitUntil(() -> answers.size() == 2);
        // With nothing left to send, a second report answers err 3 through the same callback.
        assertTrue(answers.get(1), answers.get(1).contains("\"err\":3"));
    }
}
