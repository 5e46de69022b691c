package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.settings.SettingsService;
import com.netease.nimlib.sdk.settings.SettingsServiceObserver;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the NetEase NIM IM SDK (no counterpart there): the service objects
 * behind {@code NIMClient.getService}.
 */
public final class Services {
    /**
     * All services share one ImStore, so a change made through one service shows in the others at
     * once, without the server round trip the real SDK makes.
     */
    static final MsgServiceImpl MSG = new MsgServiceImpl(ImStore.get());
    static final TeamServiceImpl TEAM = new TeamServiceImpl(ImStore.get(), MSG);
    static final UserServiceImpl USER = new UserServiceImpl(ImStore.get());
    static final AuthServiceImpl AUTH = new AuthServiceImpl(ImStore.get());
    static final SettingsServiceImpl SETTINGS = new SettingsServiceImpl(ImStore.get());
    static final LuceneServiceImpl LUCENE = new LuceneServiceImpl();

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    static {
        SERVICES.put(MsgService.class, MSG);
        SERVICES.put(MsgServiceObserve.class, MSG);
        SERVICES.put(TeamService.class, TEAM);
        SERVICES.put(TeamServiceObserver.class, TEAM);
        SERVICES.put(UserService.class, USER);
        SERVICES.put(UserServiceObserve.class, USER);
        SERVICES.put(AuthService.class, AUTH);
        SERVICES.put(AuthServiceObserver.class, AUTH);
        SERVICES.put(SettingsService.class, SETTINGS);
        SERVICES.put(SettingsServiceObserver.class, SETTINGS);
        SERVICES.put(LuceneService.class, LUCENE);
    }

    private Services() {
    }

    /** @throws IllegalArgumentException for a service the stand-in does not provide */
    public static <T> T get(Class<T> clazz) {
        Object service = SERVICES.get(clazz);
        if (service == null) {
            throw new IllegalArgumentException("NIM stand-in has no service " + clazz);
        }
        return clazz.cast(service);
    }
}
