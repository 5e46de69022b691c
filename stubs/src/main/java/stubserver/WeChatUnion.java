package stubserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stub SaaS server (stands in for the portal.example passport's third-party login and
 * for the WeChat open platform it asks): WeChat users who authorized the app, the one-time
 * authorization codes WeChat hands the app, and which platform account each WeChat user is bound
 * to. An authorization code is good once, for the app id it was issued for, for five minutes; a
 * WeChat user with no account gets a bind code (good for ten minutes, used up by a successful
 * binding) that a phone confirmed with a "bind" SMS code turns into a binding. One WeChat user per
 * account. All methods lock the {@link SaasData} they belong to.
 */
public final class WeChatUnion {

    /** The WeChat open-platform app id registered for the app (its WX_OPENSDK_APPID). */
    public static final String APP_ID = "wx-local";
    /** The third-party type the app sends for WeChat. */
    static final String TYPE_WECHAT = "wechat";

    static final long AUTH_CODE_TTL_MS = 5 * 60 * 1000L;
    static final long BIND_CODE_TTL_MS = 10 * 60 * 1000L;

    private final SaasData data;
    private final Map<String, AuthCode> authCodes = new HashMap<>();
    private final Map<String, BindCode> bindCodes = new HashMap<>();
    /** WeChat open id -> account id, and back. */
    private final Map<String, String> accountByOpenId = new HashMap<>();
    private final Map<String, String> openIdByAccount = new HashMap<>();
    /** WeChat open id -> the WeChat user's nickname. */
    private final Map<String, String> nicknames = new HashMap<>();

    WeChatUnion(SaasData data) {
        this.data = data;
    }

    private static final class AuthCode {
        String appId;
        String openId;
        String nickname;
        long expiresAt;
    }

    private static final class BindCode {
        String openId;
        String nickname;
        long expiresAt;
    }

    /** What a WeChat login gave: a login code when the WeChat user is bound, else a bind code. */
    static final class Outcome {
        final String loginCode;
        final String bindCode;

        Outcome(String loginCode, String bindCode) {
            this.loginCode = loginCode;
            this.bindCode = bindCode;
        }
    }

    // ---------------------------------------------------------------- the WeChat side

    /**
     * WeChat's part when its user agrees to log in to the app {@code appId}: issues the one-time
     * authorization code that WeChat hands back to the app in its SendAuth response.
     */
    public String authorize(String appId, String openId, String nickname) {
        // In this stub the authorization code is issued locally for whatever open id and nickname
        // the caller passes, with no WeChat user ever confirming, unlike the WeChat open platform,
        // which hands the app a code only after its user has agreed in WeChat; login and
        // bindAccount then read the open id and nickname straight from this in-memory record
        // instead of asking WeChat for them.
        synchronized (data) {
            AuthCode code = new AuthCode();
            code.appId = appId;
            code.openId = openId;
            code.nickname = nickname;
            nicknames.put(openId, nickname);
            code.expiresAt = System.currentTimeMillis() + AUTH_CODE_TTL_MS;
            String value = "wxc_" + data.randomHex(12);
            authCodes.put(value, code);
            return value;
        }
    }

    /** Binds a WeChat user to the account of +86 {@code tel} (set-up). */
    public void bind(String openId, String tel) {
        synchronized (data) {
            link(openId, data.requireAccount("86", tel));
        }
    }

    /** The phone of the account {@code openId} is bound to, or null. */
    public String boundTel(String openId) {
        synchronized (data) {
            String accountId = accountByOpenId.get(openId);
            return accountId == null ? null : data.accountById(accountId).tel;
        }
    }

    // ---------------------------------------------------------------- passport

    /**
     * Third-party login (passport/union): the authorization code is exchanged (once) for the
     * WeChat user; a bound user gets a login code, an unbound one a bind code.
     */
    Outcome login(String type, String code, String appId) {
        synchronized (data) {
            if (!TYPE_WECHAT.equals(type)) {
                throw new SaasData.Refusal(400, "不支持的登录方式");
            }
            if (!APP_ID.equals(appId)) {
                throw new SaasData.Refusal(400, "应用未登记微信登录");
            }
            AuthCode auth = code != null ? authCodes.remove(code) : null;
            if (auth == null || auth.expiresAt < System.currentTimeMillis() || !auth.appId.equals(appId)) {
                throw new SaasData.Refusal(400, "微信授权无效，请重新授权");
            }
            String accountId = accountByOpenId.get(auth.openId);
            if (accountId != null) {
                return new Outcome(data.issueLoginCode(data.accountById(accountId)), null);
            }
            BindCode bind = new BindCode();
            bind.openId = auth.openId;
            bind.nickname = auth.nickname;
            bind.expiresAt = System.currentTimeMillis() + BIND_CODE_TTL_MS;
            String bindCode = "bc_" + data.randomHex(12);
            bindCodes.put(bindCode, bind);
            return new Outcome(null, bindCode);
        }
    }

    /**
     * Binds the phone, confirmed with a "bind" SMS code, to the WeChat user of {@code bindCode}
     * (passport/binding). A phone with no account gets one, named after the WeChat user. Returns
     * the platform access token of the account.
     */
    String bindPhone(String area, String tel, String captcha, String randomKey, String bindCode) {
        synchronized (data) {
            SaasData.requireTel(tel);
            BindCode bind = bindCode != null ? bindCodes.get(bindCode) : null;
            if (bind == null || bind.expiresAt < System.currentTimeMillis()) {
                throw new SaasData.Refusal(400, "绑定信息已失效，请重新微信登录");
            }
            SaasData.Account account = data.findAccount(area, tel);
            if (account != null && openIdByAccount.containsKey(account.id)) {
                throw new SaasData.Refusal(400, "该手机号已绑定其他微信账号");
            }
            data.checkCaptcha(area, tel, "bind", captcha, randomKey);
            if (account == null) {
                account = data.addAccount(area, tel, null, bind.nickname);
            }
            bindCodes.remove(bindCode);
            link(bind.openId, account);
            return data.exchangeLoginCode(data.issueLoginCode(account));
        }
    }

    // ---------------------------------------------------------------- account settings

    /** The nickname of the WeChat user bound to the account, or null when none is. */
    String boundNickname(String accountId) {
        synchronized (data) {
            String openId = openIdByAccount.get(accountId);
            return openId == null ? null : nicknames.get(openId);
        }
    }

    /** Binds the WeChat user of a one-time authorization code to a logged-in account (union_bind). */
    void bindAccount(String accountId, String type, String code, String appId) {
        synchronized (data) {
            if (!TYPE_WECHAT.equals(type) || !APP_ID.equals(appId)) {
                throw new SaasData.Refusal(400, "不支持的绑定方式");
            }
            AuthCode auth = code != null ? authCodes.remove(code) : null;
            if (auth == null || auth.expiresAt < System.currentTimeMillis() || !auth.appId.equals(appId)) {
                throw new SaasData.Refusal(400, "微信授权无效，请重新授权");
            }
            link(auth.openId, data.accountById(accountId));
        }
    }

    /** Unbinds the account's WeChat user. */
    void unbind(String accountId, String type) {
        synchronized (data) {
            String openId = TYPE_WECHAT.equals(type) ? openIdByAccount.remove(accountId) : null;
            if (openId == null) {
                throw new SaasData.Refusal(400, "未绑定该账号");
            }
            accountByOpenId.remove(openId);
        }
    }

    private void link(String openId, SaasData.Account account) {
        if (accountByOpenId.containsKey(openId) || openIdByAccount.containsKey(account.id)) {
            throw new SaasData.Refusal(400, "该微信或手机号已绑定");
        }
        accountByOpenId.put(openId, account.id);
        openIdByAccount.put(account.id, openId);
    }
}
