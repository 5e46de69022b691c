/*
 * Drives the app from a cold start through its splash screens. AppHost starts the stub server once
 * per class and resets process state before each test. It also launches activities, advances the
 * clock and returns the next started activity. Each test stores the sign-in and current company
 * before launching, since the splash reads them when it routes. Each test then runs the clock for
 * 2000 ms before asking which screen came next.
 */
package app.lorvoza.com.saas;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import app.lorvoza.com.saas.module_company.chosecompany.ChoseCompanyActivity;
import app.lorvoza.com.saas.module_login.login.LoginActivity;
import app.lorvoza.com.saas.splash.ShortCutSplashActivity;
import app.lorvoza.com.saas.splash.SplashActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.SaasData;
import unnamed.ChannelHelper;
import unnamed.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J1: the app starts with its splash and routes by the stored platform token; a company shortcut
 * resumes the current company or opens company choice for another one.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class, before any freshProcess, so all tests here talk to one server.
        AppHost.startServer();
    }

    @Before
    public void freshProcess() {
        AppHost.freshProcess();
    }

    @Test
    public void withoutTokenTheSplashLeadsToLogin() throws Exception {
        Activity splash = AppHost.launch();
        assertTrue(splash instanceof SplashActivity);
        AppHost.shown(splash, R.id.iv_splash);

        // Advances the virtual clock so the splash's timed routing can run before the next
        // activity is read.
        AppHost.runFor(2000);
        Activity login = AppHost.next();

        assertEquals(LoginActivity.class, login.getClass());
        assertTrue(splash.isFinishing());
        AppHost.shown(login, R.id.et_username);
        AppHost.shown(login, R.id.tv_login);
    }

    @Test
    public void withTokenTheSplashLeadsToCompanyChoice() throws Exception {
        // Storing a token for the seed account before launch is what changes the route from login
        // to company choice.
        AppHost.signIn(SaasData.SEED_TEL);
        Activity splash = AppHost.launch();

        AppHost.runFor(2000);
        Activity choice = AppHost.next();

        assertEquals(ChoseCompanyActivity.class, choice.getClass());
        assertTrue(splash.isFinishing());
        ListView companies = choice.findViewById(R.id.company_list);
        // The list fills from the server asynchronously, so the test polls until it is visible
        // with at least one row rather than checking once.
        AppHost.waitUntil(() -> companies.getVisibility() == View.VISIBLE && companies.getAdapter() != null
                && companies.getAdapter().getCount() > 0);
        AppHost.shown(companies);
        // Header views count as adapter rows, so they are subtracted; the seed account must then
        // show exactly two companies.
        assertEquals(2, companies.getAdapter().getCount() - companies.getHeaderViewsCount());
    }

    @Test
    public void aShortcutResumesTheCurrentCompanyAndSwitchesToAnother() throws Exception {
        AppHost.signIn(SaasData.SEED_TEL);
        // Makes the first shortcut's portal equal to the current company, the case expected to
        // resume straight into home.
        SpUtils.setCurrentCompanyPortal("lorvoza");

        Activity current = AppHost.start(shortcut("lorvoza"));
        AppHost.runFor(2000);
        // Takes this intent off Robolectric's queue of started activities, so the later call
        // returns one started afterwards.
        Intent resumed = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("app.lorvoza.com.saas.main.MainActivity", resumed.getComponent().getClassName());
        assertTrue(current.isFinishing());

        AppHost.start(shortcut("northwind"));
        AppHost.runFor(2000);
        Intent switched = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChoseCompanyActivity.class.getName(), switched.getComponent().getClassName());
        // The portal from the shortcut's URI must arrive in company choice as the COMPANY_ID_KEY
        // extra.
        assertEquals("northwind", switched.getStringExtra(ChannelHelper.COMPANY_ID_KEY));
    }

    private static Intent shortcut(String portal) {
        // Only the portal query parameter differs between the two shortcuts.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("lorvoza://shortcut?name=Shop&portal=" + portal));
        // Targets the activity explicitly, so the test does not rely on the custom scheme
        // resolving through an intent filter.
        intent.setClass(RuntimeEnvironment.getApplication(), ShortCutSplashActivity.class);
        return intent;
    }
}
