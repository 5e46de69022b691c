package app.lorvoza.com.saas;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.main.MainActivity;
import app.lorvoza.com.saas.module_contact.fragment.MainContactsFragment;

import com.flyco.tablayout.CommonTabLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.SaasData;
import stubserver.StubServer;
import unnamed.RouteNavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J24-J34: the contacts module from the app's start against the stub server's address book.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Phone number of a colleague in the stub company. Tests sign in as this colleague, look up
     * its open id, and expect this number and the mail address built from it on the profile.
     */
    static final String PEER_TEL = "13800000001";

    /**
     * The server is started once for the class; each test resets its data in freshProcess instead
     * of starting it again.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void freshProcess() {
        AppHost.freshProcess();
        StubServer.reset();
        com.netease.nimlib.standin.NimStandIn.reset();
    }

    /** Home of the account of {@code tel} in lorvoza, on the contacts tab with its list loaded. */
    static MainActivity contactsTab(String tel) throws Exception {
        // Signing in and choosing the company must come before routing to the home screen;
        // AppHost.next then hands back the activity that routing brought up.
        AppHost.signIn(tel);
        AppHost.enterCompany("lorvoza");
        RouteNavigator.getInstance().build("/app/main").navigation();
        MainActivity main = (MainActivity) AppHost.next();
        assertNotNull(main);
        // Lets the home screen run for half a second so the tab bar is built before its children
        // are clicked.
        AppHost.runFor(500);
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        // Child 1 of the tab bar is the contacts tab; other tests click child 0 and child 2 to
        // leave it.
        tabs.getChildAt(1).performClick();
        ListView list = main.findViewById(R.id.lv_linkman);
        // the first showing may load twice (the load and the version check, each swapping in a
        // new adapter once sorted): wait until the sorted list has kept its adapter for a second
        Object[] seen = {null};
        // One-element arrays let the lambda keep state between polls, since a lambda may only
        // capture effectively final locals.
        long[] since = {0};
        AppHost.waitUntil(() -> {
            // The adapter is compared by identity, so an empty list, an unsorted list or a newly
            // swapped-in adapter each restart the one-second clock.
            if (list.getAdapter() == null || list.getAdapter().getCount() == 0 || !sorted(list) || list.getAdapter() != seen[0]) {
                seen[0] = list.getAdapter();
                since[0] = System.currentTimeMillis();
                return false;
            }
            // For example, if the version check swaps in a new adapter 700 ms after the first one,
            // seen is updated and the clock restarts, so the wait ends only after a full second
            // with no swap.
            return System.currentTimeMillis() - since[0] > 1000;
        });
        return main;
    }

    /** Whether the list shows its people in letter order, then the departments (the sort is done). */
    static boolean sorted(ListView list) {
        // Starting from char 0 lets any first letter pass the ordering check.
        char last = 0;
        boolean departments = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ContractsItem item = (ContractsItem) list.getAdapter().getItem(i);
            // Only obj_type 2 counts as a person, matching how rows formats it; any other type is
            // a department, and once one is seen a later person makes the list unsorted.
            if (item.getObj_type() != 2) {
                departments = true;
            } else if (departments || item.getName() == null || Character.toLowerCase(item.getName().charAt(0)) < last) {
                return false;
            } else {
                last = Character.toLowerCase(item.getName().charAt(0));
            }
        }
        return true;
    }

    /**
     * Renders each person as group letter, colon, display name (for example "A:Amy", or "#:" for a
     * nameless colleague) and each department as "dept:" plus its name, so whole lists can be
     * asserted as strings.
     */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            ContractsItem item = (ContractsItem) adapter.getItem(i);
            rows.add(item.getObj_type() == 2 ? item.getName() + ":" + item.getName_cn() : "dept:" + item.getDepartment());
        }
        return rows;
    }

    /** Taps the letter bar at {@code letter}. */
    static void touchLetter(View bar, String letter) {
        // Aims at the middle of the letter's slice of the bar. If LETTERS had 27 entries on a 270
        // px bar, index 2 would give y = 2.5 × 270 / 27 = 25.
        int index = java.util.Arrays.asList(app.lorvoza.com.saas.lib_base.widget.LetterView.LETTERS).indexOf(letter);
        float y = (index + 0.5f) * bar.getHeight() / app.lorvoza.com.saas.lib_base.widget.LetterView.LETTERS.length;
        // A down and an up at the same point, 5 px from the left edge, make one tap; the 100 ms
        // run afterwards lets the list scroll.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, y, 0));
        AppHost.runFor(100);
    }

    @Test
    public void j24ContactsTabListsPeopleThenDepartmentsJumpsByLetterAndReloadsOnANewVersion() throws Exception {
        // For the seed account the list holds 9 rows: the people first, then the two departments
        // at positions 7 and 8.
        MainActivity main = contactsTab(SaasData.SEED_TEL);
        ListView list = AppHost.shown(main, R.id.lv_linkman);
        List<String> rows = rows(list);
        assertEquals(9, rows.size());
        assertEquals("[dept:研发部, dept:市场部]", rows.subList(7, 9).toString());
        // Row 0 sorts before A, so row 1 opens the A group and its header view shows the letter.
        assertEquals("A:Amy", rows.get(1));
        TextView header = (TextView) list.getChildAt(1).findViewById(R.id.tv_char);
        assertEquals("A", AppHost.shown(header).getText().toString());

        // Touching W scrolls the list so the first W row, at position 3, is the first visible one.
        touchLetter(AppHost.shown(main, R.id.letterview), "W");
        AppHost.runFor(100);
        assertEquals(3, list.getFirstVisiblePosition());

        // a new colleague: the refresh broadcast reloads, and so does showing the tab after a version change
        SaasData data = StubServer.data();
        // The account and its membership are both added before the broadcast, so the reload the
        // "refresh_avatar" broadcast triggers finds the new colleague; the wait also requires the
        // sort to finish.
        data.addAccount("+86", "13900000001", null, "孙八");
        data.addMember("lorvoza", "13900000001", "设计师");
        android.support.v4.content.LocalBroadcastManager.getInstance(main).sendBroadcast(new android.content.Intent("refresh_avatar"));
        AppHost.waitUntil(() -> rows(list).contains("s:孙八") && sorted(list));
        data.addAccount("+86", "13900000002", null, "钱九");
        data.addMember("lorvoza", "13900000002", "设计师");
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        // Spending 300 ms on tab 2 must not load the second newcomer. Only showing the contacts
        // tab again, after its version changed, brings it in.
        tabs.getChildAt(2).performClick();
        AppHost.runFor(300);
        assertTrue(!rows(list).contains("q:钱九"));
        tabs.getChildAt(1).performClick();
        AppHost.waitUntil(() -> rows(list).contains("q:钱九") && sorted(list));
    }

    /** The shown view whose text is {@code text} under {@code root}, or null. */
    static TextView findText(View root, String text) {
        // The root is checked before its children, depth first in child order, and the match must
        // be exact. isShown also checks ancestors, so nothing under a hidden group matches. A root
        // with no match and no children gives null.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text {@code text} under {@code root} (or the clickable row holding it). */
    static void tap(View root, String text) {
        View view = AppHost.shown(findText(root, text));
        // Climbs from the label to the nearest ancestor with a click listener, so tapping a row's
        // text clicks the row. If none has one, the climb stops at the top view, which is clicked
        // anyway.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHost.runFor(100);
    }

    /** Taps {@code text} in the dialog on top. */
    static void tapInDialog(String text) {
        // Robolectric keeps the last dialog created; asserting it is showing makes a stale,
        // dismissed dialog fail instead of being tapped.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.getWindow().getDecorView(), text);
    }

    /** The next screen the app asked for, as an intent (not brought up). */
    static android.content.Intent nextIntent() {
        // getNextStartedActivity removes the intent it returns from Robolectric's queue, so each
        // call consumes one and successive calls see successive requests.
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the profile of the row {@code name} on the contacts tab. */
    static Activity openProfile(MainActivity main, String name) throws Exception {
        ListView list = main.findViewById(R.id.lv_linkman);
        int position = -1;
        // Matches on the display name and keeps the last match; with no match, position stays -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((ContractsItem) list.getAdapter().getItem(i)).getName_cn())) {
                position = i;
            }
        }
        list.performItemClick(null, position, position);
        Activity profile = AppHost.next();
        // The profile counts as loaded once the name appears anywhere in its window.
        AppHost.waitUntil(() -> findText(profile.getWindow().getDecorView(), name) != null);
        return profile;
    }

    @Test
    public void j26ProfileCallsMailsChatsSharesAndOpensItsPicture() throws Exception {
        // 李四 saved an avatar (J23): the directory and her card show it
        AppHost.signIn(PEER_TEL);
        AppHost.enterCompany("lorvoza");
        String avatar = StubServer.baseUrl() + "/files/photo.png";
        // The colleague saves the avatar through the API and blocks on the first result before the
        // seed account signs in, so the directory loads with the new picture.
        unnamed.ApiManager.getInstance().saveAvatar(avatar).toBlocking().first();
        MainActivity main = contactsTab(SaasData.SEED_TEL);
        ListView list = main.findViewById(R.id.lv_linkman);
        // Selecting the row puts it at the top, so child 0 is that colleague's row, and its icon
        // tag carries the loaded avatar URL.
        list.setSelection(rows(list).indexOf("l:李四"));
        AppHost.runFor(100);
        assertEquals(avatar, AppHost.shown(list.getChildAt(0).findViewById(R.id.icon)).getTag());
        Activity profile = openProfile(main, "李四");
        View screen = profile.getWindow().getDecorView();
        assertEquals(avatar, AppHost.shown(profile, R.id.iv_icon).getTag());
        AppHost.shown(findText(screen, "工程师"));

        // Tapping the phone number brings up LinkManActivity, which only asks for a dial intent
        // and finishes itself.
        tap(screen, "13800000001");
        Activity link = AppHost.next();
        assertEquals("app.lorvoza.com.saas.module_contact.activity.LinkManActivity", link.getClass().getName());
        android.content.Intent dial = nextIntent();
        assertEquals(android.content.Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
        assertTrue(link.isFinishing());

        tap(screen, "13800000001@lorvoza.example");
        // The activity the mail tap brings up is taken with AppHost.next first, so the following
        // queued intent is the mail request.
        AppHost.next();
        android.content.Intent mail = nextIntent();
        assertEquals(android.content.Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:13800000001@lorvoza.example", mail.getDataString());

        // The open id is read before the chat opens, to compare with the "account" extra of the
        // chat intent.
        String peer = StubServer.data().openId("lorvoza", PEER_TEL);
        AppHost.shown(profile, R.id.iv_icon).performClick();
        Activity picture = AppHost.next();
        assertEquals("BigPictureActivity", picture.getClass().getSimpleName());
        android.widget.ImageView big = AppHost.shown(picture, R.id.iv_bigpic);
        // the picture the server keeps, not a drawable of the app's own
        AppHost.waitUntil(() -> big.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && org.robolectric.Shadows.shadowOf(big.getDrawable()).getCreatedFromResId() == -1);
        // Tapping anywhere on the picture's container closes the picture screen.
        AppHost.shown(picture, R.id.container).performClick();
        assertTrue(picture.isFinishing());

        AppHost.shown(profile, R.id.btn_sendmessage).performClick();
        AppHost.runFor(200);
        android.content.Intent chat = nextIntent();
        assertTrue(chat.getComponent().getClassName().endsWith("P2PMessageActivity"));
        assertEquals(peer, chat.getStringExtra("account"));

        AppHost.shown(profile, R.id.iv_more).performClick();
        tapInDialog(profile.getString(R.string.share_business_card));
        // The regex drops everything up to the last dot, so the check passes whether the short
        // class name comes back relative or fully qualified.
        assertEquals("TransmitActivity", nextIntent().getComponent().getShortClassName().replaceAll(".*\\.", ""));

        // the app's own profile link, as a card in a chat opens it
        unnamed.UrlRouter.open(main, unnamed.DeepLinks.addressListUrl(peer), null);
        Activity byLink = AppHost.next();
        AppHost.waitUntil(() -> findText(byLink.getWindow().getDecorView(), "李四") != null);
    }

    static com.netease.nimlib.sdk.team.constant.TeamMemberType typeIn(String teamId, String account) {
        // queryTeamMemberBlock asks the chat library synchronously for the member.
        com.netease.nimlib.sdk.team.model.TeamMember member = com.netease.nimlib.sdk.NIMClient
                .getService(com.netease.nimlib.sdk.team.TeamService.class).queryTeamMemberBlock(teamId, account);
        // A missing member and one no longer in the team both map to null, which lets the removal
        // test wait for null.
        return member == null || !member.isInTeam() ? null : member.getType();
    }

    @Test
    public void j26TeamOwnerSetsAndRemovesAnAdminThenRemovesTheMember() throws Exception {
        MainActivity main = contactsTab(SaasData.SEED_TEL);
        String peer = StubServer.data().openId("lorvoza", PEER_TEL);
        // Opens the profile in the context of the team, so its more menu offers the admin and
        // removal actions.
        RouteNavigator.getInstance().getService(app.lorvoza.com.saas.lib_base.arouter.route_provider.INimModuleService.class)
                .startLinkManActivityForResult(main, peer, "t_lorvoza_1");
        Activity profile = AppHost.next();
        AppHost.waitUntil(() -> findText(profile.getWindow().getDecorView(), "李四") != null);

        AppHost.shown(profile, R.id.iv_more).performClick();
        // Each menu tap opens a new dialog, and tapInDialog always acts on the latest one.
        tapInDialog(profile.getString(R.string.set_team_admin));
        AppHost.waitUntil(() -> typeIn("t_lorvoza_1", peer) == com.netease.nimlib.sdk.team.constant.TeamMemberType.Manager);

        AppHost.shown(profile, R.id.iv_more).performClick();
        tapInDialog(profile.getString(R.string.remove_admin));
        AppHost.waitUntil(() -> typeIn("t_lorvoza_1", peer) == com.netease.nimlib.sdk.team.constant.TeamMemberType.Normal);

        AppHost.shown(profile, R.id.iv_more).performClick();
        // Removal takes two dialogs: the menu entry, then a confirmation.
        tapInDialog(profile.getString(R.string.remove_group));
        tapInDialog(profile.getString(R.string.remove));
        AppHost.waitUntil(() -> typeIn("t_lorvoza_1", peer) == null);
        assertTrue(profile.isFinishing());
        // The result intent carries the removal flag back to whatever started the profile for a
        // result.
        assertTrue(org.robolectric.Shadows.shadowOf(profile).getResultIntent().getBooleanExtra("EXTRA_ISREMOVE", false));
    }

    /** Types {@code text} into the search box of the screen. */
    static void type(Activity screen, String text) {
        android.widget.EditText box = AppHost.shown(screen, R.id.et_search);
        // setText fires the box's text watchers; the 100 ms run lets the search start before the
        // caller waits on results.
        box.setText(text);
        AppHost.runFor(100);
    }

    @Test
    public void j27SearchFindsPeopleAndDepartmentsAndShowsTheRestOnTheMoreScreen() throws Exception {
        MainActivity main = contactsTab(SaasData.SEED_TEL);
        AppHost.shown(main, R.id.ll_search).performClick();
        Activity search = AppHost.next();
        type(search, "工程师");
        ListView people = search.findViewById(R.id.lv_contracts);
        // Five rows show for the query; the last row, position 4, opens the more screen.
        AppHost.waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() == 5);
        View screen = search.getWindow().getDecorView();
        AppHost.shown(findText(screen, search.getString(R.string.contact)));
        people.performItemClick(people.getChildAt(0), 0, 0);
        tap(screen, search.getString(R.string.look_more_contracts));
        people.performItemClick(null, 4, 4);
        Activity more = AppHost.next();
        assertEquals("MoreContractsActivity", more.getClass().getSimpleName());
        ListView all = AppHost.shown(more, R.id.lv_content);
        // The more screen lists six matches plus one trailing row, which the paging test shows is
        // the footer.
        assertEquals(6 + 1, all.getAdapter().getCount());
        all.performItemClick(null, 0, 0);
        assertTrue(nextIntent().getComponent().getClassName().endsWith("P2PMessageActivity"));

        // The same search screen is reused: each type call replaces the query, and the lists
        // refill for it.
        type(search, "研发");
        ListView departments = search.findViewById(R.id.lv_department);
        AppHost.waitUntil(() -> departments.getAdapter() != null && departments.getAdapter().getCount() == 2);
        AppHost.shown(findText(screen, "研发部"));
        type(search, "李四");
        AppHost.waitUntil(() -> people.getAdapter().getCount() == 2);
        people.performItemClick(null, 1, 1);
        Activity profile = AppHost.next();
        AppHost.waitUntil(() -> findText(profile.getWindow().getDecorView(), "13800000001") != null);

        type(search, "没有这个人");
        // A query with no matches ends with the empty view shown.
        AppHost.waitUntil(() -> search.findViewById(R.id.ll_nodata).isShown());
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ContractsItem) {
                ContractsItem c = (ContractsItem) item;
                // Search results mix ContractsItem and SearchDepartmentItem; any other item type
                // is left out, so names can be shorter than the adapter.
                names.add(c.getObj_type() == 2 ? c.getName_cn() : c.getDepartment());
            } else if (item instanceof com.netease.nim.demo.main.entity.SearchDepartmentItem) {
                names.add(((com.netease.nim.demo.main.entity.SearchDepartmentItem) item).getDepartment());
            }
        }
        return names;
    }

    @Test
    public void j25DepartmentsOpenTheirPeopleAndSubDepartments() throws Exception {
        MainActivity main = contactsTab(SaasData.SEED_TEL);
        ListView top = main.findViewById(R.id.lv_linkman);
        // Position 7 is the first department row, in the order j24 checks.
        top.performItemClick(null, 7, 7);
        Activity dept = AppHost.next();
        ListView lv = dept.findViewById(R.id.lv_man);
        AppHost.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        AppHost.shown(lv);
        assertEquals("研发部", ((TextView) AppHost.shown(dept, R.id.tv_title)).getText().toString());
        assertEquals("3人", ((TextView) AppHost.shown(dept, R.id.tv_groupsize)).getText().toString());
        // A department page lists its people first, then its sub-departments.
        assertEquals("[李四, 张三, 前端组]", names(lv).toString());
        lv.performItemClick(null, 2, 2);
        Activity sub = AppHost.next();
        ListView subList = sub.findViewById(R.id.lv_man);
        AppHost.waitUntil(() -> subList.getAdapter() != null && subList.getAdapter().getCount() == 1);
        subList.performItemClick(null, 0, 0);
        Activity profile = AppHost.next();
        AppHost.waitUntil(() -> findText(profile.getWindow().getDecorView(), "王五") != null);

        // from the search: the departments list and a department page that opens sub-departments in place
        for (int i = 0; i < 3; i++) {
            // Three more departments are added before searching, so "部" matches five departments.
            StubServer.data().addDepartment("lorvoza", 10 + i, 3, "市场" + (i + 1) + "部");
        }
        AppHost.shown(main, R.id.ll_search).performClick();
        Activity search = AppHost.next();
        type(search, "部");
        ListView found = search.findViewById(R.id.lv_department);
        AppHost.waitUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 5);
        // The last row opens the full department list; opened from the search, its control bar
        // stays hidden.
        found.performItemClick(null, 4, 4);
        Activity more = AppHost.next();
        assertEquals("DepartmentListActivity", more.getClass().getSimpleName());
        ListView all = AppHost.shown(more, R.id.listview);
        assertEquals("[研发部, 市场部, 市场1部, 市场2部, 市场3部]", names(all).toString());
        assertTrue(!more.findViewById(R.id.rlCtrl).isShown());
        all.performItemClick(null, 1, 1);
        Activity page = AppHost.next();
        assertEquals("DepartmentActivity", page.getClass().getSimpleName());
        ListView pageList = page.findViewById(R.id.lv_man);
        AppHost.waitUntil(() -> pageList.getAdapter() != null && names(pageList).contains("市场3部"));
        // One entry has an empty name alongside the colleagues and sub-departments.
        assertTrue(names(pageList).containsAll(java.util.Arrays.asList("", "赵六", "曾七")));
        // A sub-department opens in place: the same page's list reloads instead of a new activity
        // starting.
        pageList.performItemClick(null, names(pageList).indexOf("市场1部"), 0);
        // The reload is done once the old colleagues are gone or the list is empty, after which
        // the empty view must show.
        AppHost.waitUntil(() -> pageList.getAdapter().getCount() == 0 || !names(pageList).contains("赵六"));
        AppHost.shown(page, R.id.ll_nodata);
    }

    /** A department whose one colleague has no name lists him under '#'. */
    @Test
    public void j25ADepartmentOfOneNamelessColleagueListsHimUnderHash() throws Exception {
        StubServer.data().addDepartment("lorvoza", 4, 0, "测试组");
        // The colleague is placed in the new department, whose single row is expected under the
        // "#" group.
        StubServer.data().placeMember("lorvoza", "13800000006", 4);
        MainActivity main = contactsTab(SaasData.SEED_TEL);
        ListView top = main.findViewById(R.id.lv_linkman);
        top.performItemClick(null, rows(top).indexOf("dept:测试组"), 0);
        ListView lv = AppHost.next().findViewById(R.id.lv_man);
        AppHost.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        assertEquals("#", ((ContractsItem) AppHost.shown(lv).getAdapter().getItem(0)).getName());
    }

    @Test
    public void j33ARefusedTokenOpensTheTokenOffScreenWhichLeadsToLogin() throws Exception {
        MainActivity main = contactsTab(SaasData.SEED_TEL);
        // Ending the seed account's sessions makes the server refuse its token; the broadcast then
        // triggers a reload that meets the refusal.
        StubServer.data().endSessions(SaasData.SEED_TEL);
        android.support.v4.content.LocalBroadcastManager.getInstance(main).sendBroadcast(new android.content.Intent("refresh_avatar"));
        android.content.Intent[] asked = new android.content.Intent[1];
        // Each poll consumes one queued intent, so every request before TokenOffActivity is
        // dropped until that one is found.
        AppHost.waitUntil(() -> {
            android.content.Intent next = nextIntent();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().endsWith("TokenOffActivity")) {
                asked[0] = next;
            }
            return asked[0] != null;
        });
        // The token-off screen was only asked for, so the test brings it up from the captured
        // intent.
        Activity off = AppHost.start(asked[0]);
        assertEquals("登录已失效，请重新登录", ((TextView) AppHost.shown(off, R.id.content)).getText().toString());
        assertTrue(main.isFinishing());
        // String.valueOf turns a null token into "null", so the check passes only when the stored
        // token is an empty string.
        assertEquals("", String.valueOf(unnamed.SpUtils.getCompanyAccessToken()));
        // Back does not close the token-off screen; only its button leads on, to login.
        off.onBackPressed();
        assertTrue(!off.isFinishing());
        AppHost.shown(off, R.id.button).performClick();
        assertEquals("LoginActivity", AppHost.next().getClass().getSimpleName());
    }

    @Test
    public void j34ADesktopClientCanBeMutedAndLoggedOut() throws Exception {
        MainActivity main = contactsTab(SaasData.SEED_TEL);
        ((CommonTabLayout) main.findViewById(R.id.tab_layout)).getChildAt(0).performClick();
        com.netease.nimlib.standin.NimStandIn.addOtherClient(64, "OS X");
        AppHost.runFor(300);
        tap(main.getWindow().getDecorView(), "Mac端已登录");
        Activity desk = AppHost.next();
        assertEquals("Mac客户端已登录", ((TextView) AppHost.shown(desk, R.id.tv_state)).getText().toString());
        assertEquals("退出Mac客户端", ((TextView) AppHost.shown(desk, R.id.exit_mac)).getText().toString());

        AppHost.shown(desk, R.id.mute).performClick();
        AppHost.runFor(100);
        // Muting needs the confirm button of the alert it opens; the choice is read back from
        // SpUtils.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runFor(100);
        assertTrue(unnamed.SpUtils.isMute());

        AppHost.shown(desk, R.id.exit_mac).performClick();
        AppHost.runFor(100);
        // Logging the desktop client out is also confirmed; the screen then finishes and, after
        // 300 ms, the banner is gone.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitUntil(desk::isFinishing);
        AppHost.runFor(300);
        assertTrue(findText(main.getWindow().getDecorView(), "Mac端已登录") == null);

        // A second client of another kind changes the banner and both labels, and the same
        // exit_mac view carries the exit text.
        com.netease.nimlib.standin.NimStandIn.addOtherClient(4, "Windows 10");
        AppHost.runFor(300);
        tap(main.getWindow().getDecorView(), "Windows端已登录");
        Activity windows = AppHost.next();
        assertEquals("Windows客户端已登录", ((TextView) AppHost.shown(windows, R.id.tv_state)).getText().toString());
        assertEquals("退出Windows客户端", ((TextView) AppHost.shown(windows, R.id.exit_mac)).getText().toString());
    }

    @Test
    public void j28ASearchWithNoHitsAfterOneThatFoundMessagesSaysSo() throws Exception {
        MainActivity main = ContactsShareTest.homeWithChats();
        ContactsShareTest.messagesTabIcon(main, android.R.drawable.ic_menu_search).performClick();
        Activity search = AppHost.next();
        type(search, "开会");
        AppHost.waitUntil(() -> ContactsShareTest.rows(search.findViewById(R.id.lv_message_gs)) == 2);
        // the search of the messages on this phone answers after the server's (empty) answers
        List<Runnable> held = new ArrayList<>();
        // Queues AsyncTask work instead of running it, so the search of the messages on the phone
        // is held back.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(held::add);
        type(search, "没有这个");
        // Waits on the real clock so the server's empty answers arrive before the held work runs.
        Thread.sleep(500);
        AppHost.runFor(100);
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
        // The executor is restored before the held tasks run; the local answer then arrives last,
        // and the empty view must still show.
        held.forEach(Runnable::run);
        AppHost.runFor(100);
        AppHost.shown(search, R.id.ll_nodata);
    }

    @Test
    public void pinyinOrderPutsNamelessPeopleInTheHashGroupAndTheLetterBarFindsEachGroup() throws Exception {
        SaasData data = StubServer.data();
        data.addAccount("+86", "13900000011", null, "bob");
        // Adds a colleague named bob and one with an empty name, each with an empty title.
        data.addMember("lorvoza", "13900000011", "");
        data.addAccount("+86", "13900000012", null, "");
        data.addMember("lorvoza", "13900000012", "");
        MainActivity main = contactsTab(SaasData.SEED_TEL);
        ListView list = main.findViewById(R.id.lv_linkman);
        // The nine seed rows plus the two new people give 11.
        AppHost.waitUntil(() -> rows(list).size() == 11 && sorted(list));
        List<String> rows = rows(list);
        // the two nameless people head the list under #, then letters in order; 曾 reads z
        assertEquals("[#:, #:, A:Amy, b:bob, l:李四, w:王五]", rows.subList(0, 6).toString());
        assertTrue(rows.subList(6, 9).containsAll(java.util.Arrays.asList("z:张三", "z:曾七", "z:赵六")));
        assertEquals("[dept:研发部, dept:市场部]", rows.subList(9, 11).toString());
        // one header per letter group
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_char).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_char).getVisibility());

        View bar = AppHost.shown(main, R.id.letterview);
        touchLetter(bar, "Z");
        // Z scrolls to position 6, the first z row. "#" goes back to 0. Q has no group, so the
        // list stays where the "#" touch left it.
        assertEquals(6, list.getFirstVisiblePosition());
        touchLetter(bar, "#");
        assertEquals(0, list.getFirstVisiblePosition());
        touchLetter(bar, "Q");
        assertEquals(0, list.getFirstVisiblePosition());
    }

    @Test
    public void searchPagesTwentyAtATimeOnTheMoreScreen() throws Exception {
        SaasData data = StubServer.data();
        for (int i = 0; i < 25; i++) {
            // %02d pads i to two digits, giving 25 distinct numbers, from 13900000100 to
            // 13900000124.
            data.addAccount("+86", String.format("139000001%02d", i), null, "测试" + i);
            data.addMember("lorvoza", String.format("139000001%02d", i), "测试员");
        }
        MainActivity main = contactsTab(SaasData.SEED_TEL);
        AppHost.shown(main, R.id.ll_search).performClick();
        Activity search = AppHost.next();
        type(search, "测试员");
        ListView people = search.findViewById(R.id.lv_contracts);
        AppHost.waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() == 5);
        people.performItemClick(null, 4, 4);
        Activity more = AppHost.next();
        ListView all = AppHost.shown(more, R.id.lv_content);
        // The more screen loads 20 of the 25 matches plus the footer row.
        assertEquals(20 + 1, all.getAdapter().getCount());
        // a page that failed (no network) is asked for again on the next scroll
        String server = System.getProperty(StubServer.SERVER_URL_PROPERTY);
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        // Pointing the server property at port 1 makes the next page request fail; the failure is
        // seen as a new toast.
        System.setProperty(StubServer.SERVER_URL_PROPERTY, "http://127.0.0.1:1");
        all.setSelection(20);
        AppHost.waitUntil(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > toasts);
        System.setProperty(StubServer.SERVER_URL_PROPERTY, server);
        // Scrolling away and back to row 20 asks for the page again, now that the server property
        // is restored.
        all.setSelection(0);
        AppHost.runFor(100);
        all.setSelection(20);
        AppHost.waitUntil(() -> all.getAdapter().getCount() == 25 + 1);
        // All 25 matches are in, so the footer at position 25 shows the no-more text.
        TextView footer = (TextView) all.getAdapter().getView(25, null, all);
        assertEquals(more.getString(R.string.nomore), footer.getText().toString());

        // recreated after the process was restarted, it no longer finds the list in the cache
        unnamed.WeakCache.getInstance().put("DATA", null);
        Activity restored = AppHost.start(more.getIntent());
        assertEquals(1, AppHost.<ListView>shown(restored, R.id.lv_content).getAdapter().getCount());
    }
}
