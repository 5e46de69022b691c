/*
 * Robolectric tests of the workbench tab against the stub server. Each test signs in, enters a
 * company, opens home through the router and switches to the third tab. It then reads what a user
 * would see by walking the visible view tree for texts, and taps items by finding them in the
 * grids. Server data and NimStandIn are reset before every test, and the app process is renewed
 * before and after, so no test sees another's screens or server changes.
 */
package app.lorvoza.com.saas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import app.lorvoza.com.saas.main.MainActivity;

import com.flyco.tablayout.CommonTabLayout;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.SaasData;
import stubserver.StubServer;
import unnamed.RouteNavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J41 workbench tab, J50 scenes: groups of the current scene, opening an app, the offline cache. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBridgeWebView.class)
public class WorkbenchTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void freshData() {
        // Restores the seed data, so the scene the scene test makes current on the server does not
        // carry into other tests.
        StubServer.reset();
        NimStandIn.reset();
        AppHost.freshProcess();
    }

    @After
    public void forgetScreens() {
        // Runs after each test as well, so activities this test opened do not remain for the next.
        AppHost.freshProcess();
    }

    /** Home, on the workbench tab. */
    static MainActivity workbench() throws Exception {
        // AppHost.next returns the activity the route started, and runFor gives the first load
        // time to settle before the tab is tapped.
        RouteNavigator.getInstance().build("/app/main").navigation();
        MainActivity main = (MainActivity) AppHost.next();
        AppHost.runFor(500);
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        // Index 2, the third tab, is the workbench; the scene test checks getCurrentTab() against
        // the same index.
        AppHost.shown(tabs.getChildAt(2)).performClick();
        AppHost.runFor(300);
        return main;
    }

    static View workbenchView(MainActivity main) {
        // findFragmentByTag gives null if the workbench tab was never opened, and getView would
        // then fail.
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("tag_workbench");
        return fragment.getView();
    }

    /** The texts a user reads in the view, shown ones only. */
    static List<String> texts(View view) {
        List<String> into = new ArrayList<>();
        collect(view, into);
        return into;
    }

    private static void collect(View view, List<String> into) {
        // A view that is not VISIBLE is skipped with all its children, so the text of a hidden
        // no-network or dashboard view never counts.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses count as text too; any other non-group view
        // contributes nothing.
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            // Children are walked in order, depth first, so the list follows the layout's order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** Taps the member named {@code name} in the workbench's group grids. */
    static void tapMember(View root, String name) {
        // All grids are collected first and then searched in order, so with a duplicate name the
        // first grid's earliest cell wins.
        List<GridView> grids = new ArrayList<>();
        findGrids(root, grids);
        for (GridView grid : grids) {
            // Only the cells the grid has currently laid out are its children, so a member
            // scrolled out of view is not found.
            for (int i = 0; i < grid.getChildCount(); i++) {
                View cell = grid.getChildAt(i);
                if (texts(cell).contains(name)) {
                    AppHost.shown(cell);
                    // performItemClick reaches the grid's item listener the same way a real tap
                    // does, with the cell's position and adapter id.
                    grid.performItemClick(cell, i, grid.getItemIdAtPosition(i));
                    return;
                }
            }
        }
        // The failure lists every visible text under root, to show what was there instead.
        throw new AssertionError("no member " + name + " in " + texts(root));
    }

    private static void findGrids(View view, List<GridView> into) {
        // A grid's own children are not searched for further grids.
        if (view instanceof GridView) {
            into.add((GridView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findGrids(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /**
     * J41: the workbench tab shows the current scene's groups and apps from the server; tapping an
     * app opens it in the light-app container.
     */
    @Test
    public void workbenchShowsTheSceneGroupsAndOpensAnApp() throws Exception {
        AppHost.signIn(SaasData.SEED_TEL);
        AppHost.enterCompany("lorvoza");
        MainActivity main = workbench();
        View root = workbenchView(main);
        // Groups load asynchronously, so the test waits for a group title before reading the
        // screen.
        AppHost.waitUntil(() -> texts(root).contains("常用应用"));
        AppHost.shown(main, R.id.ell_work_bench);
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("示例应用", "记事本", "表单")));
        // Both hidden while online, and the seed's current scene has no dashboard app; the scene
        // test shows the case where it does.
        assertEquals(View.GONE, root.findViewById(R.id.swip_layout_no_net).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.dashboard).getVisibility());

        tapMember(root, "记事本");
        // peek, not get, leaves the intent queued, so AppHost.next below can still take the page
        // it started.
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals("lorvoza://appinfo?app_id=lapp_notes", opened.getStringExtra("extra_scheme"));
        Activity page = AppHost.next();
        // The container must end up showing exactly this page from the stub server; a redirect or
        // added query would not match.
        String h5Url = StubServer.baseUrl() + "/lightapp/notes/index.html";
        AppHost.waitUntil(() -> AppHost.webView(page) != null && h5Url.equals(AppHost.webView(page).getUrl())
                && AppHost.webView(page).isShown());
        AppHost.shown(AppHost.webView(page));
    }

    /**
     * Offline, the workbench shows the groups last loaded for the scene (with a toast saying so);
     * with nothing cached it shows the no-network view and its refresh button.
     */
    @Test
    public void offlineUsesTheCacheElseShowsNoNetwork() throws Exception {
        AppHost.signIn(SaasData.SEED_TEL);
        AppHost.enterCompany("lorvoza");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // nothing cached yet
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity offline = workbench();
        View root = workbenchView(offline);
        AppHost.shown(offline, R.id.no_net_view);
        AppHost.shown(offline, R.id.main_btn_refresh);
        assertEquals(View.GONE, root.findViewById(R.id.swip_refresh_layout).getVisibility());
        offline.finish();
        // The third phase relies on the groups kept in the second phase surviving this renewed
        // process.
        AppHost.freshProcess();

        // online once: the answer is kept
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        MainActivity online = workbench();
        // Waiting for the groups makes sure the server's answer arrived, and could be kept, before
        // the activity is finished.
        AppHost.waitUntil(() -> texts(workbenchView(online)).contains("常用应用"));
        online.finish();
        AppHost.freshProcess();

        // offline again: the kept groups are shown
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity cached = workbench();
        View cachedRoot = workbenchView(cached);
        AppHost.shown(cached, R.id.ell_work_bench);
        assertTrue(texts(cachedRoot).toString(), texts(cachedRoot).containsAll(java.util.Arrays.asList("常用应用", "表单")));
        // Only the most recent toast is compared, so a later toast would hide this one.
        assertEquals(cached.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        // With cached groups available, the no-network view stays hidden even though the device is
        // offline.
        assertEquals(View.GONE, cachedRoot.findViewById(R.id.swip_layout_no_net).getVisibility());
    }

    /**
     * J50 (with J41's dashboard): my scenes lists the company's scenes with the current
     * one checked; choosing another makes it current on the server and goes back home to the
     * workbench, which now shows that scene: its dashboard app embedded on top (which reads the
     * chosen scene through open.sceneAbout) and its groups below.
     */
    @Test
    public void choosingASceneShowsItsDashboardAndGroupsOnTheWorkbench() throws Exception {
        AppHost.signIn(SaasData.SEED_TEL);
        AppHost.enterCompany("lorvoza");
        MainActivity main = workbench();
        AppHost.waitUntil(() -> texts(workbenchView(main)).contains("常用应用"));
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        // the route the "me" tab's scene row takes
        RouteNavigator.getInstance().build("/module_lightapp/activity_my_scene").withOptions().navigate();
        Activity scenes = AppHost.next();
        assertEquals("MySceneActivity", scenes.getClass().getSimpleName());
        android.widget.ListView list = scenes.findViewById(R.id.listview);
        // Two rows are expected because the seed company has two scenes; the wait covers the
        // asynchronous load.
        AppHost.waitUntil(() -> list.getChildCount() == 2);
        AppHost.shown(list);
        // The first row is the current scene, so only its check image is shown.
        assertEquals("[日常办公]", texts(list.getChildAt(0)).toString());
        AppHost.shown(list.getChildAt(0).findViewById(R.id.iv_item_scene_image));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_item_scene_image).getVisibility());

        View other = AppHost.shown(list.getChildAt(1));
        assertEquals("[经营管理]", texts(other).toString());
        // Position 1 is the second scene, whose id the bridge call at the end expects to be 2.
        list.performItemClick(other, 1, list.getItemIdAtPosition(1));
        AppHost.waitUntil(scenes::isFinishing);
        // Robolectric records the intent but does not deliver it to the running MainActivity, so
        // the test takes it and calls onNewIntent itself.
        Intent home = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        main.onNewIntent(home);
        AppHost.runFor(300);
        assertEquals(2, tabs.getCurrentTab());

        View root = workbenchView(main);
        AppHost.waitUntil(() -> texts(root).contains("管理工具"));
        // The previous scene's group title is gone, so the groups were replaced rather than added
        // to.
        assertTrue(texts(root).toString(), !texts(root).contains("常用应用"));
        AppHost.shown(main, R.id.dashboard);
        String h5Url = StubServer.baseUrl() + "/lightapp/demo/index.html";
        // The dashboard container loads the chosen scene's dashboard app page from the stub
        // server.
        AppHost.waitUntil(() -> AppHost.webView(main) != null && h5Url.equals(AppHost.webView(main).getUrl()));
        JsonObject about = AppHost.callBridge(AppHost.webView(main), "open.sceneAbout", new JsonObject());
        // getAsString accepts the id whether the JSON holds it as a number or as a string.
        assertEquals(about.toString(), "2", about.getAsJsonObject("res").getAsJsonObject("scene").get("id").getAsString());
    }
}
