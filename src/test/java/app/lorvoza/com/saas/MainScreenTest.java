/*
 * Tests the home screen that follows signing in and entering the company "lorvoza", reached
 * through the route "/app/main". Each test starts from a fresh process, and the server keeps its
 * data between tests. Tabs are checked by their visible titles and by which tagged fragment is
 * shown. Permission prompts are answered by feeding the request intent back through receiveResult.
 * Unread counts come from messages delivered through NimStandIn. Later intents reach the running
 * home through onNewIntent, and their extras are checked by tab position and by the local
 * broadcasts they send.
 */
package app.lorvoza.com.saas;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.lorvoza.com.saas.main.MainActivity;
import app.lorvoza.com.saas.main.MainOtherTestActivity;

import com.flyco.tablayout.CommonTabLayout;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.standin.NimStandIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.SaasData;
import unnamed.RouteNavigator;
import unnamed.UuidStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J2: home after company login, with its four tabs, the tab bar, the unread badge, the intent
 * extras, the permissions and the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void freshProcess() {
        AppHost.freshProcess();
    }

    /**
     * Signing in and entering a company must come first; next() brings up the activity the route
     * started.
     */
    private static MainActivity home() throws Exception {
        AppHost.signIn(SaasData.SEED_TEL);
        AppHost.enterCompany("lorvoza");
        RouteNavigator.getInstance().build("/app/main").navigation();
        MainActivity main = (MainActivity) AppHost.next();
        assertNotNull(main);
        return main;
    }

    @Test
    public void homeShowsFourTabsAndSwitchesOnTheTabBar() throws Exception {
        MainActivity main = home();
        AppHost.runFor(1000);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());

        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getChildCount());
        // Only visible TextViews are collected, so a hidden badge inside a tab adds no title.
        assertEquals("[消息, 通讯录, 工作台, 我的]", titles(tabs).toString());
        assertEquals(0, tabs.getCurrentTab());
        assertShown(main, "tag_recent_contact");

        // The tab bar is clicked through its child view; the 500 ms run lets the fragment switch
        // commit.
        AppHost.shown(tabs.getChildAt(2)).performClick();
        AppHost.runFor(500);
        assertEquals(2, tabs.getCurrentTab());
        assertShown(main, "tag_workbench");

        AppHost.shown(tabs.getChildAt(3)).performClick();
        AppHost.runFor(500);
        assertShown(main, "tag_usercenter");
    }

    @Test
    public void permissionsBadgeIntentExtrasAndBack() throws Exception {
        MainActivity main = home();
        AppHost.runFor(500);

        // permissions: the phone asks; a refusal explains and asks again; a grant starts the services
        Intent asked = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        String[] wanted = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertTrue(java.util.Arrays.asList(wanted).contains(Manifest.permission.READ_PHONE_STATE));
        // A denial makes the screen show an explaining dialog whose positive button asks again.
        answer(main, asked, PackageManager.PERMISSION_DENIED);
        AppHost.runFor(200);
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(explain.isShowing());
        assertEquals(main.getString(R.string.need_speech_permission), Shadows.shadowOf(explain).getMessage().toString());
        explain.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runFor(200);
        Intent askedAgain = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", askedAgain.getAction());
        // Granted in the shadow first, so the app's own permission checks agree with the granted
        // answer.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(wanted);
        answer(main, askedAgain, PackageManager.PERMISSION_GRANTED);
        // A stored uuid is the sign that the services started after the grant.
        AppHost.waitUntil(() -> UuidStorage.uuidExists());

        // unread badge on the messages tab follows the IM
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        // No unread messages means no badge; two messages from one user below show "2".
        assertEquals(View.GONE, tabs.getMsgView(0).getVisibility());
        NimStandIn.putUser("ou_lorvoza_u9", "李四", "", null);
        NimStandIn.deliverIncomingMessage("ou_lorvoza_u9", MessageBuilder.createTextMessage("ou_lorvoza_u9", SessionTypeEnum.P2P, "你好"));
        NimStandIn.deliverIncomingMessage("ou_lorvoza_u9", MessageBuilder.createTextMessage("ou_lorvoza_u9", SessionTypeEnum.P2P, "在吗"));
        AppHost.runFor(200);
        assertEquals(View.VISIBLE, tabs.getMsgView(0).getVisibility());
        assertEquals("2", tabs.getMsgView(0).getText().toString());

        // intent extras: tab position, refresh flag, a notification opens its chat
        final List<String> broadcasts = new ArrayList<>();
        // Records actions in arrival order, so the assertion below also checks their order.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter("action_refresh_my_dashboard");
        filter.addAction("refresh_im");
        LocalBroadcastManager.getInstance(main).registerReceiver(receiver, filter);
        Intent again = new Intent(main, MainActivity.class)
                .putExtra("extra_module_main_tab_position", 2)
                .putExtra("extra_module_main_need_refrush_data", true);
        // Tab position 2 switches to the workbench, and the refresh flag sends both broadcasts in
        // the order listed.
        newIntent(main, again);
        assertEquals(2, tabs.getCurrentTab());
        assertShown(main, "tag_workbench");
        assertEquals("[action_refresh_my_dashboard, refresh_im]", broadcasts.toString());

        // A notification intent carries the message; home opens that user's P2P chat.
        IMMessage notified = MessageBuilder.createTextMessage("ou_lorvoza_u9", SessionTypeEnum.P2P, "新消息");
        newIntent(main, new Intent(main, MainActivity.class)
                .putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", notified));
        Activity chat = AppHost.next();
        assertEquals("P2PMessageActivity", chat.getClass().getSimpleName());

        // back leaves the app to the launcher and keeps home alive
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent launcher = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    @Test
    public void moduleServicesAndTheSingleModuleScreen() throws Exception {
        // Each service is looked up by route interface name, and its implementation class is
        // checked by full name.
        String routes = "app.lorvoza.com.saas.lib_base.arouter.route_provider.";
        String[][] services = {
                {"IMainAppProjectService", "app.lorvoza.com.saas.module_service.MainAppProjectService"},
                {"ICompanyModuleService", "app.lorvoza.com.saas.module_company.module_service.CompanyModuleService"},
                {"ILightAppModuleService", "app.lorvoza.com.saas.module_lightapp.module_service.LightAppModuleService"},
                {"INimModuleService", "app.lorvoza.com.saas.module_contact.module_service.IMModuleService"},
                {"IUserCenterModuleService", "app.lorvoza.com.saas.module_usercenter.module_service.UserCenterModuleService"}};
        for (String[] service : services) {
            Object found = RouteNavigator.getInstance().getService(Class.forName(routes + service[0]));
            assertNotNull(service[0], found);
            assertEquals(service[1], found.getClass().getName());
        }

        // without SINGLE_RUN_MODULE the screen asks for it; with it, it shows that module's tab
        Intent single = new Intent(RuntimeEnvironment.getApplication(), MainOtherTestActivity.class);
        // Without sign-in or the SINGLE_RUN_MODULE meta-data, the screen shows only a toast.
        AppHost.start(single);
        assertEquals("请配置需要单独运行的模块", ShadowToast.getTextOfLatestToast());

        AppHost.signIn(SaasData.SEED_TEL);
        AppHost.enterCompany("lorvoza");
        AppHost.setMetaData("SINGLE_RUN_MODULE", MainOtherTestActivity.MODULE_CONTACT);
        FragmentActivity contacts = (FragmentActivity) AppHost.start(single);
        AppHost.runFor(500);
        // The contact module's fragment is placed in fragment_container.
        assertEquals("MainContactsFragment", contacts.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container).getClass().getSimpleName());
    }

    @Test
    public void aSecondRouteToHomeGoesToTheRunningHome() throws Exception {
        MainActivity main = home();
        AppHost.runFor(500);
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        AppHost.shown(tabs.getChildAt(2)).performClick();
        // Clears earlier starts so the next started activity is the one this route makes.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // a light app's way back to home routes without clearTop; the system hands such an
        // intent to the running home (singleTask: onNewIntent), which keeps its tab
        RouteNavigator.getInstance().build("/app/main").configure().navigate();
        Intent again = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Zero means FLAG_ACTIVITY_CLEAR_TOP is not set on the route's intent.
        assertEquals(0, again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(again.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // Delivered by hand, the way the system delivers an intent to a running singleTask
        // activity; tab 2 must survive it.
        newIntent(main, again);
        assertEquals(2, tabs.getCurrentTab());
        assertShown(main, "tag_workbench");
    }

    private static void newIntent(Activity activity, Intent intent) {
        ((MainActivity) activity).onNewIntent(intent);
        // Lets the tab switch, broadcasts and any started activity settle before the caller checks
        // them.
        AppHost.runFor(300);
    }

    /** The user's answer to the system permission prompt, delivered as the system delivers it. */
    private static void answer(Activity activity, Intent request, int result) {
        // Gives every requested permission the same result; two names with PERMISSION_DENIED give
        // results [-1, -1].
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, result);
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        Shadows.shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        AppHost.runFor(200);
    }

    private static List<String> titles(CommonTabLayout tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            collectTexts(tabs.getChildAt(i), titles);
        }
        return titles;
    }

    /**
     * Walks the view tree depth first, so titles keep tab order; invisible TextViews are skipped.
     */
    private static void collectTexts(View view, List<String> into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /**
     * Each existing known fragment must be shown exactly when its tag is the wanted one. The
     * wanted tag must have a fragment; if it has none, fragment.getView() throws and the test
     * fails.
     */
    private static void assertShown(FragmentActivity main, String tag) {
        for (String t : new String[]{"tag_recent_contact", "tag_contact_contacts", "tag_workbench", "tag_usercenter"}) {
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(t);
            if (fragment != null) {
                // The tag is the failure message, so a failure names the fragment with the wrong
                // visibility.
                assertEquals(t, t.equals(tag), !fragment.isHidden());
            }
            if (t.equals(tag)) {
                AppHost.shown(fragment.getView());
            }
        }
    }
}
