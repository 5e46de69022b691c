/*
 * Robolectric tests that drive the app's company screens against StubServer. Each test signs an
 * account in, launches the app through its splash to the company chooser, taps rows or buttons,
 * and then checks which activity the app started next and what company session SpUtils,
 * AccountPrefs and NimStandIn hold afterwards. Robolectric never brings up a started activity by
 * itself, so the helpers read the next started intent from the application shadow and bring it up
 * with AppHost. Results of screens opened for a result are handed back by hand through
 * returnResult. Server data, the NimStandIn state and the app's activity stack are reset before
 * every test, while the server process itself starts once per class.
 */
package app.lorvoza.com.saas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.ui.dialog.EasyCheckableDialog;
import app.lorvoza.com.saas.module_company.adactivity.AdActivity;
import app.lorvoza.com.saas.module_company.changecompany.ChangeCompanyActivity;
import app.lorvoza.com.saas.module_company.chosecompany.ChoseCompanyActivity;
import app.lorvoza.com.saas.module_company.chosecompany.CompanyListItem;
import app.lorvoza.com.saas.module_company.chosecompany.JoinCompanyActivity;
import app.lorvoza.com.saas.module_company.chosecompany.JoinTopsportsActivity;
import app.lorvoza.com.saas.module_company.invitecode.InviteCodeActivity;
import app.lorvoza.com.saas.module_company.usermapping.UserMappingActivity;
import app.lorvoza.com.saas.module_login.login.LoginActivity;
import app.lorvoza.com.saas.module_usercenter.pages.SettingsHomeActivity;
import app.lorvoza.com.saas.splash.ShortCutSplashActivity;

import com.netease.nimlib.standin.NimStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SaasData;
import stubserver.StubServer;
import unnamed.AccountPrefs;
import unnamed.AppActivityStack;
import unnamed.AppConfig;
import unnamed.RouteNavigator;
import unnamed.SpUtils;
import unnamed.StorageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J12-J17: company choice and company login, invitations, invite codes, user mapping, switching
 * company and the desktop shortcut, exit.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {

    /**
     * Compared with the class name of started intents, because waitForStart yields only the intent
     * and never the activity itself.
     */
    private static final String MAIN = "app.lorvoza.com.saas.main.MainActivity";

    /**
     * The stub backend starts once for the whole class; per-test state is cleared in freshData
     * instead.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    /**
     * Server data goes back to its seed, the IM session is reset and leftover screens are dropped,
     * so each test sees only what it adds itself.
     */
    @Before
    public void freshData() {
        StubServer.reset();
        NimStandIn.reset();
        forgetScreens();
    }

    /** A new process: no screens of an earlier test are left in the app's activity stack. */
    @After
    public void forgetScreens() {
        // The null check keeps clearing from throwing when getActivities returns null. The method
        // also runs before each test, so screens left by another test class are cleared too.
        if (AppActivityStack.getInstance().getActivities() != null) {
            AppActivityStack.getInstance().getActivities().clear();
        }
    }

    @Test
    public void choosingACompanyLogsInAndOpensHome() throws Exception {
        // The seeded account has two joined companies, so the chooser shows its list instead of
        // entering a company directly.
        AppHost.signIn(SaasData.SEED_TEL);
        Activity choice = launchToCompanyChoice();
        ListView companies = companyList(choice);

        clickCompany(companies, "北风贸易");
        // Picking a joined company logs into it and starts home; only the intent is read, and no
        // activity is brought up.
        Intent home = waitForStart();

        assertEquals(MAIN, home.getComponent().getClassName());
        assertEquals("northwind", SpUtils.getCurrentCompanyPortal());
        assertEquals("北风贸易", SpUtils.getCompanyName());
        // The stored company token must be one the server issued as a company token, not the
        // platform token.
        assertTrue(StubServer.data().isCompanyToken(SpUtils.getCompanyAccessToken()));
        // Both the stored account and the NimStandIn login use the seeded user's open id in the
        // chosen company.
        assertEquals("ou_northwind_u1", AccountPrefs.getAccount());
        assertEquals("ou_northwind_u1", NimStandIn.currentAccount());
        assertTrue(StorageUtils.getUserInfo().contains("销售顾问"));
        // The chooser finishes once home has started, so going back does not return to it.
        assertTrue(choice.isFinishing());
    }

    @Test
    public void companyChoiceRules() throws Exception {
        SaasData data = StubServer.data();
        // Right after login ("entrance"), a single joined company is entered without the list.
        data.addAccount("+86", "13900000001", null, "李四");
        data.addMember("lorvoza", "13900000001", "店长");
        AppHost.signIn("13900000001");
        // The logintype "0" and entrance true extras mark the first visit right after login; with
        // exactly one joined company, the chooser then skips its list.
        RouteNavigator.getInstance().route("/module_company/activity_chose_company").prepare()
                .withExtra("logintype", "0").withExtra("entrance", true).navigate();
        // next brings up the chooser that the route started; its own startup then starts home, and
        // waitForStart picks that up.
        Activity choice = AppHost.next();
        assertEquals(MAIN, waitForStart().getComponent().getClassName());
        assertEquals("lorvoza", SpUtils.getCurrentCompanyPortal());
        assertTrue(choice.isFinishing());

        // No company at all: the empty view, with the way in by invite code.
        data.addAccount("+86", "13900000002", null, "王五");
        // Drops the stored session of the previous account before the next account signs in.
        SpUtils.clearSession();
        AppHost.signIn("13900000002");
        choice = launchToCompanyChoice();
        // The empty view is looked up before waiting because the company request completes
        // asynchronously.
        View empty = choice.findViewById(R.id.nocompanyview);
        AppHost.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, choice.findViewById(R.id.company_list).getVisibility());
        assertEquals("您还没有加入任何企业",
                ((TextView) AppHost.shown(choice, R.id.nocompany_text)).getText().toString());
        // shown asserts that the invite-code entry is visible inside the empty view.
        AppHost.shown(empty.findViewById(R.id.invite_code));

        // A desktop shortcut of a company the account is not in: the company login is refused
        // and the app logs out to the login screen.
        data.addCompany("eastwind", "东风物流");
        SpUtils.clearSession();
        // signIn returns the platform token so the server side can be checked after the logout.
        String platformToken = AppHost.signIn(SaasData.SEED_TEL);
        // The URI carries the company name and portal as query parameters, the same form the
        // pinned shortcut in switchingCompanyAndAddingItToTheDesktop uses.
        Intent shortcut = new Intent(Intent.ACTION_VIEW, Uri.parse("lorvoza://shortcut?name=东风物流&portal=eastwind"));
        shortcut.setClass(RuntimeEnvironment.getApplication(), ShortCutSplashActivity.class);
        AppHost.start(shortcut);
        // The splash gets its 2000 ms before it forwards to the chooser.
        AppHost.runFor(2000);
        assertEquals(ChoseCompanyActivity.class, AppHost.next().getClass());
        Intent login = waitForStart();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The token is cleared locally to the empty string, yet the server still accepts it
        // afterwards; exit from the chooser, by contrast, ends it on the server too.
        assertEquals("", SpUtils.getPlatformAccessToken());
        assertTrue(data.isPlatformToken(platformToken));
    }

    @Test
    public void theStartupAdCountsDownOrIsSkipped() throws Exception {
        // The ad image is served by the stub server, so loading it makes a request to that server.
        String logo = StubServer.baseUrl() + "/files/ad.png";
        // Epoch seconds, the unit in which the startup page's time window is given.
        long now = System.currentTimeMillis() / 1000;
        // A start and end of 0 still show the ad on the next launch below. The ad lasts 3 seconds,
        // and true makes it skippable.
        StubServer.data().setStartupPage("lorvoza", logo, 0, 0, 3, true);
        AppHost.signIn(SaasData.SEED_TEL);
        // The first launch has no company session yet, so a company is picked here to create one.
        clickCompany(companyList(launchToCompanyChoice()), "洛沃萨科技");
        assertEquals(MAIN, waitForStart().getComponent().getClassName());

        // The next start finds the company session and shows the company's ad: skippable, 3 s.
        Activity choice = launchToCompanyChoice();
        // With a company session stored, the chooser starts the ad instead of home and finishes
        // itself.
        Activity ad = bringUp(waitForStart());
        assertEquals(AdActivity.class, ad.getClass());
        assertTrue(choice.isFinishing());
        Button skip = AppHost.shown(ad, R.id.button);
        // A 3 s ad already reads 2s when checked, so one tick has passed by the time the screen is
        // shown.
        assertEquals("跳过(2s)", skip.getText().toString());
        // Skipping finishes the ad at once, and home starts.
        skip.performClick();
        assertTrue(ad.isFinishing());
        assertEquals(MAIN, waitForStart().getComponent().getClassName());

        // An ad in its time window that cannot be skipped ends by itself after its 2 s.
        StubServer.data().setStartupPage("lorvoza", logo, now - 60, now + 3600, 2, false);
        launchToCompanyChoice();
        ad = bringUp(waitForStart());
        Button countdown = ad.findViewById(R.id.button);
        // Without skipping, the label shows only the seconds left, here 1 of 2.
        assertEquals("1s", countdown.getText().toString());
        // A click on a countdown that cannot be skipped changes nothing; the ad runs until its
        // time ends.
        countdown.performClick();
        assertFalse(ad.isFinishing());
        // One more second brings the countdown to zero, and the ad finishes by itself.
        AppHost.runFor(1000);
        assertTrue(ad.isFinishing());
        assertEquals(MAIN, waitForStart().getComponent().getClassName());

        // Outside its time window the ad is not shown: home straight away.
        StubServer.data().setStartupPage("lorvoza", logo, now - 7200, now - 3600, 2, false);
        launchToCompanyChoice();
        assertEquals(MAIN, waitForStart().getComponent().getClassName());
    }

    @Test
    public void acceptingAnInvitationJoinsTheCompany() throws Exception {
        // A second company with a pending invitation for the seeded account.
        StubServer.data().addCompany("eastwind", "东风物流");
        StubServer.data().invite("eastwind", SaasData.SEED_TEL, "张小三");
        AppHost.signIn(SaasData.SEED_TEL);
        Activity choice = launchToCompanyChoice();
        ListView companies = companyList(choice);
        // Only rows of type 0 count as joined. The adapter holds 4 entries against 2 joined
        // companies, so the invited company and other entries share the list.
        assertEquals(2, joinedCount(companies));
        assertEquals(4, companies.getAdapter().getCount());

        // Tapping an invited company opens the join screen instead of logging in.
        clickCompany(companies, "东风物流");
        Activity join = AppHost.next();
        assertEquals(JoinCompanyActivity.class, join.getClass());
        assertEquals("东风物流", text(AppHost.shown(join, R.id.tv_company)));
        assertEquals("张小三", text(join, R.id.tv_name));
        AppHost.shown(join, R.id.btn_join).performClick();
        // Robolectric does not deliver results, so the join screen's result is passed to the
        // chooser, which then reloads its list.
        returnResult(choice, join);

        // The reload is asynchronous, hence the wait for a third joined row.
        AppHost.waitUntil(() -> joinedCount(companies) == 3);
        assertTrue(StubServer.data().isMember("eastwind", SaasData.SEED_TEL));
        assertEquals("已加入东风物流", ShadowToast.getTextOfLatestToast());
        // Once joined, the same row logs in like any other.
        clickCompany(companies, "东风物流");
        assertEquals(MAIN, waitForStart().getComponent().getClassName());
        assertEquals("eastwind", SpUtils.getCurrentCompanyPortal());
    }

    @Test
    public void joiningByInviteCode() throws Exception {
        StubServer.data().addCompany("eastwind", "东风物流");
        // Valid for 3600 seconds.
        StubServer.data().addInviteCode("eastwind", "EW2024", 3600);
        // A lifetime of −1 makes this code already expired on the server.
        StubServer.data().addInviteCode("northwind", "OLD1", -1);
        AppHost.signIn(SaasData.SEED_TEL);
        Activity choice = launchToCompanyChoice();
        ListView companies = companyList(choice);

        // With companies listed, the invite-code entry sits in the header, so the header is taken
        // from the HeaderViewListAdapter at position 0.
        View header = ((HeaderViewListAdapter) companies.getAdapter()).getView(0, null, companies);
        header.findViewById(R.id.invite_code).performClick();
        Activity inviteCode = AppHost.next();
        assertEquals(InviteCodeActivity.class, inviteCode.getClass());
        EditText code = AppHost.shown(inviteCode, R.id.et_invitedcode);
        Button join = AppHost.shown(inviteCode, R.id.btn_join);

        // An empty code is answered at once with a toast, with no wait.
        join.performClick();
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        code.setText("NOPE");
        join.performClick();
        // Unknown and expired codes are refused by the server, so those toasts are awaited; the
        // screen stays open for another try.
        AppHost.waitUntil(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        code.setText("OLD1");
        join.performClick();
        AppHost.waitUntil(() -> "邀请码已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(inviteCode.isFinishing());

        code.setText("EW2024");
        join.performClick();
        // A valid code joins the company, and the screen finishes with a result for the chooser.
        AppHost.waitUntil(inviteCode::isFinishing);
        assertEquals("已加入东风物流", ShadowToast.getTextOfLatestToast());
        returnResult(choice, inviteCode);
        AppHost.waitUntil(() -> joinedCount(companies) == 3);
        assertTrue(StubServer.data().isMember("eastwind", SaasData.SEED_TEL));
    }

    @Test
    public void regionalBuildConfirmsTheInvitationOrMapsTheUser() throws Exception {
        // Must run before the app reads AppConfig, so every launch below behaves as the regional
        // build.
        regionalBuild("topsports");
        SaasData data = StubServer.data();
        data.addCompany("topsports", "滔搏运动");
        data.invite("topsports", SaasData.SEED_TEL, "张三");
        // Invitation lines are label and value pairs shown on the check screen in the order added.
        data.addInvitationLine("topsports", SaasData.SEED_TEL, "工号", "TS0001");
        data.addInvitationLine("topsports", SaasData.SEED_TEL, "门店", "上海一店");
        // A company user id with its validation code, used later by user mapping.
        data.addCompanyUser("topsports", "ts0002", "834211", "店员");

        // The one invitation is shown for checking; the user confirms and enters the company.
        AppHost.signIn(SaasData.SEED_TEL);
        Activity choice = launchToCompanyChoice();
        // With a single invitation the chooser starts the check screen by itself, asynchronously,
        // so the wait watches the queue of started activities.
        AppHost.waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity check = AppHost.next();
        assertEquals(JoinTopsportsActivity.class, check.getClass());
        assertEquals("张三", text(AppHost.shown(check, R.id.tv_name)));
        ListView lines = AppHost.shown(check, R.id.listview);
        // Position 1 is the second invitation line added.
        View line = lines.getAdapter().getView(1, null, lines);
        assertEquals("门店", ((TextView) line.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("上海一店", ((TextView) line.findViewById(R.id.tv_value)).getText().toString());
        // Confirming sets a result; once the chooser receives it, it accepts the invitation and
        // logs into the company.
        AppHost.shown(check, R.id.btn_ok).performClick();
        returnResult(choice, check);
        assertEquals(MAIN, waitForStart().getComponent().getClassName());
        assertEquals("topsports", SpUtils.getCurrentCompanyPortal());
        assertTrue(data.isMember("topsports", SaasData.SEED_TEL));

        // Someone with no company is sent to user mapping; a wrong validation code is refused,
        // the right one maps the user, logs into the company and opens home.
        data.addAccount("+86", "13900000003", null, "赵六");
        SpUtils.clearSession();
        AppHost.signIn("13900000003");
        // An account with neither a company nor an invitation is sent to user mapping in the
        // regional build, not to the empty view.
        launchToCompanyChoice();
        AppHost.waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity mapping = AppHost.next();
        assertEquals(UserMappingActivity.class, mapping.getClass());
        ((EditText) AppHost.shown(mapping, R.id.et_user_id)).setText("ts0002");
        ((EditText) AppHost.shown(mapping, R.id.et_user_validation)).setText("000000");
        AppHost.shown(mapping, R.id.btn_mapping).performClick();
        // The server refuses the wrong validation code, and the mapping screen stays open.
        AppHost.waitUntil(() -> "用户账号或验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(mapping.isFinishing());

        ((EditText) mapping.findViewById(R.id.et_user_validation)).setText("834211");
        AppHost.runFor(1000);
        mapping.findViewById(R.id.btn_mapping).performClick();
        // The right code maps the account to the company user, whose open id becomes both the
        // current company open id and the NimStandIn account.
        assertEquals(MAIN, waitForStart().getComponent().getClassName());
        assertTrue(mapping.isFinishing());
        assertTrue(data.isMember("topsports", "13900000003"));
        assertEquals("ou_topsports_ts0002", SpUtils.getCurrentCompanyOpenId());
        assertEquals("ou_topsports_ts0002", NimStandIn.currentAccount());

        // Invitation details that are wrong: the chooser shows no company and user mapping opens.
        data.addAccount("+86", "13900000004", null, "孙七");
        data.invite("topsports", "13900000004", "孙七");
        SpUtils.clearSession();
        AppHost.signIn("13900000004");
        choice = launchToCompanyChoice();
        AppHost.waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        check = AppHost.next();
        // Reporting the details as wrong leaves the invitation unaccepted; the chooser shows its
        // empty view and opens user mapping.
        AppHost.shown(check, R.id.btn_error).performClick();
        returnResult(choice, check);
        assertEquals(UserMappingActivity.class.getName(), waitForStart().getComponent().getClassName());
        assertEquals(View.VISIBLE, choice.findViewById(R.id.nocompanyview).getVisibility());
        assertFalse(data.isMember("topsports", "13900000004"));
    }

    @Test
    public void switchingCompanyAndAddingItToTheDesktop() throws Exception {
        // A company session must exist before settings can switch companies.
        AppHost.signIn(SaasData.SEED_TEL);
        clickCompany(companyList(launchToCompanyChoice()), "洛沃萨科技");
        assertEquals(MAIN, waitForStart().getComponent().getClassName());

        // Settings' "switch company" opens the list of companies.
        Activity settings = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SettingsHomeActivity.class));
        AppHost.shown(settings, R.id.layout_change_company).performClick();
        Activity change = AppHost.next();
        assertEquals(ChangeCompanyActivity.class, change.getClass());
        // Joined companies are listed in lv_alreadyjoin; lv_notjoin stays gone because the seeded
        // account has no pending invitation.
        ListView joined = change.findViewById(R.id.lv_alreadyjoin);
        AppHost.waitUntil(() -> joined.getVisibility() == View.VISIBLE);
        AppHost.shown(joined);
        assertEquals(2, joined.getAdapter().getCount());
        assertEquals(View.GONE, change.findViewById(R.id.lv_notjoin).getVisibility());

        // Row 0 is the current company, so tapping it only shows a toast.
        joined.performItemClick(joined.getAdapter().getView(0, null, joined), 0, 0);
        assertEquals("已在当前企业，无需切换", ShadowToast.getTextOfLatestToast());

        // "Add to desktop" pins a shortcut that opens the company through the shortcut splash.
        View northwind = joined.getAdapter().getView(1, null, joined);
        TextView addToDesktop = northwind.findViewById(R.id.tv_text);
        assertEquals("添加到桌面", addToDesktop.getText().toString());
        addToDesktop.performClick();
        // The wait ends once the shortcut manager lists a pinned shortcut.
        AppHost.waitUntil(() -> !pinnedShortcuts().isEmpty());
        ShortcutInfo shortcut = pinnedShortcuts().get(0);
        assertEquals("北风贸易", shortcut.getShortLabel().toString());
        assertEquals(ShortCutSplashActivity.class.getName(), shortcut.getIntent().getComponent().getClassName());
        // The shortcut targets the shortcut splash with name and portal in its URI, the same form
        // companyChoiceRules feeds to the splash.
        assertEquals("lorvoza://shortcut?name=北风贸易&portal=northwind", shortcut.getIntent().getDataString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof EasyCheckableDialog);

        // Another joined company is entered through company choice.
        joined.performItemClick(northwind, 1, 1);
        Activity choice = AppHost.next();
        assertEquals(ChoseCompanyActivity.class, choice.getClass());
        assertEquals(MAIN, waitForStart().getComponent().getClassName());
        assertEquals("northwind", SpUtils.getCurrentCompanyPortal());
        assertEquals("ou_northwind_u1", NimStandIn.currentAccount());
    }

    @Test
    public void exitLogsOutToTheLoginScreen() throws Exception {
        String platformToken = AppHost.signIn(SaasData.SEED_TEL);
        Activity choice = launchToCompanyChoice();
        // Called only for its wait, so the list has loaded before exit is tapped.
        companyList(choice);

        AppHost.shown(choice, R.id.tv_exit).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms the exit dialog.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals(LoginActivity.class.getName(), waitForStart().getComponent().getClassName());
        assertTrue(choice.isFinishing());
        assertEquals("", SpUtils.getPlatformAccessToken());
        // Exit from the chooser ends the platform token on the server as well; that happens
        // asynchronously, so it is awaited.
        AppHost.waitUntil(() -> !StubServer.data().isPlatformToken(platformToken));
    }

    @Test
    public void exitFromSettingsEndsTheApp() throws Exception {
        AppHost.signIn(SaasData.SEED_TEL);
        clickCompany(companyList(launchToCompanyChoice()), "洛沃萨科技");
        assertEquals(MAIN, waitForStart().getComponent().getClassName());

        Activity settings = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SettingsHomeActivity.class));
        AppHost.shown(settings, R.id.tv_exit).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Gives the exit work queued on the main looper time to run.
        AppHost.runFor(100);

        assertTrue(settings.isFinishing());
        // After exit from settings nothing is started: the app ends instead of showing the login
        // screen.
        assertEquals(null, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", SpUtils.getPlatformAccessToken());
        assertEquals("", SpUtils.getCompanyAccessToken());
        // The IM account is logged out as well.
        assertEquals(null, NimStandIn.currentAccount());
    }

    // ------------------------------------------------------------------ host helpers

    /** Signs in is done; launches the app and follows the splash to company choice. */
    private static Activity launchToCompanyChoice() throws Exception {
        // launch starts at the splash; the 2000 ms cover its delay before it forwards to the
        // chooser.
        AppHost.launch();
        AppHost.runFor(2000);
        Activity choice = AppHost.next();
        assertEquals(ChoseCompanyActivity.class, choice.getClass());
        return choice;
    }

    /** The company list once it has loaded. */
    private static ListView companyList(Activity choice) throws InterruptedException {
        // The list stays hidden until the companies have loaded.
        ListView companies = choice.findViewById(R.id.company_list);
        AppHost.waitUntil(() -> companies.getVisibility() == View.VISIBLE);
        return AppHost.shown(companies);
    }

    /** Taps the row of the company named {@code name}. */
    private static void clickCompany(ListView list, String name) {
        // Scans adapter positions rather than laid-out children. The instanceof check skips
        // entries that are not companies, such as the header. A name with no row throws, so a
        // misspelled name fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CompanyListItem && name.equals(((CompanyListItem) item).getName())) {
                // A fresh row view from getView is passed, since the row need not be laid out as a
                // child.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Waits for the app to start an activity and returns its intent (not brought up). */
    private static Intent waitForStart() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // peek leaves the intent queued while waiting; getNextStartedActivity then removes it, so
        // each started activity is read once.
        AppHost.waitUntil(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    /** Brings up the activity of an intent the app started. */
    private static Activity bringUp(Intent intent) throws ClassNotFoundException {
        return AppHost.start(intent);
    }

    /** Joined companies in the chooser's list. */
    private static int joinedCount(ListView list) {
        int joined = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Type 0 marks a joined company; invited companies carry another type.
            if (item instanceof CompanyListItem && ((CompanyListItem) item).getType() == 0) {
                joined++;
            }
        }
        return joined;
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * The system's part when a screen started for a result has finished: its result goes back to
     * the screen that started it.
     */
    private static void returnResult(Activity caller, Activity finished) {
        // The finished screen must already have set its result and finished.
        assertTrue(finished.isFinishing());
        ShadowActivity result = Shadows.shadowOf(finished);
        // The finished screen's own intent is passed as the request the caller sent.
        Shadows.shadowOf(caller).receiveResult(finished.getIntent(), result.getResultCode(), result.getResultIntent());
    }

    /**
     * Makes this run the regional build (APP_NAME topsports) whose company list is that of
     * {@code portal}, as its manifest meta-data would.
     */
    private static void regionalBuild(String portal) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Writes into the package info Robolectric serves, so AppConfig reads these values as
        // manifest meta-data.
        Bundle metaData = Shadows.shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("APP_NAME", "topsports");
        metaData.putString("PROFESSIONAL_PORTAL", portal);
        // Checks that the override took effect.
        assertTrue(AppConfig.isRegionalBuild());
    }

    private static java.util.List<ShortcutInfo> pinnedShortcuts() {
        return RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getPinnedShortcuts();
    }
}
