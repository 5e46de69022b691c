/*
 * Drives the login screen through Robolectric against a stub server that starts once per class and
 * is reset before each test. Each test launches the app to its login activity and types and clicks
 * through small helpers. It then waits for a toast or for the next started activity, and checks
 * the token in SpUtils against what the stub server issued. Some tests call ApiManager directly to
 * check server rules the UI cannot reach, such as one-time captchas, login codes and WeChat
 * binding. Captchas are never read from the UI; they come from StubServer.lastCaptcha after the
 * app's request has been answered.
 */
package app.lorvoza.com.saas;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.lorvoza.com.saas.module_company.chosecompany.ChoseCompanyActivity;
import app.lorvoza.com.saas.module_login.area.SmsAreaActivity;
import app.lorvoza.com.saas.module_login.login.LoginActivity;
import app.lorvoza.com.saas.module_login.login.OtherLoginActivity;
import app.lorvoza.com.saas.wxapi.WXEntryActivity;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubserver.SaasData;
import stubserver.StubServer;
import stubserver.WeChatUnion;
import unnamed.ApiManager;
import unnamed.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J7-J11: SMS-code login, password login, register, WeChat login with phone binding and the area
 * picker, from the login screen the start opens, against the stub server; then the checks and
 * refusals they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The seeded, already registered phone; tests that need an unknown account use other 139
     * numbers instead.
     */
    private static final String TEL = SaasData.SEED_TEL;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; per-test state is cleared in freshServerData instead.
        AppHost.startServer();
    }

    @Before
    public void freshServerData() {
        // Captchas, new accounts and WeChat bindings from an earlier test would otherwise leak
        // into this one, for example making the register test's phone already known.
        StubServer.reset();
        AppHost.freshProcess();
    }

    @Test
    public void smsCodeLoginStoresTheTokenAndOpensCompanyChoice() throws Exception {
        Activity login = openLogin();
        type(login, R.id.et_username, TEL);
        click(login, R.id.tv_get_identifycode);
        // The captcha is read from the stub server, so this wait makes sure the send request has
        // reached it before lastCaptcha is called.
        awaitToast("验证码已发送");
        type(login, R.id.et_identifycode, StubServer.lastCaptcha(TEL));
        click(login, R.id.tv_login);

        // The route to company choice carries logintype "0" for SMS-code login, "2" for password
        // login and "1" for WeChat login, as the other tests assert.
        Activity choice = awaitCompanyChoice("0");
        assertTrue(login.isFinishing());
        // The token must be one the stub server actually issued; a non-empty value alone would not
        // pass.
        assertTrue(StubServer.data().isPlatformToken(SpUtils.getPlatformAccessToken()));
        assertEquals("identifyCode", SpUtils.getLoginType());
        assertEquals(ChoseCompanyActivity.class, choice.getClass());
    }

    @Test
    public void passwordLoginHashesWithTheSaltAndOpensCompanyChoice() throws Exception {
        Activity login = openLogin();
        click(login, R.id.changeLoginType);
        // Switching to password mode hides the code row, so only the phone and password fields
        // count.
        assertEquals(View.GONE, login.findViewById(R.id.ll_dentifycode).getVisibility());
        type(login, R.id.et_username, TEL);
        type(login, R.id.et_pwd, SaasData.SEED_PASSWORD);
        click(login, R.id.tv_login);

        awaitCompanyChoice("2");
        assertTrue(StubServer.data().isPlatformToken(SpUtils.getPlatformAccessToken()));
        assertEquals("password", SpUtils.getLoginType());
    }

    @Test
    public void registerWithSmsCodeThenTheScreenIsBackInLoginMode() throws Exception {
        // A number not in the seed data, so registering it cannot clash with TEL.
        String tel = "13900000001";
        Activity login = openLogin();
        click(login, R.id.changeRegister);
        assertEquals("注册", text(login, R.id.tv_login));
        type(login, R.id.et_username, tel);
        click(login, R.id.tv_get_identifycode);
        awaitToast("验证码已发送");
        type(login, R.id.et_identifycode, StubServer.lastCaptcha(tel));
        click(login, R.id.tv_login);

        awaitToast("注册成功");
        assertEquals("登录", text(login, R.id.tv_login));
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_other_login).getVisibility());
        // A successful registration clears the code field and restores login mode, so the
        // follow-up code request below is a login request.
        assertEquals("", text(login, R.id.et_identifycode));
        // the new account can now ask for a login code (an unknown phone cannot)
        click(login, R.id.tv_get_identifycode);
        awaitToast("验证码已发送");
    }

    @Test
    public void weChatLoginBindsAPhoneOnceThenLogsStraightIn() throws Exception {
        WeChatHost.install();
        Activity login = openLogin();
        click(login, R.id.iv_other_login);
        // Takes the auth request the app handed to WeChat; its appId is needed to mint a code the
        // stub server will accept.
        WeChatHost.AuthRequest request = WeChatHost.takeAuthRequest();
        assertEquals("snsapi_userinfo", request.req.scope);
        String code = StubServer.data().weChat().authorize(request.appId, "o_lisi", "李四");
        WeChatHost.answer(request, BaseResp.ErrCode.ERR_OK, code);
        // WeChat's answer first arrives in WXEntryActivity, which must be brought up for the app
        // to go on to the bind screen.
        assertEquals(WXEntryActivity.class, AppHost.next().getClass());

        // not bound: the bind screen takes a phone and a bind code
        Activity bind = awaitNext();
        assertEquals(OtherLoginActivity.class, bind.getClass());
        assertTrue(login.isFinishing());
        type(bind, R.id.et_username, "13900000002");
        click(bind, R.id.btn_getidentifycode);
        awaitToast("验证码已发送");
        type(bind, R.id.et_identifycode, StubServer.lastCaptcha("13900000002"));
        click(bind, R.id.btn_login);
        awaitCompanyChoice("1");
        assertTrue(bind.isFinishing());
        assertEquals("13900000002", StubServer.data().weChat().boundTel("o_lisi"));

        // bound: the next WeChat login goes straight to company choice
        SpUtils.savePlatformTokens("", "", "", "");
        // Started directly rather than by relaunching the app, so the process keeps the binding
        // just made.
        Activity again = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        click(again, R.id.iv_other_login);
        request = WeChatHost.takeAuthRequest();
        WeChatHost.answer(request, BaseResp.ErrCode.ERR_OK,
                StubServer.data().weChat().authorize(request.appId, "o_lisi", "李四"));
        // Brings up WXEntryActivity again; since o_lisi is now bound, it routes straight to
        // company choice without the bind screen.
        AppHost.next();
        awaitCompanyChoice("1");
        assertTrue(StubServer.data().isPlatformToken(SpUtils.getPlatformAccessToken()));
    }

    @Test
    public void areaPickerListsTheServerAreasAndSetsCodeAndNumberLength() throws Exception {
        Activity login = openLogin();
        click(login, R.id.tv_area);
        Activity picker = AppHost.next();
        assertEquals(SmsAreaActivity.class, picker.getClass());
        ListView areas = picker.findViewById(R.id.listview);
        // The list fills only after the server's area list arrives, which holds four entries in
        // the stub data.
        AppHost.waitUntil(() -> areas.getAdapter().getCount() == 4);
        AppHost.shown(areas);
        // Row 1 is the +852 area, which sets both the shown code and the accepted number length.
        Shadows.shadowOf(areas).performItemClick(1);
        assertTrue(picker.isFinishing());
        // The picker's result is handed to the login screen by hand; without this the login screen
        // never sees the chosen area.
        returnResult(login, picker);

        assertEquals("+852", text(login, R.id.tv_area));
        // an 8-digit Hong Kong number passes the app's checks; the server knows no such account
        type(login, R.id.et_username, "91234567");
        click(login, R.id.tv_get_identifycode);
        awaitToast("该手机号未注册");
        // Under +852 the seeded phone fails the app's own number check, so no request is made for
        // it.
        type(login, R.id.et_username, TEL);
        click(login, R.id.tv_get_identifycode);
        awaitToast("请输入正确的手机号码");
    }

    /**
     * Each refusal here is asserted without waiting, so it must come from the click itself; the
     * final assertNull proves no code was ever requested for TEL.
     */
    @Test
    public void emptyOrMalformedInputIsRefusedBeforeAnyRequest() throws Exception {
        Activity login = openLogin();
        click(login, R.id.tv_get_identifycode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits, one short of a mainland number.
        type(login, R.id.et_username, "1380000000");
        click(login, R.id.tv_get_identifycode);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // Right length but with a letter, refused by the login button as well as by the code
        // button.
        type(login, R.id.et_username, "1380000000x");
        click(login, R.id.tv_login);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_username, TEL);
        // A code typed without ever requesting one is refused by the app, which holds no random
        // key yet.
        type(login, R.id.et_identifycode, "123456");
        click(login, R.id.tv_login);
        assertEquals("验证码有误", ShadowToast.getTextOfLatestToast());
        click(login, R.id.changeLoginType);
        // The password field is empty after the switch.
        click(login, R.id.tv_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.lastCaptcha(TEL));
    }

    @Test
    public void wrongCaptchaWrongPasswordAndUsedCodesAreRefused() throws Exception {
        Activity login = openLogin();
        type(login, R.id.et_username, TEL);
        click(login, R.id.tv_get_identifycode);
        awaitToast("验证码已发送");
        String code = StubServer.lastCaptcha(TEL);
        // Chooses a code sure to differ from the real one: if the server sent 000000, 000001 is
        // typed, otherwise 000000.
        type(login, R.id.et_identifycode, code.equals("000000") ? "000001" : "000000");
        click(login, R.id.tv_login);
        awaitToast("验证码错误");
        assertFalse(login.isFinishing());
        // A failed login leaves the screen in login mode and open for another try.
        assertEquals("登录", text(login, R.id.tv_login));

        click(login, R.id.changeLoginType);
        type(login, R.id.et_pwd, "654321");
        click(login, R.id.tv_login);
        awaitToast("账号或密码错误");
        assertFalse(login.isFinishing());
        // An empty string means no token has been stored after either failure.
        assertEquals("", SpUtils.getPlatformAccessToken());

        // a code is good once, and a login code is exchanged once
        JsonObject sent = ApiManager.getInstance().getService().sendCaptcha("+86", TEL, "login").toBlocking().first();
        String key = sent.getAsJsonObject("result").get("random_key").getAsString();
        String captcha = StubServer.lastCaptcha(TEL);
        JsonObject first = ApiManager.getInstance().loginByCaptcha("+86", TEL, captcha, key).toBlocking().first();
        // The same captcha and key a second time is refused, so a captcha is spent by its first
        // successful use.
        assertEquals("验证码无效，请重新获取", message(ApiManager.getInstance().loginByCaptcha("+86", TEL, captcha, key)
                .toBlocking().first()));
        String loginCode = first.getAsJsonObject("result").get("login_code").getAsString();
        ApiManager.getInstance().getLoginToken(loginCode).toBlocking().first();
        // A login code is exchanged for a token once; the second exchange is refused.
        assertEquals("登录码无效或已过期", message(ApiManager.getInstance().getLoginToken(loginCode).toBlocking().first()));
    }

    @Test
    public void weChatRefusalsAndBindingRules() throws Exception {
        Activity login = openLogin();
        click(login, R.id.iv_other_login);
        // Before WeChatHost.install the click only shows this toast and sends no auth request.
        assertEquals("请先下载安装微信客户端", ShadowToast.getTextOfLatestToast());
        WeChatHost.install();
        // the user cancels in WeChat: nothing is asked of the server
        click(login, R.id.iv_other_login);
        // A cancelled answer carries no code, so the app only shows a toast.
        WeChatHost.answer(WeChatHost.takeAuthRequest(), BaseResp.ErrCode.ERR_USER_CANCEL, null);
        AppHost.next();
        awaitToast("取消授权登录");
        // an authorization code is good once
        WeChatUnion weChat = StubServer.data().weChat();
        // This code is spent by union() right here, so when the app later receives the same code
        // the server refuses it.
        String code = weChat.authorize(WeChatUnion.APP_ID, "o_wangwu", "王五");
        assertEquals(0, union(code).getAsJsonObject("result").get("is_bind").getAsInt());
        click(login, R.id.iv_other_login);
        WeChatHost.answer(WeChatHost.takeAuthRequest(), BaseResp.ErrCode.ERR_OK, code);
        AppHost.next();
        awaitToast("微信授权无效，请重新授权");
        assertFalse(login.isFinishing());

        // not bound: a wrong bind code, a wrong captcha and a phone bound to another WeChat are refused
        weChat.bind("o_zhangsan", TEL);
        // A fresh code for the unbound o_wangwu; the answer carries a bind_code instead of a
        // token.
        String bindCode = union(weChat.authorize(WeChatUnion.APP_ID, "o_wangwu", "王五"))
                .getAsJsonObject("result").get("bind_code").getAsString();
        // One key for 13900000003 serves three attempts: two refused, then one accepted, so a
        // refused attempt does not spend the captcha or key.
        String key = randomKey("13900000003", "bind");
        assertEquals("绑定信息已失效，请重新微信登录", message(bind("13900000003", StubServer.lastCaptcha("13900000003"), key, "bc_x")));
        assertEquals("验证码错误", message(bind("13900000003", "x", key, bindCode)));
        // The captcha "x" is wrong here too, yet the answer is the already-bound refusal, so the
        // phone check comes before the captcha check.
        assertEquals("该手机号已绑定其他微信账号", message(bind(TEL, "x", randomKey(TEL, "bind"), bindCode)));
        assertEquals("绑定成功", message(bind("13900000003", StubServer.lastCaptcha("13900000003"), key, bindCode)));
        assertEquals("13900000003", weChat.boundTel("o_wangwu"));
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the app to its login screen; the user has allowed storage access before. */
    private static Activity openLogin() throws Exception {
        // Granting storage access first lets the start go on without a permission prompt; 2000 ms
        // lets it reach the login screen.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppHost.launch();
        AppHost.runFor(2000);
        Activity login = AppHost.next();
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) AppHost.shown(activity, id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // performClick returns true only when a click listener ran, so a dead view fails here; the
        // 10 ms run lets work posted by the click proceed.
        assertTrue(AppHost.shown(activity, id).performClick());
        AppHost.runFor(10);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Compares against the latest toast only, so an earlier toast that is shown later would
        // hide this one.
        AppHost.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the app to start an activity and brings it up. */
    private static Activity awaitNext() throws Exception {
        AppHost.waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AppHost.next();
    }

    /** Waits for the company choice route with the given login type and brings the screen up. */
    private static Activity awaitCompanyChoice(String loginType) throws Exception {
        // Peeks without taking the intent, so the checks below run first and AppHost.next can
        // still start it.
        AppHost.waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(ChoseCompanyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(loginType, intent.getStringExtra("logintype"));
        // The entrance flag must be set on every login route to company choice.
        assertTrue(intent.getBooleanExtra("entrance", false));
        return AppHost.next();
    }

    /** The host's part when a screen started for a result closes: its result goes to the caller. */
    private static void returnResult(Activity caller, Activity finished) {
        Shadows.shadowOf(caller).receiveResult(finished.getIntent(), Shadows.shadowOf(finished).getResultCode(),
                Shadows.shadowOf(finished).getResultIntent());
    }

    /**
     * A WeChat union login with the given code; an unbound user gets is_bind 0 and a bind_code in
     * result.
     */
    private static JsonObject union(String code) {
        return ApiManager.getInstance().postOtherLogin("wechat", code, "s", WeChatUnion.APP_ID, "android-client")
                .toBlocking().first();
    }

    /**
     * Requests a captcha of the given type and returns only its random_key; the captcha itself is
     * read from the stub server.
     */
    private static String randomKey(String tel, String type) {
        return ApiManager.getInstance().getService().sendCaptcha("+86", tel, type).toBlocking().first()
                .getAsJsonObject("result").get("random_key").getAsString();
    }

    private static JsonObject bind(String tel, String captcha, String key, String bindCode) {
        // The bind request made by the bind screen: phone, captcha, key and the bind_code from
        // union.
        return ApiManager.getInstance().otherLogin("+86", tel, captcha, key, bindCode).toBlocking().first();
    }

    private static String message(JsonObject answer) {
        // Reads the server's message field, which every answer checked here carries.
        return answer.get("message").getAsString();
    }
}
