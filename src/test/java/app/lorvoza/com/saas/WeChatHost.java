/*
 * Plays WeChat's side of a sign-in in Robolectric tests, in a fixed order. First, install
 * registers a package under WeChat's name with the certificate. Next, takeAuthRequest pulls the
 * app's outgoing intent off the shadow application's queue of started activities and rebuilds the
 * SDK request from it. Last, answer builds a response from that same request and has MMessageActV2
 * deliver it to the app as if WeChat sent it. The request must be taken before it is answered,
 * because the answer copies its state, transaction and app id.
 */
package app.lorvoza.com.saas;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The WeChat app's part (the host that isn't here), played with the real WeChat open SDK: WeChat
 * is installed with its signing certificate, the auth request the app sent it is taken from the
 * activities the app started, and WeChat's answer comes back the way WeChat sends it, as an
 * intent built by the SDK's MMessageActV2 that starts the app's WXEntryActivity.
 */
final class WeChatHost {

    /**
     * Shared by install, the package check in takeAuthRequest and asWeChat, so the installed
     * package, the expected request target and the sender the app sees always agree.
     */
    static final String PACKAGE = "com.tencent.mm";

    /** WeChat's public signing certificate, which the SDK checks the installed WeChat against. */
    private static final String CERTIFICATE =
            "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302"
            + "383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355"
            + "040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564"
            + "313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f"
            + "706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a17"
            + "0d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f"
            + "6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f"
            + "6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e742047"
            + "75616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e06035504"
            + "03130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb13"
            + "23670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859"
            + "e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c37355"
            + "0ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c"
            + "8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad"
            + "341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93e"
            + "ce5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    private WeChatHost() {
    }

    /** An auth request as WeChat received it: the app id it came from and the request. */
    static final class AuthRequest {
        /**
         * Null when the request's content address has no appid query parameter, since
         * Uri.getQueryParameter gives null for a missing key.
         */
        final String appId;
        final SendAuth.Req req;

        AuthRequest(String appId, SendAuth.Req req) {
            this.appId = appId;
            this.req = req;
        }
    }

    /** Installs WeChat on the device. */
    static void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        // Signature(String) reads its argument as the hex text of the certificate bytes.
        info.signatures = new Signature[]{new Signature(CERTIFICATE)};
        // The shadow package manager keeps the package for the rest of the test process, so the
        // app's later lookups of WeChat find it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Takes the next activity the app started, which must be WeChat with an auth request. */
    static AuthRequest takeAuthRequest() {
        // getNextStartedActivity removes the intent from the queue, so a second call looks at the
        // activity started after it.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A null intent means the app started nothing, and a different package means it opened
        // something else; both fail the test with the intent in the message.
        if (intent == null || intent.getComponent() == null || !PACKAGE.equals(intent.getComponent().getPackageName())) {
            throw new AssertionError("WeChat was not asked: " + intent);
        }
        // The SDK puts a content address in this extra, and the app id is read from its appid
        // query parameter.
        Uri content = Uri.parse(intent.getStringExtra("_mmessage_content"));
        // SendAuth.Req(Bundle) reads the request's fields back out of the intent's extras, so
        // answer can echo them.
        return new AuthRequest(content.getQueryParameter("appid"), new SendAuth.Req(intent.getExtras()));
    }

    /**
     * WeChat answers the request: errCode 0 with the authorization code WeChat's server issued
     * (the user agreed), or an error such as {@link BaseResp.ErrCode#ERR_USER_CANCEL}.
     */
    static void answer(AuthRequest request, int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // Copying state and transaction from the request is what ties this answer to the request
        // the app sent.
        resp.state = request.req.state;
        resp.transaction = request.req.transaction;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The answer is addressed to the app under test, not to WeChat.
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + request.appId;
        args.bundle = bundle;
        // Sent through the wrapped context, so the intent names WeChat, not the app itself, as its
        // sender.
        MMessageActV2.send(asWeChat(app), args);
    }

    /** A context that sends as the WeChat package. */
    private static Context asWeChat(Context base) {
        // Only the package name is overridden; starting the activity and every other call still go
        // to the real application.
        return new ContextWrapper(base) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }
        };
    }
}
