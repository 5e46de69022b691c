/*
 * Routes a link to a screen by testing it against five kinds in a fixed order, the first match
 * winning. All public overloads end in the private open, filling null extras and FROM_LINK where
 * the caller gives none. Light-app and web links go through the light-app module from the router's
 * service registry. Everything unmatched becomes a VIEW intent. activityOf decides whether a light
 * app starts from an activity and whether the VIEW intent needs a new task.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.lorvoza.com.saas.lib_base.arouter.route_provider.ILightAppModuleService;
import app.lorvoza.com.saas.module_contact.utils.TeamQrcodeJoin;

/**
 * Opens a link found in the app's content (chat cards, profile rows, QR codes, search results,
 * WeChat messages) by what it points at:
 * <ul>
 *     <li>a router path such as {@code /module_usercenter/activity_personalinfo}: that screen,
 *     with the extras;</li>
 *     <li>a light-app link of this app ({@code <scheme>://appinfo?...}, {@code ://debug?...}):
 *     the light app;</li>
 *     <li>a team QR link ({@code <scheme>://im_message/team/qrcode?group_code=...}): joining the
 *     team ({@code TeamQrcodeJoin});</li>
 *     <li>an http(s) URL: the page in the light-app container;</li>
 *     <li>anything else ({@code <scheme>://...} links of other screens, tel:, mailto:): the
 *     activity that handles it, with the extras.</li>
 * </ul>
 * {@code from} is the light-app container's source code; links default to
 * {@link #FROM_LINK}.
 */
public class UrlRouter {

    /** Source code of a page opened from a link (the container's code for VIEW intents). */
    public static final int FROM_LINK = 20;

    private UrlRouter() {
    }

    public static void open(Context context, String url) {
        open(context, url, null, FROM_LINK);
    }

    /** Opens url; extras go to a router screen or a handling activity, not to a web page. */
    public static void open(Context context, String url, Bundle extras) {
        open(context, url, extras, FROM_LINK);
    }

    /** Opens url, telling a light app or web page it was opened from {@code from}. */
    public static void open(Context context, String url, int from) {
        open(context, url, null, from);
    }

    /**
     * openUrl, openUrlWithBundle, openWebUrl and route only forward to the private open; they
     * differ in name, not in routing.
     */
    public static void openUrl(Context context, String url) {
        open(context, url, null, FROM_LINK);
    }

    public static void openUrlWithBundle(Context context, String url, Bundle extras) {
        open(context, url, extras, FROM_LINK);
    }

    /** Opens a web page with the given source code (11 opens it without the transition). */
    public static void openWebUrl(Context context, String url, int from) {
        open(context, url, null, from);
    }

    /** Opens a light app by its scheme link. */
    public static void route(Context context, String scheme) {
        open(context, scheme, null, FROM_LINK);
    }

    private static void open(Context context, String url, Bundle extras, int from) {
        // Null or empty links are logged and dropped; the check runs before trimming.
        if (TextUtils.isEmpty(url)) {
            LogUtil.e("UrlRouter", "empty link");
            return;
        }
        String link = url.trim();
        Activity activity = activityOf(context);
        // Needs a leading slash and a class registered for the path.
        // "/module_usercenter/activity_personalinfo" with a registered class navigates here, while
        // "/no/such" with none falls through to the later checks.
        if (link.startsWith("/") && RouteNavigator.classNameOf(link) != null) {
            RouteNavigator.Postcard postcard = RouteNavigator.getInstance().build(link);
            if (extras != null) {
                for (String key : extras.keySet()) {
                    // Each extras entry is copied onto the postcard under its own key.
                    postcard.withExtra(key, extras.get(key));
                }
            }
            postcard.navigate();
        } else if (DeepLinks.isInternalLink(link)) {
            ILightAppModuleService lightApps = lightApps();
            if (lightApps == null) {
                // lightApps has already logged and shown the toast, so nothing more is done.
                return;
            }
            // With an activity the light app starts from it; from, say, the application context it
            // starts by link alone, with an empty path.
            if (activity != null) {
                lightApps.startLightApp(activity, link, from);
            } else {
                lightApps.startLightAppByUrl(link, "", from);
            }
        } else if (DeepLinks.isQrcodeUrl(link)) {
            TeamQrcodeJoin.open(context, link);
        } else if (isWebUrl(link)) {
            ILightAppModuleService lightApps = lightApps();
            if (lightApps == null) {
                return;
            }
            if (activity != null) {
                lightApps.startLightAppWithPath(activity, "", link, from);
            } else {
                lightApps.startLightAppByUrl("", link, from);
            }
        } else {
            openView(context, link, extras);
        }
    }

    /** Hands the link to whichever activity declares it handles it, with the extras as the bundle "data". */
    private static void openView(Context context, String link, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (extras != null) {
            // The extras travel as one nested bundle under "data", not as separate extras.
            intent.putExtra("data", extras);
        }
        if (activityOf(context) == null) {
            // Starting an activity from a non-activity context needs a new task, which Android
            // requires.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("UrlRouter", "no screen opens " + link);
            ToastUtils.show2("暂不支持打开该链接");
        }
    }

    /** The light-app module, which opens light apps and web pages; null when it is absent. */
    private static ILightAppModuleService lightApps() {
        ILightAppModuleService service = RouteNavigator.getInstance().getService(ILightAppModuleService.class);
        if (service == null) {
            LogUtil.e("UrlRouter", "no light-app module");
            ToastUtils.show2("暂不支持打开该链接");
        }
        return service;
    }

    private static boolean isWebUrl(String link) {
        String scheme = Uri.parse(link).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /** The activity behind context (an activity itself, or a wrapper of one), or null. */
    private static Activity activityOf(Context context) {
        Context c = context;
        // Walks the chain of base contexts; the application context ends the walk with no activity
        // and yields null.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
