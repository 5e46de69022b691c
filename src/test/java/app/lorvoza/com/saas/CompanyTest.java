package app.lorvoza.com.saas;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.lorvoza.com.saas.module_company.chosecompany.ChoseCompanyActivity;
import app.lorvoza.com.saas.module_company.chosecompany.CompanyListItem;

import com.netease.nimlib.standin.NimStandIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.SaasData;
import stubserver.StubServer;
import unnamed.AccountPrefs;
import unnamed.SpUtils;
import unnamed.StorageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J12-J17: company choice and company login, invitations, invite codes, user mapping, switching
 * company and the desktop shortcut, exit.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {

    private static final String MAIN = "app.lorvoza.com.saas.main.MainActivity";

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void freshData() {
        StubServer.reset();
        NimStandIn.reset();
    }

    @Test
    public void choosingACompanyLogsInAndOpensHome() throws Exception {
        AppHost.signIn(SaasData.SEED_TEL);
        Activity choice = launchToCompanyChoice();
        ListView companies = companyList(choice);

        clickCompany(companies, "北风贸易");
        Intent home = waitForStart();

        assertEquals(MAIN, home.getComponent().getClassName());
        assertEquals("northwind", SpUtils.getCurrentCompanyPortal());
        assertEquals("北风贸易", SpUtils.getCompanyName());
        assertTrue(StubServer.data().isCompanyToken(SpUtils.getCompanyAccessToken()));
        assertEquals("ou_northwind_u1", AccountPrefs.getAccount());
        assertEquals("ou_northwind_u1", NimStandIn.currentAccount());
        assertTrue(StorageUtils.getUserInfo().contains("销售顾问"));
        assertTrue(choice.isFinishing());
    }

    // ------------------------------------------------------------------ host helpers

    /** Signs in is done; launches the app and follows the splash to company choice. */
    private static Activity launchToCompanyChoice() throws Exception {
        AppHost.launch();
        AppHost.runFor(2000);
        Activity choice = AppHost.next();
        assertEquals(ChoseCompanyActivity.class, choice.getClass());
        return choice;
    }

    /** The company list once it has loaded. */
    private static ListView companyList(Activity choice) throws InterruptedException {
        ListView companies = choice.findViewById(R.id.company_list);
        AppHost.waitUntil(() -> companies.getVisibility() == View.VISIBLE);
        return companies;
    }

    /** Taps the row of the company named {@code name}. */
    private static void clickCompany(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CompanyListItem && name.equals(((CompanyListItem) item).getName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Waits for the app to start an activity and returns its intent (not brought up). */
    private static Intent waitForStart() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.waitUntil(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        return Shadows.shadowOf(app).getNextStartedActivity();
    }
}
