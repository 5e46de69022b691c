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

    static final String PEER_TEL = "13800000001";

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void freshProcess() {
        AppHost.freshProcess();
        StubServer.reset();
    }

    /** Home of the account of {@code tel} in lorvoza, on the contacts tab with its list loaded. */
    static MainActivity contactsTab(String tel) throws Exception {
        AppHost.signIn(tel);
        AppHost.enterCompany("lorvoza");
        RouteNavigator.getInstance().build("/app/main").navigation();
        MainActivity main = (MainActivity) AppHost.next();
        assertNotNull(main);
        AppHost.runFor(500);
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        tabs.getChildAt(1).performClick();
        ListView list = main.findViewById(R.id.lv_linkman);
        AppHost.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return main;
    }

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
        int index = java.util.Arrays.asList(app.lorvoza.com.saas.lib_base.widget.LetterView.LETTERS).indexOf(letter);
        float y = (index + 0.5f) * bar.getHeight() / app.lorvoza.com.saas.lib_base.widget.LetterView.LETTERS.length;
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, y, 0));
        AppHost.runFor(100);
    }

    @Test
    public void j24ContactsTabListsPeopleThenDepartmentsJumpsByLetterAndReloadsOnANewVersion() throws Exception {
        MainActivity main = contactsTab(SaasData.SEED_TEL);
        ListView list = AppHost.shown(main, R.id.lv_linkman);
        List<String> rows = rows(list);
        assertEquals(9, rows.size());
        assertEquals("[dept:研发部, dept:市场部]", rows.subList(7, 9).toString());
        assertEquals("A:Amy", rows.get(1));
        TextView header = (TextView) list.getChildAt(1).findViewById(R.id.tv_char);
        assertEquals("A", AppHost.shown(header).getText().toString());

        touchLetter(AppHost.shown(main, R.id.letterview), "W");
        AppHost.runFor(100);
        assertEquals(3, list.getFirstVisiblePosition());

        // a new colleague: the refresh broadcast reloads, and so does showing the tab after a version change
        SaasData data = StubServer.data();
        data.addAccount("+86", "13900000001", null, "孙八");
        data.addMember("lorvoza", "13900000001", "设计师");
        android.support.v4.content.LocalBroadcastManager.getInstance(main).sendBroadcast(new android.content.Intent("refresh_avatar"));
        AppHost.waitUntil(() -> rows(list).contains("s:孙八"));
        data.addAccount("+86", "13900000002", null, "钱九");
        data.addMember("lorvoza", "13900000002", "设计师");
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        tabs.getChildAt(2).performClick();
        AppHost.runFor(300);
        assertTrue(!rows(list).contains("q:钱九"));
        tabs.getChildAt(1).performClick();
        AppHost.waitUntil(() -> rows(list).contains("q:钱九"));
    }
}
