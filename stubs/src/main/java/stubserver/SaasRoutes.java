/*
 * Answers the SaaS API calls by looking up a handler under the key "METHOD path", for example "GET
 * /api/sms/area", in a map that the constructor fills in order. The map also takes the routes
 * added through the UnionRoutes, CompanyRoutes, WorkbenchRoutes, UserCenterRoutes and
 * AddressRoutes callbacks, and a later add with the same key replaces the earlier handler. find
 * needs an exact key, while knowsPath scans the key endings, so a path served under some other
 * method can be told apart from one that is not served at all. Each handler reads its request
 * parameters, leaves state and checks to the shared SaasData, and wraps its JSON with ApiCall.ok.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stub SaaS server (stands in for the portal.example / logs.example API): the
 * endpoints, by method and path, with the fields each answer carries (the names the app's beans
 * read). Refusals come from {@link SaasData} as {@link SaasData.Refusal}.
 */
final class SaasRoutes {

    /** One endpoint. */
    interface Route {
        JsonObject handle(ApiCall call);
    }

    private final SaasData data;
    private final Map<String, Route> routes = new LinkedHashMap<>();

    SaasRoutes(SaasData data) {
        this.data = data;
        // logs.example
        add("GET", "/logstash/ip", new Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return ip(call);
            }
        });
        add("POST", "/logstash/collector", new Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return collector(call);
            }
        });
        add("POST", "/logstash/bleeding", new Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return bleeding(call);
            }
        });
        // sms and passport
        add("POST", "/api/sms/captcha", new Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return captcha(call);
            }
        });
        add("GET", "/api/sms/area", new Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return smsAreas(call);
            }
        });
        add("POST", "/api/passport/login", new Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return login(call);
            }
        });
        add("POST", "/api/passport/access_token", new Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return accessToken(call);
            }
        });
        add("GET", "/api/passport/salt", new Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return salt(call);
            }
        });
        add("POST", "/api/passport/pswd_login", new Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return passwordLogin(call);
            }
        });
        add("POST", "/api/passport/register", new Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return register(call);
            }
        });
        add("POST", "/api/passport/logout", new Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return logout(call);
            }
        });
        UnionRoutes.register(data, new UnionRoutes.Registrar() {
            @Override
            public void add(String method, String path, Route route) {
                SaasRoutes.this.add(method, path, route);
            }
        });
        // platform
        add("GET", "/api/platform/corporation/list", new Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return corporationList(call);
            }
        });
        add("POST", "/api/platform/corporation/token", new Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return corporationToken(call);
            }
        });
        add("GET", "/api/platform/corporation/startup_page", new Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return startupPage(call);
            }
        });
        add("GET", "/api/platform/platform/version", new Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return version(call);
            }
        });
        add("GET", "/api/platform/platform/config", new Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return config(call);
            }
        });
        CompanyRoutes.Table table = new CompanyRoutes.Table() {
            @Override
            public void add(String method, String path, Route route) {
                SaasRoutes.this.add(method, path, route);
            }
        };
        new CompanyRoutes(data).addTo(table);
        new WorkbenchRoutes(data).addTo(table);
        new UserCenterRoutes(data).addTo(table);
        new AddressRoutes(data).addTo(table);
    }

    /** The route for (method, path), or null. */
    Route find(String method, String path) {
        return routes.get(method + " " + path);
    }

    /** Whether any method is served at {@code path}. */
    boolean knowsPath(String path) {
        for (String key : routes.keySet()) {
            if (key.endsWith(" " + path)) {
                return true;
            }
        }
        return false;
    }

    private void add(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    // ---------------------------------------------------------------- logs.example

    /** {ip, timestamp (epoch millis, string)}; both also at the top level, where the app reads them. */
    private JsonObject ip(ApiCall call) {
        JsonObject result = new JsonObject();
        result.addProperty("ip", call.remoteIp());
        result.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        JsonObject answer = ApiCall.ok(result);
        answer.add("ip", result.get("ip"));
        answer.add("timestamp", result.get("timestamp"));
        return answer;
    }

    private JsonObject collector(ApiCall call) {
        data.storeCollectorUpload(call.body());
        return ApiCall.ok(null);
    }

    private JsonObject bleeding(ApiCall call) {
        data.storeBleedingUpload(call.body());
        return ApiCall.ok(null);
    }

    // ---------------------------------------------------------------- sms and passport

    /** {random_key}. */
    private JsonObject captcha(ApiCall call) {
        String randomKey = data.sendCaptcha(call.param("area"), call.param("tel"), call.param("msg_type"));
        JsonObject result = new JsonObject();
        result.addProperty("random_key", randomKey);
        return ApiCall.ok("验证码已发送", result);
    }

    /** [{name, area, num_len}]. */
    private JsonObject smsAreas(ApiCall call) {
        JsonArray areas = new JsonArray();
        for (SaasData.SmsArea area : data.smsAreas()) {
            JsonObject item = new JsonObject();
            item.addProperty("name", area.name);
            item.addProperty("area", area.code);
            item.addProperty("num_len", area.numberLength);
            areas.add(item);
        }
        return ApiCall.ok(areas);
    }

    /** {login_code}. */
    private JsonObject login(ApiCall call) {
        String code = data.loginByCaptcha(call.param("area"), call.param("tel"), call.param("captcha"),
                call.param("random_key"));
        return ApiCall.ok("登录成功", loginCode(code));
    }

    /** {salt}. */
    private JsonObject salt(ApiCall call) {
        JsonObject result = new JsonObject();
        result.addProperty("salt", data.issueSalt(call.param("area"), call.param("tel")));
        return ApiCall.ok(result);
    }

    /** {login_code}. */
    private JsonObject passwordLogin(ApiCall call) {
        String code = data.loginByPassword(call.param("area"), call.param("tel"), call.param("password"));
        return ApiCall.ok("登录成功", loginCode(code));
    }

    private static JsonObject loginCode(String code) {
        JsonObject result = new JsonObject();
        result.addProperty("login_code", code);
        return result;
    }

    /** {access_token, refresh_token, expire_in, refresh_expire_in} (seconds). */
    private JsonObject accessToken(ApiCall call) {
        String token = data.exchangeLoginCode(call.param("login_code"));
        SaasData.PlatformSession session = data.platformSession(token);
        return ApiCall.ok(tokens(token, session.refreshToken));
    }

    static JsonObject tokens(String accessToken, String refreshToken) {
        JsonObject result = new JsonObject();
        result.addProperty("access_token", accessToken);
        result.addProperty("refresh_token", refreshToken);
        result.addProperty("expire_in", SaasData.ACCESS_TOKEN_TTL_S);
        result.addProperty("refresh_expire_in", SaasData.REFRESH_TOKEN_TTL_S);
        return result;
    }

    /** No result; the message is shown. */
    private JsonObject register(ApiCall call) {
        data.register(call.param("area"), call.param("tel"), call.param("captcha"), call.param("random_key"));
        return ApiCall.ok("注册成功", null);
    }

    /** Ends the session of the access_token field (or the bearer token). */
    private JsonObject logout(ApiCall call) {
        String token = call.param("access_token");
        data.logout(token != null && !token.isEmpty() ? token : call.bearerToken());
        return ApiCall.ok("退出成功", null);
    }

    // ---------------------------------------------------------------- platform

    /**
     * {joined: [{name, portal, avatar}], unjoined: [{name, portal, avatar, invitation: {invitee,
     * ext: [{k, v}]}}]} for the token's account; the portal parameter narrows it to one company.
     */
    private JsonObject corporationList(ApiCall call) {
        String accountId = data.authenticate(call.bearerToken())[0];
        String portal = emptyToNull(call.param("portal"));
        JsonArray joined = new JsonArray();
        for (SaasData.Company company : data.joinedCompanies(accountId, portal)) {
            joined.add(CompanyRoutes.company(company));
        }
        JsonArray unjoined = new JsonArray();
        for (SaasData.Company company : data.invitingCompanies(accountId, portal)) {
            unjoined.add(CompanyRoutes.invitedCompany(company, data.invitation(company, accountId)));
        }
        JsonObject result = new JsonObject();
        result.add("joined", joined);
        result.add("unjoined", unjoined);
        return ApiCall.ok(result);
    }

    /**
     * Company login: {company: {name, portal, avatar}, user: {open_id, name_cn, area, tel, email,
     * title, avatar}, token: {access_token, refresh_token, expire_in, refresh_expire_in},
     * im: {accid, token}, config: {portal_header: {portal, host}}}.
     */
    private JsonObject corporationToken(ApiCall call) {
        String[] auth = data.authenticate(call.bearerToken());
        String portal = call.param("portal");
        String companyToken = data.loginCompany(auth[0], auth[1], portal);
        AddressRoutes.registerImUsers(data, portal);
        SaasData.Company company = data.requireCompany(portal);
        SaasData.Member member = data.member(company, auth[0]);
        SaasData.Account account = data.accountById(auth[0]);

        JsonObject user = new JsonObject();
        user.addProperty("open_id", member.openId);
        user.addProperty("name_cn", account.name);
        user.addProperty("area", "+" + account.area);
        user.addProperty("tel", account.tel);
        user.addProperty("email", member.email);
        user.addProperty("title", member.title);
        user.addProperty("avatar", account.avatar);

        JsonObject im = new JsonObject();
        im.addProperty("accid", member.openId);
        im.addProperty("token", data.randomHex(16));
        com.netease.nimlib.standin.NimStandIn.issueToken(member.openId, im.get("token").getAsString());

        JsonObject portalHeader = new JsonObject();
        portalHeader.addProperty("portal", company.portal);
        portalHeader.addProperty("host", company.host);
        JsonObject config = new JsonObject();
        config.add("portal_header", portalHeader);

        JsonObject result = new JsonObject();
        result.add("company", CompanyRoutes.company(company));
        result.add("user", user);
        result.add("token", tokens(companyToken, "rt_" + data.randomHex(16)));
        result.add("im", im);
        result.add("config", config);
        return ApiCall.ok(result);
    }

    /**
     * {logo, start_time, end_time, startup_page_time, jump_button}; logo "" when the company has
     * no startup ad (the app then goes straight home).
     */
    private JsonObject startupPage(ApiCall call) {
        data.authenticate(call.bearerToken());
        SaasData.Company company = data.requireCompany(call.param("portal"));
        SaasData.StartupPage page = company.startupPage;
        JsonObject result = new JsonObject();
        result.addProperty("logo", page != null ? page.logo : "");
        result.addProperty("start_time", page != null ? page.startTime : 0);
        result.addProperty("end_time", page != null ? page.endTime : 0);
        result.addProperty("startup_page_time", page != null ? page.seconds : 0);
        result.addProperty("jump_button", page != null && page.jumpButton);
        return ApiCall.ok(result);
    }

    /**
     * {version, need (0/1), force (0/1), update_url, content}: need is 1 when a newer version than
     * the client's (X-Client-Tag "android_<version>") is offered.
     */
    private JsonObject version(ApiCall call) {
        String clientVersion = clientVersion(call);
        SaasData.AppVersion latest = data.latestVersion();
        boolean need = latest != null && compareVersions(clientVersion, latest.version) < 0;
        JsonObject result = new JsonObject();
        result.addProperty("version", latest != null ? latest.version : clientVersion);
        result.addProperty("need", need ? 1 : 0);
        result.addProperty("force", need && latest.force ? 1 : 0);
        result.addProperty("update_url", need ? latest.updateUrl : "");
        result.addProperty("content", need ? latest.content : "");
        return ApiCall.ok(result);
    }

    /** {uuid}: the device's uuid, or a new one when it is missing or blacklisted. */
    private JsonObject config(ApiCall call) {
        JsonObject result = new JsonObject();
        result.addProperty("uuid", data.deviceUuid(call.param("uuid")));
        return ApiCall.ok(result);
    }

    private static String clientVersion(ApiCall call) {
        String tag = call.header("X-Client-Tag");
        if (tag != null && tag.startsWith("android_")) {
            return tag.substring("android_".length());
        }
        return "";
    }

    /** Compares dotted numeric versions ("1.10.0" > "1.9"); non-numeric parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D.*$", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String emptyToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }
}
