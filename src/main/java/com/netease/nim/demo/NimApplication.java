/*
 * onCreate runs the base set-up, then initialises the IM SDK with the stored login and the options
 * from buildOptions. It then registers the custom attachment parser and an observer of this
 * account's other clients. A null login from getLoginInfo starts the SDK without logging in. The
 * observer rewrites the shared static mOnlineClient on every report, and other screens read that
 * field.
 */
package com.netease.nim.demo;

import android.app.Activity;
import android.text.TextUtils;

import app.lorvoza.com.saas.lib_base.R;
import app.lorvoza.com.saas.lib_base.app.BaseApplication;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.uikit.session.extention.CustomAttachParser;

import java.util.List;

import unnamed.AccountPrefs;
import unnamed.AppConfig;
import unnamed.AppFileUtils;
import unnamed.LogUtil;
import unnamed.RouteNavigator;

/**
 * Application layer of the IM: after the base set-up it starts the IM SDK, logging in at once
 * with the account and token stored for the current company (see {@link #getLoginInfo()}),
 * registers the parser of the app's custom attachments, and
 * keeps track of this account's other online client (desktop or web) in {@link #mOnlineClient}.
 */
public class NimApplication extends BaseApplication {

    private static final String TAG = "NimApplication";

    /**
     * Another client logged in with this account (the desktop-client control screen acts on it),
     * or null when no other client is online.
     */
    public static OnlineClient mOnlineClient;

    public static NimApplication getInstance() {
        // Throws ClassCastException when the application object held by BaseApplication is of
        // another class.
        return (NimApplication) BaseApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The SDK is initialised before either getService call below.
        NIMClient.init(this, getLoginInfo(), buildOptions());
        // Registered once at start-up, so received custom attachments are turned into objects by
        // CustomAttachParser.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        // The final true registers the observer. Nothing here unregisters it, so it lives as long
        // as the process.
        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(new Observer<List<OnlineClient>>() {
            @Override
            public void onEvent(List<OnlineClient> clients) {
                // Keeps only the first client when several are online, for example one of a
                // desktop and a web client. A null or empty list clears the field.
                mOnlineClient = clients == null || clients.isEmpty() ? null : clients.get(0);
                LogUtil.info(TAG, "other online clients: " + (clients == null ? 0 : clients.size()));
            }
        }, true);
    }

    /**
     * The IM login stored for the current company (saved after each IM login), or null when
     * there is none, which means the IM is not logged in.
     */
    public LoginInfo getLoginInfo() {
        String account = AccountPrefs.getAccount();
        String token = AccountPrefs.getToken();
        // Both values must be non-empty, so a saved account without a token also gives null.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            return null;
        }
        return new LoginInfo(account, token);
    }

    /**
     * SDK options: the app key from the manifest, the IM's files under
     * {@link AppFileUtils#nimDirPath}, thumbnails half the screen wide, and notifications that
     * open the home screen.
     */
    private SDKOptions buildOptions() {
        SDKOptions options = new SDKOptions();
        options.appKey = AppConfig.getNimAppKey();
        options.sdkStorageRootPath = AppFileUtils.nimDirPath;
        options.preloadAttach = true;
        // Half the screen width in pixels, for example 540 on a 1080-pixel-wide screen. Integer
        // division drops the half pixel on odd widths.
        options.thumbnailSize = getResources().getDisplayMetrics().widthPixels / 2;
        options.sessionReadAck = true;

        // Only the icon and the tap target are set here, so ring, vibrate and light keep the
        // defaults of StatusBarNotificationConfig. DemoCache.getNotificationConfig sets those
        // values explicitly.
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationSmallIconId = R.mipmap.ic_launcher;
        // Null when the home screen is not found.
        config.notificationEntrance = homeActivity();
        options.statusBarNotificationConfig = config;
        return options;
    }

    /**
     * The home screen class, taken from the router's table so the IM does not need the main
     * module to compile (the class is looked up, not initialised); null when the main module is
     * not in the build.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> homeActivity() {
        String name = RouteNavigator.classNameOf("/app/main");
        try {
            // A null name skips the lookup and ends as null without any log line.
            Class<?> cls = name == null ? null
                    : Class.forName(name, false, NimApplication.class.getClassLoader());
            // A class that is not an Activity gives null just like a missing one.
            return cls != null && Activity.class.isAssignableFrom(cls) ? (Class<? extends Activity>) cls : null;
        } catch (ClassNotFoundException e) {
            LogUtil.e(TAG, "no home screen " + name);
            return null;
        }
    }
}
