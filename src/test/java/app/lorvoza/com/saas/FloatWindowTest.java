/*
 * Robolectric tests for the float-window bubble. Before each test the process is fresh and signed
 * in, and a float-window record is stored through SpUtils. The home screen then reads that record
 * and either shows the bubble or drops it, depending on the overlay permission. The drag, drop and
 * touch helpers build a single gesture of MotionEvents. Every event shares the downTime field, and
 * the finger's last position is kept in fields, so drag must run before drop.
 */
package app.lorvoza.com.saas;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.lorvoza.com.saas.lib_base.widget.floatview.FloatWindowBean;
import app.lorvoza.com.saas.lib_base.widget.floatview.FloatWindowDismissDialog;
import app.lorvoza.com.saas.lib_base.widget.floatview.FloatWindowUtil;
import app.lorvoza.com.saas.lib_base.widget.floatview.floatwindow.FloatWindow;
import app.lorvoza.com.saas.lib_base.widget.floatview.floatwindow.IFloatWindow;
import app.lorvoza.com.saas.main.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import stubserver.SaasData;
import unnamed.JsonUtil;
import unnamed.PreviewConstants;
import unnamed.RouteNavigator;
import unnamed.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J6: the light app kept as a float window shows its bubble over the app; a tap opens the app,
 * a drag to the corner area removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    /**
     * The same value is stored in the bean and later expected as the extra_scheme of the started
     * activity, so it ties the stored record to the page a tap opens.
     */
    private static final String SCHEME = "lorvoza://appinfo?appid=leave";

    @BeforeClass
    public static void startServer() throws Exception {
        // The stub server starts once for the whole class; per-test state is reset in the @Before
        // method instead.
        AppHost.startServer();
    }

    /** The company's user keeps the "leave" light app as a float window (its more menu does this). */
    @Before
    public void keepALightAppAsFloatWindow() throws Exception {
        // Fresh process, sign-in and company entry come first, so the float-window record is
        // written under a signed-in company user.
        AppHost.freshProcess();
        AppHost.signIn(SaasData.SEED_TEL);
        AppHost.enterCompany("lorvoza");
        FloatWindowBean bean = new FloatWindowBean();
        // Type 1 is used as it stands; the test only needs a record that the home screen accepts
        // as a light-app bubble.
        bean.setType(1);
        bean.setScheme(SCHEME);
        bean.setUrl("https://apps.example/leave/index.html");
        bean.setName("请假");
        // The bean is serialised with JsonUtil.toJson2 and stored as JSON. Tests later read the
        // same key back and expect an empty string once the bubble is removed.
        SpUtils.setFloatWindowBeanJson(JsonUtil.toJson2(bean));
    }

    private static MainActivity home() throws Exception {
        // Navigates by route rather than starting MainActivity directly. The 500 ms run then lets
        // the home screen read the stored record and attach the bubble before any assertion.
        RouteNavigator.getInstance().build("/app/main").navigation();
        MainActivity main = (MainActivity) AppHost.next();
        AppHost.runFor(500);
        return main;
    }

    @Test
    public void homeShowsTheBubbleAndATapOpensItsLightApp() throws Exception {
        // The overlay permission is granted before home() so the bubble can be attached; the last
        // test sets it to false to take the other branch.
        ShadowSettings.setCanDrawOverlays(true);
        home();

        IFloatWindow window = FloatWindow.get();
        assertNotNull(window);
        assertTrue(window.isShowing());
        // Checking isAttachedToWindow as well as isShowing confirms the bubble view was really
        // added, not only flagged as shown.
        assertTrue(window.getView().isAttachedToWindow());

        window.getView().performClick();
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Any package prefix is stripped with a regex so only the short class name is compared.
        // For example, ".module_lightapp.activity.AppPageActivity" becomes "AppPageActivity".
        assertEquals("AppPageActivity", opened.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals(SCHEME, opened.getStringExtra("extra_scheme"));
    }

    @Test
    public void aDropOutsideTheCornerKeepsTheBubbleWhereItLandsAndInsideRemovesIt() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        home();
        IFloatWindow window = FloatWindow.get();
        int width = PreviewConstants.getScreenWidth(RuntimeEnvironment.getApplication());
        int height = PreviewConstants.getScreenHeight(RuntimeEnvironment.getApplication());

        // The first drag ends at the screen centre horizontally and a third of the way down, well
        // away from the bottom-right corner. It should show the dismiss dialog without entering
        // its removal area.
        drag(window, width / 2, height / 3);
        assertTrue(FloatWindowDismissDialog.getInstance().isShow());
        drop(window);
        assertFalse(FloatWindowDismissDialog.getInstance().isShow());
        // A drop outside the corner keeps the bubble. The saved record must carry the bubble's
        // final x and y, so its position survives a restart.
        assertTrue(window.isShowing());
        FloatWindowBean kept = FloatWindowUtil.getFloatWindowInfo();
        assertEquals(window.getX(), kept.getX());
        assertEquals(window.getY(), kept.getY());

        // Five pixels in from the bottom-right corner lands inside the removal area, which
        // isOutSideOvalShow reports while the finger is still down.
        drag(window, width - 5, height - 5);
        assertTrue(FloatWindowDismissDialog.getInstance().isOutSideOvalShow());
        drop(window);
        assertFalse(window.isShowing());
        // Removal clears the stored record to an empty string as well as hiding the bubble.
        assertEquals("", SpUtils.getFloatWindowBeanJson());
        assertFalse(FloatWindowDismissDialog.getInstance().isShow());
    }

    @Test
    public void withoutTheOverlayPermissionTheBubbleIsDropped() throws Exception {
        // With the permission denied, home() must show the toast, clear the stored record and
        // never create a float window.
        ShadowSettings.setCanDrawOverlays(false);
        // this host has no settings screen to grant it from
        home();
        assertEquals("您未开启悬浮窗权限，悬浮窗将无法显示", ShadowToast.getTextOfLatestToast());
        assertEquals("", SpUtils.getFloatWindowBeanJson());
        assertNull(FloatWindow.get());
    }

    /**
     * Gesture state shared between drag, drop and touch. downTime marks the start of the current
     * gesture, and lastX/lastY hold where the finger is, so drop lifts it at the spot drag left
     * it.
     */
    private long downTime;
    private float lastX;
    private float lastY;

    /** A finger lands on the bubble's centre and moves it to (x, y) on the screen. */
    private void drag(IFloatWindow window, int x, int y) {
        View view = window.getView();
        // One downTime for the whole gesture makes the view treat DOWN, the MOVEs and the later UP
        // as one touch sequence.
        downTime = SystemClock.uptimeMillis();
        // The finger starts at the bubble's centre. For a bubble at (0, 300) that is 150 wide and
        // 150 high, it lands at (75, 375).
        lastX = window.getX() + view.getWidth() / 2f;
        lastY = window.getY() + view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, lastX, lastY);
        // The finger moves in five equal steps, not one jump. From (75, 375) to (540, 640) the
        // MOVEs land at (168, 428), (261, 481), (354, 534), (447, 587) and (540, 640).
        for (int step = 1; step <= 5; step++) {
            touch(view, MotionEvent.ACTION_MOVE, lastX + (x - lastX) * step / 5f, lastY + (y - lastY) * step / 5f);
        }
        // The target is stored so drop lifts exactly where the drag ended.
        lastX = x;
        lastY = y;
        // The 100 ms run lets the view's drag handling, including the dismiss dialog, react before
        // the caller asserts.
        AppHost.runFor(100);
    }

    /** The finger lifts; the bubble settles at the nearer side. */
    private void drop(IFloatWindow window) {
        touch(window.getView(), MotionEvent.ACTION_UP, lastX, lastY);
        // The 1500 ms run lets the bubble finish settling and saving its position, or finish being
        // removed, before positions or the stored record are read.
        AppHost.runFor(1500);
    }

    private void touch(View view, int action, float rawX, float rawY) {
        // The meta state is 0. The same coordinates are used for every event of the gesture, so
        // the view reads one consistent path.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, rawX, rawY, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled after dispatch so it returns to MotionEvent's pool; it must not be
        // used after this line.
        event.recycle();
    }
}
