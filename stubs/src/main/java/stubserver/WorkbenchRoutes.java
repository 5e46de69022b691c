package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the stub SaaS server (stands in for the portal.example workbench API and the static
 * host of light-app pages): POST /api/workbench/lapp/token, GET lapp/about, GET scene/homepage,
 * GET scene/all, POST scene/current, GET feedback/scheme; the light-app files kept in this
 * module's resources under lightapp/, served over the server's own URLs /lightapp/...; and the
 * packages of run_type 2 apps, zipped from those files: /lightapp-pkg/{app_id}/manifest.json and
 * /lightapp-pkg/{app_id}.zip.
 */
final class WorkbenchRoutes {

    /** Where light-app files are served, on this server and in the resources. */
    static final String FILES = "/lightapp/";
    /** Where run_type 2 packages and their manifests are served. */
    static final String PACKAGES = "/lightapp-pkg/";

    private final SaasData data;

    WorkbenchRoutes(SaasData data) {
        this.data = data;
    }

    void addTo(CompanyRoutes.Table table) {
        table.add("POST", "/api/workbench/lapp/token", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return appToken(call);
            }
        });
        table.add("GET", "/api/workbench/lapp/about", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return about(call);
            }
        });
        table.add("GET", "/api/workbench/scene/homepage", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return homepage(call);
            }
        });
        table.add("GET", "/api/workbench/scene/all", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return allScenes(call);
            }
        });
        table.add("POST", "/api/workbench/scene/current", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return chooseScene(call);
            }
        });
        table.add("GET", "/api/workbench/feedback/scheme", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return feedbackScheme(call);
            }
        });
    }

    /** The link that opens a light app, in the platform's own scheme (the app puts its own). */
    static String scheme(String appId) {
        return "ushu://appinfo?app_id=" + appId;
    }

    /** The current scene of the user and its groups of apps: {scene: {scene_id, name}, workbench: [...]}. */
    private JsonObject homepage(ApiCall call) {
        String portal = data.companyPortal(call.bearerToken());
        SaasData.Scene scene = data.currentScene(call.bearerToken());
        JsonObject result = new JsonObject();
        JsonArray groups = new JsonArray();
        if (scene != null) {
            JsonObject sceneJson = new JsonObject();
            sceneJson.addProperty("scene_id", scene.sceneId);
            sceneJson.addProperty("name", scene.name);
            result.add("scene", sceneJson);
            for (Object[] group : scene.groups) {
                JsonObject groupJson = new JsonObject();
                groupJson.addProperty("group_id", (Integer) group[0]);
                groupJson.addProperty("group_name", (String) group[1]);
                groupJson.addProperty("group_type", (Integer) group[2]);
                JsonArray members = new JsonArray();
                @SuppressWarnings("unchecked")
                List<String[]> list = (List<String[]>) group[3];
                for (String[] member : list) {
                    SaasData.LightApp app = data.requireLightApp(portal, member[0]);
                    JsonObject memberJson = new JsonObject();
                    memberJson.addProperty("app_id", app.appId);
                    memberJson.addProperty("name", app.name);
                    memberJson.addProperty("avatar", logo(app));
                    memberJson.addProperty("scheme", scheme(app.appId));
                    memberJson.addProperty("member_type", Integer.parseInt(member[1]));
                    members.add(memberJson);
                }
                groupJson.add("members", members);
                groups.add(groupJson);
            }
        }
        result.add("workbench", groups);
        return ApiCall.ok(result);
    }

    /** The company's scenes, the user's current one selected: [{scene_id, name, selected}]. */
    private JsonObject allScenes(ApiCall call) {
        String portal = data.companyPortal(call.bearerToken());
        SaasData.Scene current = data.currentScene(call.bearerToken());
        JsonArray result = new JsonArray();
        for (SaasData.Scene scene : data.scenes(portal)) {
            JsonObject json = new JsonObject();
            json.addProperty("scene_id", scene.sceneId);
            json.addProperty("name", scene.name);
            json.addProperty("selected", scene == current);
            result.add(json);
        }
        return ApiCall.ok(result);
    }

    private JsonObject chooseScene(ApiCall call) {
        data.chooseScene(call.bearerToken(), call.param("scene_id"));
        return ApiCall.ok(new JsonObject());
    }

    /** The app's about page: name, author, summary, version, update time and content. */
    private JsonObject about(ApiCall call) {
        String portal = data.companyPortal(call.bearerToken());
        SaasData.LightApp app = data.requireLightApp(portal, call.param("app_id"));
        JsonObject result = new JsonObject();
        result.addProperty("name", app.name);
        result.addProperty("logo", logo(app));
        result.addProperty("author", data.requireCompany(portal).name);
        result.addProperty("summary", app.name + "（" + ("debug".equals(call.param("type")) ? "调试版" : "正式版") + "）");
        result.addProperty("version", app.version);
        result.addProperty("update_time", app.updateTime);
        result.addProperty("update_content", app.updateContent);
        return ApiCall.ok(result);
    }

    /** The company's feedback light app, told which app the feedback is about. */
    private JsonObject feedbackScheme(ApiCall call) {
        String portal = data.companyPortal(call.bearerToken());
        SaasData.LightApp feedback = data.requireLightApp(portal, "lapp_feedback");
        String about = call.param("app_id");
        JsonObject result = new JsonObject();
        result.addProperty("scheme", scheme(feedback.appId) + (about != null ? "&about=" + about : ""));
        return ApiCall.ok(result);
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
        runInfo.addProperty("run_type", app.runType);
        if (app.runType == 2) {
            runInfo.addProperty("manifest", StubServer.baseUrl() + PACKAGES + app.appId + "/manifest.json");
        } else {
            runInfo.addProperty("h5_url", StubServer.baseUrl() + FILES + app.dir + "/index.html");
        }
        JsonObject appInfo = new JsonObject();
        appInfo.addProperty("app_id", app.appId);
        appInfo.addProperty("name", app.name);
        appInfo.addProperty("avatar", logo(app));
        appInfo.add("run_info", runInfo);
        JsonObject result = new JsonObject();
        result.add("token_info", tokenInfo);
        result.add("app_info", appInfo);
        return ApiCall.ok(result);
    }

    /** The URL of the app's logo on this server. */
    private static String logo(SaasData.LightApp app) {
        return StubServer.baseUrl() + FILES + app.logo;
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
                bytes = file.readAllBytes();
            }
        }
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? contentType(path) : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Serves a run_type 2 app's manifest {repository, md5, uuid, main} or its zip package (the
     * files of lightapp/{dir}/ it names), or 404.
     */
    static void servePackage(SaasData data, HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PACKAGES.length());
        boolean manifest = name.endsWith("/manifest.json");
        String appId = manifest ? name.substring(0, name.indexOf('/')) : name.replaceAll("\\.zip$", "");
        SaasData.LightApp app = data.lightApp(appId);
        byte[] bytes = null;
        if (app != null && app.runType == 2 && (manifest || name.endsWith(".zip"))) {
            byte[] zip = zip(app);
            if (manifest) {
                JsonObject json = new JsonObject();
                json.addProperty("repository", StubServer.baseUrl() + PACKAGES + app.appId + ".zip");
                json.addProperty("md5", md5(zip));
                json.addProperty("uuid", app.appId + "-" + app.version);
                json.addProperty("main", StubServer.baseUrl() + "/index.html");
                bytes = json.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                bytes = zip;
                if (app.broken) {
                    bytes = java.util.Arrays.copyOf(zip, zip.length + 1);
                }
            }
        }
        int status = bytes != null ? 200 : 404;
        if (bytes == null) {
            bytes = ("not found: " + name).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", !manifest ? "application/zip" : "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] zip(SaasData.LightApp app) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String file : app.files) {
                ZipEntry entry = new ZipEntry(file);
                entry.setTime(0);
                zip.putNextEntry(entry);
                try (InputStream in = WorkbenchRoutes.class.getClassLoader()
                        .getResourceAsStream("lightapp/" + app.dir + "/" + file)) {
                    zip.write(in.readAllBytes());
                }
                zip.closeEntry();
            }
            for (java.util.Map.Entry<String, String> extra : app.extraEntries.entrySet()) {
                zip.putNextEntry(new ZipEntry(extra.getKey()));
                zip.write(extra.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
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
