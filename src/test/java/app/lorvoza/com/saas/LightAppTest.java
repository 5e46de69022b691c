package app.lorvoza.com.saas;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import app.lorvoza.com.saas.lib_base.entity.AppTokenResult;
import app.lorvoza.com.saas.module_lightapp.activity.AppPageActivity;

import com.google.gson.JsonObject;
import com.netease.nimlib.standin.NimStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.SaasData;
import stubserver.StubServer;
import unnamed.LightAppTokenDBHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J42: light-app pages in AppPageActivity / AppPageFragment, with the page's bridge calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBridgeWebView.class)
public class LightAppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void freshData() {
        StubServer.reset();
        NimStandIn.reset();
        AppHost.freshProcess();
    }

    @After
    public void forgetScreens() {
        AppHost.freshProcess();
    }

    /**
     * The system opens the app's light-app link: AppPageActivity gets the app token (kept in the
     * token table) and loads the app's h5 page, whose bridge answers a storage call.
     */
    @Test
    public void deepLinkOpensLightAppPageThatAnswersBridgeCalls() throws Exception {
        AppHost.signIn(SaasData.SEED_TEL);
        AppHost.enterCompany("lorvoza");
        Application application = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lorvoza://appinfo?app_id=lapp_demo"));
        link.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(link);
        Activity page = AppHost.next();
        assertTrue(page instanceof AppPageActivity);

        String h5Url = StubServer.baseUrl() + "/lightapp/demo/index.html";
        AppHost.waitUntil(() -> AppHost.webView(page) != null && h5Url.equals(AppHost.webView(page).getUrl())
                && AppHost.webView(page).isShown());
        android.webkit.WebView webView = AppHost.shown(AppHost.webView(page));
        assertTrue(AppHost.page(webView).getHtml().contains("示例应用"));
        AppTokenResult saved = LightAppTokenDBHelper.getInstance().queryByScheme("lorvoza://appinfo?app_id=lapp_demo");
        String[] issued = StubServer.data().lightAppToken(saved.getToken_info().getAccess_token());
        assertEquals("lapp_demo", issued[1]);

        JsonObject data = new JsonObject();
        data.addProperty("key", "greeting");
        data.addProperty("value", "hello");
        assertEquals(0, AppHost.callBridge(page, "storage.set", data).get("err").getAsInt());
        JsonObject get = new JsonObject();
        get.addProperty("key", "greeting");
        JsonObject answer = AppHost.callBridge(page, "storage.get", get);
        assertEquals(answer.toString(), 0, answer.get("err").getAsInt());
        assertTrue(answer.toString(), answer.toString().contains("hello"));
    }
}
