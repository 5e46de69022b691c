package stubserver;

import com.google.gson.JsonObject;

/**
 * Part of the stub SaaS server (stands in for the portal.example passport): the third-party
 * (WeChat) login endpoints, by the rules of {@link WeChatUnion}.
 */
final class UnionRoutes {

    /** How SaasRoutes takes an endpoint. */
    interface Registrar {
        void add(String method, String path, SaasRoutes.Route route);
    }

    private final SaasData data;

    private UnionRoutes(SaasData data) {
        this.data = data;
    }

    static void register(SaasData data, Registrar registrar) {
        final UnionRoutes routes = new UnionRoutes(data);
        registrar.add("POST", "/api/passport/union", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return routes.union(call);
            }
        });
        registrar.add("POST", "/api/passport/binding", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return routes.binding(call);
            }
        });
    }

    /** {is_bind (0/1), bind_code (unbound), login_code (bound)}. */
    private JsonObject union(ApiCall call) {
        WeChatUnion.Outcome outcome = data.weChat().login(call.param("type"), call.param("code"), call.param("appid"));
        JsonObject result = new JsonObject();
        result.addProperty("is_bind", outcome.loginCode != null ? 1 : 0);
        result.addProperty("bind_code", outcome.bindCode);
        result.addProperty("login_code", outcome.loginCode);
        return ApiCall.ok(result);
    }

    /** {token_info: {access_token, refresh_token, expire_in, refresh_expire_in}}. */
    private JsonObject binding(ApiCall call) {
        String token = data.weChat().bindPhone(call.param("area"), call.param("tel"), call.param("captcha"),
                call.param("random_key"), call.param("bind_code"));
        JsonObject result = new JsonObject();
        result.add("token_info", SaasRoutes.tokens(token, data.platformSession(token).refreshToken));
        return ApiCall.ok("绑定成功", result);
    }
}
