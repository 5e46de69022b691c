/*
 * Gives modules that cannot depend on the IM module a static way into IM features. Most methods
 * look up INimModuleService on every call and forward to it, logging and doing nothing when it is
 * absent. Login falls back to the NIM SDK and then saves the account and token in AccountPrefs.
 * Foreground and background calls switch the SDK's chatting account to silence or restore
 * notifications. Sharing happens in two steps: a share method opens the picker, onShareSuccess
 * sends after it returns OK, and clearSessionCache drops a share that was never sent.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import app.lorvoza.com.saas.lib_base.arouter.route_provider.ILightAppModuleService;
import app.lorvoza.com.saas.lib_base.arouter.route_provider.INimModuleService;
import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.module_contact.utils.TransmitShareData;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.umeng.socialize.UMShareListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * What the base, company and light app modules need from the IM (chat) side: logging into the
 * IM, sharing light app cards, links and messages into chats, the recent chats, and the
 * light-app and shortcut entry points those chats and shares lead to. The chat work is done by
 * the IM module through its {@link INimModuleService}, found with {@link RouteNavigator}; the IM
 * SDK is used directly only where no module call exists (login without the IM module, the
 * chatting state, the search cache).
 */
public final class LightAppChatHelper {

    private static final String TAG = "LightAppChatHelper";

    /** Routes of the screens that make up the login flow; see {@link #finishLogin()}. */
    private static final String[] LOGIN_FLOW_ROUTES = {
            "/module_login/activity_login",
            "/module_login/activity_otherlogin",
            "/module_company/activity_chose_company"
    };

    private LightAppChatHelper() {
    }

    /**
     * Outcome of an IM login: exactly one of the two is called.
     */
    public interface LoginCallback {
        void fail();

        void success();
    }

    /**
     * The company chooser's name for {@link LoginCallback}.
     */
    public interface ChatCallback extends LoginCallback {
    }

    /**
     * Looked up anew on each call, never cached. A null result means the IM module is not in the
     * build, so every caller checks for it.
     */
    private static INimModuleService im() {
        return RouteNavigator.getInstance().getService(INimModuleService.class);
    }

    // ---- IM login -----------------------------------------------------------------------------

    /**
     * Logs into the IM with the company's IM account. The IM module does the login and sets up
     * its caches and notifications; without the IM module the SDK login is made directly. An
     * empty account or token fails at once.
     */
    public static void loginIm(final String accid, final String token, final LoginCallback callback) {
        // Checked before any module or SDK call, so fail runs synchronously on the caller's
        // thread.
        if (TextUtils.isEmpty(accid) || TextUtils.isEmpty(token)) {
            LogUtil.e(TAG, "IM login without account or token");
            callback.fail();
            return;
        }
        INimModuleService service = im();
        if (service != null) {
            // The module takes over the callback and reports through it; this class does nothing
            // more on this path.
            service.loginIm(accid, token, callback);
            return;
        }
        NIMClient.getService(AuthService.class).login(new LoginInfo(accid, token))
                .setCallback(new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        // Only this direct path writes AccountPrefs in this class. The writes
                        // happen before success, so a success handler that reads AccountPrefs
                        // already sees the new account.
                        AccountPrefs.setAccount(accid);
                        AccountPrefs.setToken(token);
                        callback.success();
                    }

                    @Override
                    public void onFailed(int code) {
                        LogUtil.e(TAG, "IM login failed, code " + code);
                        callback.fail();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LogUtil.e(TAG, "IM login failed: " + exception);
                        callback.fail();
                    }
                });
    }

    /**
     * Same as {@link #loginIm(String, String, LoginCallback)}.
     */
    public static void login(String accid, String token, LoginCallback callback) {
        // Only an alias, so every rule of loginIm applies, including the immediate fail on an
        // empty account or token.
        loginIm(accid, token, callback);
    }

    /**
     * Whether the IM is logged in now (also while it syncs right after the login).
     */
    public static boolean isLoggedIn() {
        StatusCode status = NIMClient.getStatus();
        // SYNCING counts as logged in, because the SDK has logged in and is only fetching data.
        return status == StatusCode.LOGINED || status == StatusCode.SYNCING;
    }

    /**
     * Ends the login flow once a company has been entered and home opened: closes the login,
     * third-party login and company chooser screens still open under home.
     */
    public static void finishLogin() {
        Stack<Activity> stack = AppActivityStack.getInstance().getActivities();
        if (stack == null) {
            return;
        }
        // Routes become class names through the router. A route not registered in this build gives
        // null and is skipped, so screens behind it are left open.
        List<String> loginFlow = new ArrayList<>();
        for (String route : LOGIN_FLOW_ROUTES) {
            String className = RouteNavigator.classNameOf(route);
            if (className != null) {
                loginFlow.add(className);
            }
        }
        // Iterates over a copy, because finishActivity can remove the activity from the stack
        // itself, which would break iteration over the original.
        for (Activity activity : new ArrayList<>(stack)) {
            // Only activities whose class name exactly matches a resolved route are finished,
            // whatever their position in the stack.
            if (activity != null && loginFlow.contains(activity.getClass().getName())) {
                AppActivityStack.getInstance().finishActivity(activity);
            }
        }
    }

    // ---- app state ----------------------------------------------------------------------------

    /**
     * The app came to the foreground: while it is visible no chat raises a status bar
     * notification; an open chat screen then names its own session.
     */
    public static void onAppForeground() {
        // MSG_CHATTING_ACCOUNT_ALL tells the SDK the user is looking at every chat, so no message
        // notifies. The call is skipped while logged out.
        if (isLoggedIn()) {
            NIMClient.getService(MsgService.class)
                    .setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_ALL, SessionTypeEnum.None);
        }
    }

    /**
     * The app went to the background: every incoming message raises a notification again.
     */
    public static void onAppBackground() {
        if (isLoggedIn()) {
            // MSG_CHATTING_ACCOUNT_NONE tells the SDK that no chat is on screen, so every incoming
            // message notifies again.
            NIMClient.getService(MsgService.class)
                    .setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        }
    }

    /**
     * Clears the IM's cached search index of chat messages; the messages themselves are kept.
     */
    public static void clearChatCache() {
        // Runs even when logged out, because no login check is made here.
        NIMClient.getService(LuceneService.class).clearCache();
    }

    // ---- sharing into chats -------------------------------------------------------------------

    /**
     * Shares a light app as a card into a chat. With checkMultiChat the contact picker opens
     * (its result comes back with requestCode, see {@link #onShareSuccess()}); otherwise the card
     * goes to chat after the user confirms.
     */
    public static void shareAppCard(Activity activity, String title, String appName, SessionTypeEnum sessionType,
                                    String appLogo, String url, ContractsItem chat, boolean checkMultiChat,
                                    UMShareListener listener, int requestCode) {
        INimModuleService service = im();
        // Without the IM module the share is dropped with only a log line, and the listener is
        // never called; the share methods below behave the same way.
        if (service == null) {
            noImModule("shareAppCard");
            return;
        }
        service.shareEppToIM(activity, title, appName, sessionType, appLogo, url, chat, checkMultiChat,
                listener, requestCode);
    }

    /**
     * Shares a text (a link or a plain text) into a chat, like {@link #shareAppCard}.
     */
    public static void shareLink(Activity activity, String text, ContractsItem chat, boolean checkMultiChat,
                                 UMShareListener listener, int requestCode) {
        INimModuleService service = im();
        if (service == null) {
            noImModule("shareLink");
            return;
        }
        // Forwarded unchanged; the module's method names differ from this class's, but the
        // arguments keep their order.
        service.shareTextMsgToIM(activity, text, chat, checkMultiChat, listener, requestCode);
    }

    /**
     * Shares a link card (title, description, thumbnail, url) into a chat, like
     * {@link #shareAppCard}.
     */
    public static void shareMessage(Activity activity, String title, String desc, String thumbImage, String url,
                                    ContractsItem chat, boolean checkMultiChat, UMShareListener listener,
                                    int requestCode) {
        INimModuleService service = im();
        if (service == null) {
            noImModule("shareMessage");
            return;
        }
        service.shareUrlMsgToIM(activity, title, desc, thumbImage, url, chat, checkMultiChat, listener, requestCode);
    }

    /**
     * Recommends a light app to friends: builds its card and opens the contact picker. The card
     * is sent when the picker returns OK ({@link #onSelectResult()}).
     */
    public static void recommendToSession(Activity activity, String name, SessionTypeEnum sessionType, String logo,
                                          String scheme, boolean debug) {
        INimModuleService service = im();
        if (service == null) {
            noImModule("recommendToSession");
            return;
        }
        // debug is passed through as given; this class does not look at it.
        service.shareDebuglightAppCardMessegeToIM(activity, name, sessionType, logo, scheme, debug);
    }

    /**
     * Same as {@link #recommendToSession}; the about page's name. The card is sent when the
     * picker returns OK ({@link #onShareSuccess()}).
     */
    public static void shareToFriend(Activity activity, String name, SessionTypeEnum sessionType, String logo,
                                     String scheme, boolean debug) {
        // Only an alias, so a missing IM module is logged under the name recommendToSession.
        recommendToSession(activity, name, sessionType, logo, scheme, debug);
    }

    /**
     * The contact picker of a share returned OK: the pending message goes to the picked chats.
     */
    public static void onShareSuccess() {
        INimModuleService service = im();
        if (service == null) {
            noImModule("onShareSuccess");
            return;
        }
        // Takes no arguments: the message and the picked chats are whatever the module still holds
        // from the share started before.
        service.lightAppShareToContact();
    }

    /**
     * Same as {@link #onShareSuccess()}; the debug info page's name.
     */
    public static void onSelectResult() {
        // Only an alias; a missing module is logged under onShareSuccess.
        onShareSuccess();
    }

    /**
     * A light app page is closed: a share it prepared but never sent (message and picked chats)
     * is dropped, so it cannot reach a later share.
     */
    public static void clearSessionCache() {
        // A static call that is not tied to the calling page, so it drops whatever pending share
        // TransmitShareData holds.
        TransmitShareData.clear();
    }

    /**
     * Same as {@link #clearSessionCache()}, for the page's own back handling.
     */
    public static void onPageExit() {
        // Only an alias of clearSessionCache.
        clearSessionCache();
    }

    /**
     * Up to nine recent chats for the share panel, followed by an empty item that stands for
     * "more". Nothing is delivered when the recent chats cannot be read.
     */
    public static void loadContracts(final ContractsCallback callback) {
        INimModuleService service = im();
        if (service == null) {
            noImModule("loadContracts");
            return;
        }
        // The callback is called only when the module delivers a list. Callers get no signal of
        // failure and must not wait on it.
        service.getRecentContacts(new RecentContactCallback() {
            @Override
            public void onContactsLoaded(List<ContractsItem> items) {
                // The list is handed on exactly as the module built it.
                callback.onContracts(items);
            }
        });
    }

    /**
     * The IM account of the user, whose chat with itself is shown as "my computer".
     */
    public static String getMyComputerAccid() {
        INimModuleService service = im();
        // Prefers the module's current account and falls back to the one AccountPrefs holds, for
        // example when the module is absent or has no account yet.
        String account = service != null ? service.getAccount() : null;
        return TextUtils.isEmpty(account) ? AccountPrefs.getAccount() : account;
    }

    /**
     * The text of a session-record message: flag 0 marks the start of a record, any other flag
     * its end.
     */
    public static String flagText(byte flag) {
        INimModuleService service = im();
        if (service == null) {
            // Without the IM module the text is empty rather than null, so callers can show it
            // directly.
            return "";
        }
        return service.demoGetContent(flag);
    }

    /**
     * Opens the chat a light app asks for; data is the JSON of the chat (its im info).
     */
    public static void openChatSession(Activity activity, String data) {
        INimModuleService service = im();
        if (service == null) {
            noImModule("openChatSession");
            return;
        }
        // data is forwarded as is; this class never reads it.
        service.getAccid(activity, data);
    }

    // ---- light apps and shortcuts -------------------------------------------------------------

    /**
     * Opens a light app by its scheme, for example the feedback app of a light app; from tells
     * the light app where it was opened from.
     */
    public static void startScheme(Activity activity, String scheme, int from) {
        ILightAppModuleService lightApps = RouteNavigator.getInstance().getService(ILightAppModuleService.class);
        // Unlike the IM calls, a missing light app module is silent and nothing is logged.
        if (lightApps != null) {
            lightApps.startLightApp(activity, scheme, from);
        }
    }

    /**
     * Same as {@link #startScheme}; the light app page's name for opening its feedback app.
     */
    public static void openChatSession(Activity activity, String scheme, int from) {
        // Despite its name, this opens a light app by scheme, not a chat; it shares its name with
        // the two-argument chat overload.
        startScheme(activity, scheme, from);
    }

    /**
     * Opens a light app by scheme and page url from outside any screen (the floating window).
     */
    public static void openLightApp(String scheme, String url, int from) {
        ILightAppModuleService lightApps = RouteNavigator.getInstance().getService(ILightAppModuleService.class);
        if (lightApps != null) {
            // No activity is passed, and a missing light app module is again silent.
            lightApps.startLightAppByUrl(scheme, url, from);
        }
    }

    /**
     * Puts a shortcut on the desktop that opens url: schemeType 1 for a company (through the
     * shortcut splash), 2 for a light app.
     */
    public static void addShortcut(Activity activity, Class target, String id, String name, String icon, String url,
                                   int schemeType) {
        // Forwarded unchanged to ShortcutHelper, which does all the work.
        ShortcutHelper.createShortcut(activity, target, id, name, icon, url, schemeType);
    }

    /**
     * Same as {@link #addShortcut}; the light app page's name for its "add to desktop" item.
     */
    public static void openChatSessionWithActivity(Activity activity, Class target, String id, String name,
                                                   String icon, String url, int schemeType) {
        // Only an alias of addShortcut; it opens no chat.
        addShortcut(activity, target, id, name, icon, url, schemeType);
    }

    private static void noImModule(String what) {
        // Shared log line for every call dropped because the IM module is missing; the argument
        // names the call.
        LogUtil.e(TAG, what + ": the IM module is not in this build");
    }
}
