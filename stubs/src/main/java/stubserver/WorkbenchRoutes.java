package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Part of the stub SaaS server (stands in for the portal.example workbench API and the static
 * host of light-app pages): POST /api/workbench/lapp/token, and the light-app files kept in this
 * module's resources under lightapp/, served over the server's own URLs /lightapp/...
 */
final class WorkbenchRoutes {

    /** Where light-app files are served, on this server and in the resources. */
    static final String FILES = "/lightapp/";

    private final SaasData data;

    WorkbenchRoutes(SaasData data) {
        this.data = data;
    }

    void addTo(CompanyRoutes.Table table) {
        table.add("POST", "/api/workbench/lapp/token", this::appToken);
    }

    /**
     * The app token of the company token's user for app_id (type "debug" or normal):
     * {token_info: {access_token, expire_in}, app_info: {app_id, name, avatar, run_info: {run_type 1,
     * h5_url}}}.
     */
    private JsonObject appToken(ApiCall call) {
        String portal = data.companyPortal(call.bearerToken());
        SaasData.LightApp app = data.requireLightApp(portal, call.param("app_id"));
        JsonObject tokenInfo = new JsonObject();
        tokenInfo.addProperty("access_token", data.issueLightAppToken(call.bearerToken(), app, call.param("type")));
        tokenInfo.addProperty("expire_in", String.valueOf(SaasData.ACCESS_TOKEN_TTL_S));
        JsonObject runInfo = new JsonObject();
        runInfo.addProperty("run_type", 1);
        runInfo.addProperty("h5_url", StubServer.baseUrl() + FILES + app.dir + "/index.html");
        JsonObject appInfo = new JsonObject();
        appInfo.addProperty("app_id", app.appId);
        appInfo.addProperty("name", app.name);
        appInfo.addProperty("avatar", "");
        appInfo.add("run_info", runInfo);
        JsonObject result = new JsonObject();
        result.add("token_info", tokenInfo);
        result.add("app_info", appInfo);
        return ApiCall.ok(result);
    }

    /** Serves the resource lightapp/... named by the request path, or 404. */
    static void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        InputStream in = path.contains("..") ? null
                : WorkbenchRoutes.class.getClassLoader().getResourceAsStream(path.substring(1));
        byte[] bytes;
        int status = 200;
        if (in == null) {
            status = 404;
            bytes = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
        } else {
            try (InputStream file = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = file.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                bytes = out.toByteArray();
            }
        }
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? contentType(path) : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".html")) {
            return "text/html; charset=utf-8";
        } else if (path.endsWith(".js")) {
            return "application/javascript; charset=utf-8";
        } else if (path.endsWith(".css")) {
            return "text/css; charset=utf-8";
        } else if (path.endsWith(".png")) {
            return "image/png";
        } else if (path.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        return "application/octet-stream";
    }
}
