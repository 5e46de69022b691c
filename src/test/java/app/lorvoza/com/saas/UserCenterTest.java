/*
 * Drives the user-centre screens end to end under Robolectric against a local stub server. Each
 * test signs in, enters a company and walks real activities by tapping views, then checks both the
 * UI text and the effect on the server: a fetched page, a login with the new password, the stored
 * phone. State lives in static holders (StubServer data, SpUtils, BaseApplication's fetch time,
 * the shadow application's queue of started intents), so every test resets them first. The shadow
 * application records started intents instead of opening them; the tests read that queue with
 * nextStarted and open each screen themselves with AppHost.start, handing results back through
 * returnResult.
 */
package app.lorvoza.com.saas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.lib_base.ui.dialog.CustomAlertDialog;
import app.lorvoza.com.saas.lib_base.widget.PwdSettingView;
import app.lorvoza.com.saas.main.MainActivity;
import app.lorvoza.com.saas.module_contact.activity.TransparentActivity;
import app.lorvoza.com.saas.module_login.LoginModuleTestActivity;
import app.lorvoza.com.saas.module_usercenter.ModuleUserCenterTestActivity;
import app.lorvoza.com.saas.module_usercenter.pages.ChangePhoneActivity;
import app.lorvoza.com.saas.module_usercenter.pages.ModifyPasswordActivity;
import app.lorvoza.com.saas.module_usercenter.pages.PersonalInfoActivity;
import app.lorvoza.com.saas.module_usercenter.pages.SettingPasswordActivity;
import app.lorvoza.com.saas.module_usercenter.pages.SettingsAccountActivity;
import app.lorvoza.com.saas.module_usercenter.pages.SettingsHomeActivity;
import app.lorvoza.com.saas.module_usercenter.pages.UserCenterMainActivity;
import app.lorvoza.com.saas.wxapi.WXEntryActivity;

import com.netease.nimlib.standin.NimStandIn;
import com.netease.uikit.common.media.picker.activity.PickImageActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import stubserver.SaasData;
import stubserver.StubServer;
import unnamed.ApiManager;
import unnamed.AppFileUtils;
import unnamed.RouteNavigator;
import unnamed.SpUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J18-J23, the user centre: the me tab, the profile page the server describes, settings, the
 * account (WeChat binding, passwords), changing the phone and the avatar; and the user-centre
 * module's test screen opened from the login module's.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * Runs once before any test in the class, so every test shares one running server and only its
     * data is reset per test.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void freshProcess() {
        // Stub data, the NIM state and the app process are all reset so that accounts, bindings
        // and passwords changed by one test don't reach the next.
        StubServer.reset();
        NimStandIn.reset();
        AppHost.freshProcess();
    }

    @Test
    public void meTabShowsTheCompanyUserAndOpensItsEntries() throws Exception {
        MainActivity main = home(SaasData.SEED_TEL, "lorvoza");
        View me = meTab(main);
        // The card comes from a server reply after the tab shows, so the text is polled rather
        // than read at once.
        awaitText(me, R.id.tv_username, "张三");
        // The Java literal holds one backslash: the tab joins position and department as
        // "position\department".
        assertEquals("产品经理\\产品部", text(me, R.id.tv_department));
        assertEquals("洛沃萨科技", text(me, R.id.tv_company));
        AppHost.shown(me.findViewById(R.id.iv_user_icon));
        assertTrue(text(me, R.id.tv_version).startsWith("Version "));
        // the plain build has no feedback entry
        assertEquals(View.GONE, me.findViewById(R.id.view_feedback).getVisibility());

        // Both the info row and the personal card open the same profile screen; nextStarted
        // consumes each intent, so the next assertion sees only the next start.
        tap(me.findViewById(R.id.view_info));
        assertEquals(PersonalInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(me.findViewById(R.id.rl_personalcard));
        assertEquals(PersonalInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(me.findViewById(R.id.view_access));
        // The scene screen is in another module, so it is compared by its class name as a string.
        assertEquals("app.lorvoza.com.saas.module_lightapp.activity.MySceneActivity",
                nextStarted().getComponent().getClassName());
        tap(me.findViewById(R.id.view_setting));
        assertEquals(SettingsHomeActivity.class.getName(), nextStarted().getComponent().getClassName());

        // the profile changed elsewhere: refresh_avatar reloads the card at once
        StubServer.data().setDepartment("lorvoza", SaasData.SEED_TEL, "设计部");
        // The broadcast makes the tab fetch again at once, inside the half-hour window, which is
        // why the new department shows without moving the clock.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("refresh_avatar"));
        awaitText(me, R.id.tv_department, "产品经理\\设计部");

        // UserCenterMainActivity hosts the same tab on its own
        halfHourPassed();
        // The window is expired first, so this standalone host is not held back by the fetch the
        // home tab just made.
        Activity alone = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), UserCenterMainActivity.class));
        awaitText(alone.getWindow().getDecorView(), R.id.tv_username, "张三");

        // a build with feedback (the custom editions) shows its entry
        AppHost.setMetaData("APP_NAME", "belletone");
        Activity custom = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), UserCenterMainActivity.class));
        AppHost.shown(custom, R.id.view_feedback);
    }

    @Test
    public void basicsAreFetchedAtMostOncePerHalfHourPerCompanyUser() throws Exception {
        MainActivity main = home(SaasData.SEED_TEL, "lorvoza");
        View me = meTab(main);
        awaitText(me, R.id.tv_department, "产品经理\\产品部");
        // The server now answers with another department, so any fetch becomes visible on the
        // card.
        StubServer.data().setDepartment("lorvoza", SaasData.SEED_TEL, "设计部");

        // back to the tab within the half hour: the card is not fetched again
        switchTab(main, 0);
        meTab(main);
        // A full second gives any fetch time to land before asserting that the old department is
        // still shown.
        AppHost.runFor(1000);
        assertEquals("产品经理\\产品部", text(me, R.id.tv_department));

        // once the half hour is over it is (the app's clock is the wall clock: the time of the
        // last fetch is moved back instead)
        halfHourPassed();
        switchTab(main, 0);
        meTab(main);
        awaitText(me, R.id.tv_department, "产品经理\\设计部");

        // another company's user has a window of its own
        AppHost.enterCompany("northwind");
        RouteNavigator.getInstance().build("/app/main").navigation();
        MainActivity other = (MainActivity) AppHost.next();
        View otherMe = meTab(other);
        awaitText(otherMe, R.id.tv_department, "销售顾问\\华东销售部");
        assertEquals("北风贸易", text(otherMe, R.id.tv_company));
    }

    @Test
    public void profilePageDrawsTheServerRowsAndFollowsTheirLinks() throws Exception {
        MainActivity main = home(SaasData.SEED_TEL, "lorvoza");
        // The route path resolves to the profile screen; here only the intent it starts is
        // checked, not the screen itself.
        RouteNavigator.getInstance().build("/module_usercenter/activity_personalinfo").navigate();
        assertEquals(PersonalInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        View me = meTab(main);
        tap(me.findViewById(R.id.rl_personalcard));
        Activity info = AppHost.start(nextStarted());
        ViewGroup rows = info.findViewById(R.id.container);
        // Rows are added only when the server's description of the page arrives.
        AppHost.waitUntil(() -> rows.getChildCount() > 0);
        // A short run lets the added rows lay out before the first is checked as shown.
        AppHost.runFor(100);
        AppHost.shown(rows.getChildAt(0));

        // texts joins every visible non-empty text with "|", so each contains check fixes both the
        // order and the adjacency of the values inside a row.
        String page = texts(rows);
        assertTrue(page, page.contains("头像|姓名|张三|手机|13800000000|邮箱|13800000000@lorvoza.example|"));
        assertTrue(page, page.contains("工作信息|洛沃萨科技|查看更多|部门|产品部|职位|产品经理|"));
        assertTrue(page, page.contains("考勤|洛沃萨科技|上班时间|09:00-18:00"));

        // type 2: "more" opens the extra list
        View companyRow = rowWith(rows, "洛沃萨科技");
        tap(companyRow.findViewById(R.id.tv_more));
        ListView more = companyRow.findViewById(R.id.lv_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        // The "more" link hides itself once the extra list is open.
        assertEquals(View.GONE, companyRow.findViewById(R.id.tv_more).getVisibility());
        // The list needs a pass of the looper to build its children before their texts can be
        // read.
        AppHost.runFor(100);
        assertTrue(texts(more).contains("企业代码|lorvoza"));

        // a row without a link ignores taps; the avatar row's link opens the app's own screen
        assertEquals(View.GONE, rowWith(rows, "姓名").findViewById(R.id.iv_more).getVisibility());
        View avatarRow = rowWith(rows, "头像");
        AppHost.shown(avatarRow.findViewById(R.id.iv_more));
        tap(avatarRow);
        Intent link = nextStarted();
        // The link uses the app's own scheme; nextStarted resolved it through the package manager,
        // which is how the component name is set here.
        assertEquals("lorvoza://usercenter/update/avatar", link.getDataString());
        assertEquals(TransparentActivity.class.getName(), link.getComponent().getClassName());
        // The toast for links the app cannot open must not have appeared.
        assertFalse("暂不支持打开该链接".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void settingsAboutUpdateCacheMessagesCompanyAndExit() throws Exception {
        home(SaasData.SEED_TEL, "lorvoza");
        // Home's startup requests and screens settle first; drainStarted then discards them so
        // nextStarted sees only what settings starts.
        AppHost.runFor(1000);
        drainStarted();
        Activity settings = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SettingsHomeActivity.class));

        // about: the page the stub server serves, in the light-app container
        AppHost.shown(settings, R.id.layout_about_us).performClick();
        Intent about = nextStarted();
        assertEquals("app.lorvoza.com.saas.module_lightapp.activity.AppPageActivity", about.getComponent().getClassName());
        String aboutUrl = about.getStringExtra("extra_app_url");
        // The about page is built on the stub server's base address.
        assertEquals(StubServer.baseUrl() + "/client/aboutUs.html", aboutUrl);
        // Fetching the URL confirms the page is really served, not only that the intent names it.
        assertTrue(new String(fetch(aboutUrl), StandardCharsets.UTF_8).contains("关于我们"));

        // check update: up to date, then a newer version is offered
        AppHost.shown(settings, R.id.layout_check_update).performClick();
        // The first check finds no newer version on the server.
        awaitToast("当前已经是最新版本了");
        StubServer.data().setLatestVersion("9.0.0", false, "https://downloads.example/app.apk", "新版本");
        AppHost.shown(settings, R.id.layout_check_update).performClick();
        // The update dialog shows only after the server reply, so it is polled; it is dismissed so
        // that it does not sit on top of the confirm dialogs looked up later.
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof app.lorvoza.com.saas.lib_base.widget.UpdateDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // clear cache: confirmed, the cached files go
        File cached = new File(AppFileUtils.appDirPath + File.separator + "image", "cached.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        AppHost.shown(settings, R.id.rl_clean_cache).performClick();
        // confirmDialog passes over loading dialogs, so the button tapped is the confirmation's.
        confirmDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("缓存已清除");
        assertFalse(cached.exists());

        // message settings and change company open their screens
        AppHost.shown(settings, R.id.layout_setting).performClick();
        // Message settings open a screen from the NIM demo module, compared by class name.
        assertEquals("com.netease.nim.demo.main.settingex.SettingsExActivity", nextStarted().getComponent().getClassName());
        AppHost.shown(settings, R.id.layout_change_company).performClick();
        assertEquals("app.lorvoza.com.saas.module_company.changecompany.ChangeCompanyActivity",
                nextStarted().getComponent().getClassName());

        // exit, confirmed, ends the sessions
        AppHost.shown(settings, R.id.tv_exit).performClick();
        // Confirming exit finishes settings and leaves the company access token empty.
        confirmDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runFor(100);
        assertTrue(settings.isFinishing());
        assertEquals("", SpUtils.getCompanyAccessToken());
    }

    @Test
    public void accountBindsAndUnbindsWeChatAndModifiesThePassword() throws Exception {
        // WeChatHost takes the place of the WeChat app, holding auth requests until a test answers
        // them.
        WeChatHost.install();
        Activity account = accountScreen(SaasData.SEED_TEL);
        // The middle four digits of the phone are masked.
        assertEquals("138****0000", ((TextView) AppHost.shown(account, R.id.phone_settingsaccount)).getText().toString());
        // The seed account already has a password, so the row offers to modify it.
        assertEquals("修改密码", ((TextView) AppHost.shown(account, R.id.tv_set)).getText().toString());
        ListView unions = account.findViewById(R.id.listview_setttingsaccount);
        // The first row of the union list is the WeChat binding.
        TextView weChat = AppHost.shown(unions.getChildAt(0).findViewById(R.id.textview));
        assertEquals("未绑定", weChat.getText().toString());

        // bind: WeChat asks its user, the app binds the code it hands back
        drainStarted();
        weChat.performClick();
        WeChatHost.AuthRequest request = WeChatHost.takeAuthRequest();
        // The state marks this auth request as a binding rather than a login.
        assertEquals("wxBindState", request.req.state);
        // The answer carries the code the stub WeChat issued for a new user, which the app then
        // sends to the server to bind.
        WeChatHost.answer(request, BaseResp.ErrCode.ERR_OK,
                StubServer.data().weChat().authorize(request.appId, "o_wangwu", "王五"));
        // The answer reaches the app through WXEntryActivity, as a real WeChat reply would.
        assertEquals(WXEntryActivity.class, AppHost.next().getClass());
        awaitToast("绑定成功");
        // After binding, the row shows the bound user's nickname; unionText runs the looper before
        // each read.
        AppHost.waitUntil(() -> "王五".equals(unionText(unions)));

        // unbind, confirmed
        unions.getChildAt(0).findViewById(R.id.textview).performClick();
        confirmDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("解绑成功");
        // Unbinding returns the row to its unbound text.
        AppHost.waitUntil(() -> "未绑定".equals(unionText(unions)));

        // modify: the current password, the new one twice
        tap(account.findViewById(R.id.rl_password));
        Activity modify = AppHost.start(nextStarted());
        assertEquals(ModifyPasswordActivity.class, modify.getClass());
        // The old password is the seed one; the new one is typed twice.
        password(modify, R.id.pwd_old, SaasData.SEED_PASSWORD);
        password(modify, R.id.pwd_new, "n3w-secret");
        password(modify, R.id.pwd_confirm, "n3w-secret");
        tap(modify.findViewById(R.id.btn_sure));
        awaitToast("密码修改成功");
        // A successful change closes the screen.
        assertTrue(modify.isFinishing());
        // Both logins go to the server, so the change is checked where it is stored, not only by
        // the toast.
        assertTrue(passwordLogin(SaasData.SEED_TEL, "n3w-secret"));
        assertFalse(passwordLogin(SaasData.SEED_TEL, SaasData.SEED_PASSWORD));
    }

    @Test
    public void passwordRowSetsOrModifiesByTheFlagAndAWrongOldPasswordIsRefused() throws Exception {
        SaasData data = StubServer.data();
        // The account is created with a null password, so the account row offers to set one rather
        // than modify it.
        data.addAccount("+86", "13900000007", null, "赵六");
        data.addMember("lorvoza", "13900000007", "设计师");
        Activity account = accountScreen("13900000007");
        assertEquals("设置密码", text(account, R.id.tv_set));

        tap(account.findViewById(R.id.rl_password));
        Activity set = AppHost.start(nextStarted());
        assertEquals(SettingPasswordActivity.class, set.getClass());
        // The setting screen shows the current phone in full, not masked.
        assertEquals("当前手机号：13900000007", text(set, R.id.tv_phone));
        tap(set.findViewById(R.id.btn_sendcode));
        awaitToast("验证码已发送");
        ((EditText) set.findViewById(R.id.input_code)).setText(StubServer.lastCaptcha("13900000007"));
        password(set, R.id.pwd_new, "abc");
        // The confirmation differs in its last character; the toast is read straight after the tap
        // without waiting for any reply.
        password(set, R.id.pwd_confirm, "abd");
        tap(set.findViewById(R.id.btn_sure));
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        password(set, R.id.pwd_confirm, "abc");
        tap(set.findViewById(R.id.btn_sure));
        awaitToast("密码设置成功");
        // The set password works for a server login.
        assertTrue(passwordLogin("13900000007", "abc"));

        // the account screen reloads on the result: the row now modifies
        returnResult(account, set);
        AppHost.waitUntil(() -> "修改密码".equals(text(account, R.id.tv_set)));
        tap(account.findViewById(R.id.rl_password));
        Activity modify = AppHost.start(nextStarted());
        assertEquals(ModifyPasswordActivity.class, modify.getClass());
        password(modify, R.id.pwd_old, "wrong");
        password(modify, R.id.pwd_new, "xyz");
        password(modify, R.id.pwd_confirm, "xyz");
        tap(modify.findViewById(R.id.btn_sure));
        // The server refuses the wrong old password.
        awaitToast("原密码错误");
        // On refusal the screen stays open so the user can retry.
        assertFalse(modify.isFinishing());
        // The password set before is still the one that logs in.
        assertTrue(passwordLogin("13900000007", "abc"));
    }

    @Test
    public void changePhoneMovesTheAccountAndAWrongCodeIsRefused() throws Exception {
        Activity account = accountScreen(SaasData.SEED_TEL);
        tap(account.findViewById(R.id.layout_account));
        Activity change = AppHost.start(nextStarted());
        assertEquals(ChangePhoneActivity.class, change.getClass());
        assertEquals("当前手机号：13800000000", ((TextView) AppHost.shown(change, R.id.old_number)).getText().toString());
        assertEquals("+86", ((TextView) AppHost.shown(change, R.id.tv_area)).getText().toString());

        // The count sits in an array because the anonymous receiver can only capture an
        // effectively final local.
        int[] refreshes = new int[1];
        // The receiver counts refresh_avatar broadcasts so the test can check the change sends
        // exactly one.
        LocalBroadcastManager.getInstance(change).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes[0]++;
            }
        }, new IntentFilter("refresh_avatar"));

        ((EditText) AppHost.shown(change, R.id.input_number)).setText("13900000001");
        tap(change.findViewById(R.id.btn_sendcode));
        awaitToast("验证码已发送");
        String code = StubServer.lastCaptcha("13900000001");
        ((EditText) AppHost.shown(change, R.id.input_code)).setText(code.equals("000000") ? "111111" : "000000");
        tap(change.findViewById(R.id.btn_sure));
        awaitToast("验证码错误");
        assertFalse(change.isFinishing());
        // A refused code leaves the stored phone unchanged.
        assertEquals("13800000000", SpUtils.getTel());

        ((EditText) change.findViewById(R.id.input_code)).setText(code);
        tap(change.findViewById(R.id.btn_sure));
        awaitToast("手机号修改成功");
        assertTrue(change.isFinishing());
        assertEquals("13900000001", SpUtils.getTel());
        assertEquals("+86", SpUtils.getArea());
        // Exactly one refresh broadcast: only the successful change sent one.
        assertEquals(1, refreshes[0]);

        returnResult(account, change);
        // Once the result is handed back, the account screen reloads and masks the new number.
        AppHost.waitUntil(() -> "139****0001".equals(text(account, R.id.phone_settingsaccount)));
        // Signing in with the new number works, so the account really moved on the server.
        assertNotNull(AppHost.signIn("13900000001"));
    }

    @Test
    public void avatarRowPicksUploadsAndSavesTheImageTheMeTabThenShows() throws Exception {
        // Granting storage and camera up front keeps permission requests out of the way of the
        // picker.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        MainActivity main = home(SaasData.SEED_TEL, "lorvoza");
        View me = meTab(main);
        awaitText(me, R.id.tv_username, "张三");
        tap(me.findViewById(R.id.rl_personalcard));
        Activity info = AppHost.start(nextStarted());
        ViewGroup rows = info.findViewById(R.id.container);
        AppHost.waitUntil(() -> rows.getChildCount() > 0);
        AppHost.runFor(100);
        tap(rowWith(rows, "头像"));

        // the link's screen offers camera and album; the album is the phone's gallery
        Activity transparent = AppHost.start(nextStarted());
        // The link's screen offers its choices in a CustomAlertDialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof CustomAlertDialog);
        tap(textView(sheet.getWindow().getDecorView(), "从相册选择"));
        Intent pickIntent = nextStarted();
        Activity pick = AppHost.start(pickIntent);
        assertEquals(PickImageActivity.class, pick.getClass());
        // The picker asks the gallery for content with a request for result, recorded rather than
        // opened.
        Intent gallery = Shadows.shadowOf(pick).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A real PNG is needed because the picker decodes and crops the image it gets.
        writePng(photo);
        // The gallery's answer is delivered as a file Uri to the picker.
        Shadows.shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(pick.isFinishing());
        ShadowActivity picked = Shadows.shadowOf(pick);
        assertEquals(Activity.RESULT_OK, picked.getResultCode());
        // The picker's result names the cropped file; its bytes are kept to compare with what the
        // server later serves.
        byte[] cropped = Files.readAllBytes(new File(picked.getResultIntent().getStringExtra("file_path")).toPath());
        // The picker's result is forwarded to the screen that started it, which uploads and saves.
        Shadows.shadowOf(transparent).receiveResult(pickIntent, picked.getResultCode(), picked.getResultIntent());

        // uploaded, saved; the me tab reloads and shows the image the server keeps
        awaitToast("保存成功");
        View icon = me.findViewById(R.id.iv_user_icon);
        // The avatar view's tag holds its image URL; it is polled until it points at an uploaded
        // file.
        AppHost.waitUntil(() -> String.valueOf(icon.getTag()).contains("/uploads/"));
        // The server serves back exactly the cropped bytes.
        assertArrayEquals(cropped, fetch(String.valueOf(icon.getTag())));
        assertTrue(transparent.isFinishing());
    }

    @Test
    public void loginModuleTestScreenOpensTheUserCentreTestScreenWithTheName() throws Exception {
        Activity login = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), LoginModuleTestActivity.class));
        tap(AppHost.shown(login, R.id.btn_login_module_main));
        // An empty name is refused locally with a toast.
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) AppHost.shown(login, R.id.et_login_module_username)).setText("  王五 ");
        AppHost.runFor(1000);
        tap(login.findViewById(R.id.btn_login_module_main));
        Activity userCenter = AppHost.next();
        assertEquals(ModuleUserCenterTestActivity.class, userCenter.getClass());
        assertEquals("王五", ((TextView) AppHost.shown(userCenter, R.id.tv_usercenter_test_username)).getText().toString());
    }

    // ------------------------------------------------------------------ host helpers

    /** Signs in, enters the company and brings up home. */
    private static MainActivity home(String tel, String portal) throws Exception {
        // The user signs in and enters the company by portal before home is opened through its
        // route.
        AppHost.signIn(tel);
        AppHost.enterCompany(portal);
        RouteNavigator.getInstance().build("/app/main").navigation();
        MainActivity main = (MainActivity) AppHost.next();
        assertNotNull(main);
        return main;
    }

    /** Switches home to the me tab; returns the tab's view. */
    private static View meTab(MainActivity main) {
        switchTab(main, 3);
        // The me tab is the fourth tab; its fragment is found by the tag it is added under.
        Fragment tab = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tag_usercenter");
        return tab.getView();
    }

    private static void switchTab(MainActivity main, int position) {
        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(position).performClick();
        AppHost.runFor(500);
    }

    /** The half hour of the me tab's cache window passes. */
    private static void halfHourPassed() {
        // Moves the last fetch time back by one millisecond more than half an hour: a fetch at
        // time T is recorded as T minus 1,800,001 ms, so against the wall clock the window counts
        // as over even at its boundary.
        BaseApplication.getInstance().reqTimeForUserInfo -= 30 * 60 * 1000L + 1;
    }

    /** Home, me tab, settings, account, with the account loaded. */
    private static Activity accountScreen(String tel) throws Exception {
        MainActivity main = home(tel, "lorvoza");
        View me = meTab(main);
        // Earlier starts are discarded so nextStarted returns the settings screen.
        drainStarted();
        tap(me.findViewById(R.id.view_setting));
        Activity settings = AppHost.start(nextStarted());
        AppHost.shown(settings, R.id.layout_account).performClick();
        Activity account = AppHost.start(nextStarted());
        assertEquals(SettingsAccountActivity.class, account.getClass());
        // The password row's text is filled only once the account info has loaded, so its presence
        // marks the screen as ready.
        AppHost.waitUntil(() -> text(account, R.id.tv_set).length() > 0);
        AppHost.runFor(100);
        return account;
    }

    /** Taps a view a user can see. */
    private static void tap(View view) {
        // The view must be shown before it is clicked; the short run lets the click's work happen.
        AppHost.shown(view).performClick();
        AppHost.runFor(100);
    }

    private static String text(View root, int id) {
        // The view must be a TextView; a cast error otherwise ends the test.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void awaitText(View root, int id, String expected) throws InterruptedException {
        // Polls until the text matches, then also requires the view to be shown.
        AppHost.waitUntil(() -> expected.equals(text(root, id)));
        AppHost.shown(root.findViewById(id));
    }

    /** Waits for a toast with this text (another may follow it at once). */
    private static void awaitToast(String text) throws InterruptedException {
        try {
            // showedToast looks at every toast shown, not only the latest, so a toast followed at
            // once by another still counts.
            AppHost.waitUntil(() -> ShadowToast.showedToast(text));
        } catch (AssertionError e) {
            // The failure names the latest toast to show what appeared instead.
            throw new AssertionError("no toast " + text + ", last: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void password(Activity activity, int id, String password) {
        // Each password field is a PwdSettingView wrapping an EditText with id et_pwd.
        PwdSettingView view = AppHost.shown(activity, id);
        ((EditText) view.findViewById(R.id.et_pwd)).setText(password);
    }

    /** The shown texts under a view, joined with "|". */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Any view that is not VISIBLE drops its whole subtree, so texts of hidden children never
        // appear.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so no empty segments appear; a row with a label and a value
        // gives "label|value|".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The row (a child of rows) that shows {@code text}. */
    private static View rowWith(ViewGroup rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // A leading "|" makes the search match whole segments: for a row giving "A|AB|",
            // searching "B" checks "|A|AB|" for "|B|" and fails, while "AB" matches.
            if (("|" + texts(row)).contains("|" + text + "|")) {
                return row;
            }
        }
        // Failing lists the texts of all rows to show what was there.
        throw new AssertionError("no row " + text + " in " + texts(rows));
    }

    /** The text view under root that shows {@code text}. */
    private static TextView textView(View root, String text) {
        // Searches depth first in child order and returns the first match, or null when none shows
        // the text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String unionText(ListView unions) {
        // Running pending tasks first lets the list bind its newest data before the first row is
        // read.
        AppHost.runFor(0);
        return ((TextView) unions.getChildAt(0).findViewById(R.id.textview)).getText().toString();
    }

    /** The next activity the app started, passing over system screens (permission requests). */
    private static Intent nextStarted() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.waitUntil(() -> {
            // Inside the poll, intents with neither a component nor data, such as permission
            // requests, are discarded until a real screen start or an empty queue is found.
            Intent next = Shadows.shadowOf(app).peekNextStartedActivity();
            while (next != null && next.getComponent() == null && next.getData() == null) {
                Shadows.shadowOf(app).getNextStartedActivity();
                next = Shadows.shadowOf(app).peekNextStartedActivity();
            }
            return next != null;
        });
        // The intent found is taken off the queue, so each start is returned only once.
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        // An intent started by its data alone, like a link, is resolved through the package
        // manager and given the class name, so callers can compare and start it like any other.
        if (intent.getComponent() == null) {
            android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            assertNotNull("no screen opens " + intent, info);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        return intent;
    }

    private static void drainStarted() {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes one intent per call and returns null when the queue is
        // empty.
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) {
            // passed over
        }
    }

    /** The confirm dialog on top (not a loading dialog). */
    private static AlertDialog confirmDialog() {
        AppHost.runFor(100);
        // Dialogs are searched newest first; ProgressDialog is itself an AlertDialog, so it is
        // excluded explicitly.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        throw new AssertionError("no confirm dialog");
    }

    /** The system's part: the finished screen's result goes back to the screen that started it. */
    private static void returnResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        ShadowActivity result = Shadows.shadowOf(finished);
        // The finished screen's own intent stands for the request the caller made, with its result
        // code and data.
        Shadows.shadowOf(caller).receiveResult(finished.getIntent(), result.getResultCode(), result.getResultIntent());
    }

    /** A password login as the login screen does it (salt, sha-256 of password + salt). */
    private static boolean passwordLogin(String tel, String password) throws Exception {
        // The salt is fetched for a login, and the hash is hex of SHA-256 over password then salt;
        // toBlocking().first() waits for the single reply.
        com.google.gson.JsonObject salt = ApiManager.getInstance().getService().getSalt("login", "+86", tel)
                .toBlocking().first();
        String hashed = hex(MessageDigest.getInstance("SHA-256").digest(
                (password + salt.getAsJsonObject("result").get("salt").getAsString()).getBytes(StandardCharsets.UTF_8)));
        // An error_code of 0 means the login succeeded.
        return ApiManager.getInstance().passwordLogin("+86", tel, hashed).toBlocking().first()
                .get("error_code").getAsInt() == 0;
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff lifts the signed byte to 0–255 and %02x pads it: -1 gives "ff", 10 gives
            // "0a"; a SHA-256 digest becomes 64 characters.
            out.append(String.format("%02x", b & 0xff));
        }
        return out.toString();
    }

    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Anything but a 200 response fails before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads until the stream ends, appending only the bytes each read returned.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** A small real PNG (a 40 x 30 image), as a gallery would hand it over. */
    private static void writePng(File file) throws Exception {
        // An RGB image 40 wide and 30 high; columns below 20 take one constant colour and the rest
        // the other.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, x < 20 ? 0x3366cc : 0xffcc00);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // ImageIO encodes the image as PNG into the file.
            javax.imageio.ImageIO.write(image, "png", out);
        }
    }
}
