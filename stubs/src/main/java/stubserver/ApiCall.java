package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stub SaaS server (stands in for the portal.example / logs.example API): one
 * request as the endpoints see it (method, path, query and form parameters, body, headers, bearer
 * token) and the envelope answers {@code {"error_code","message","result"}} they build.
 */
public final class ApiCall {

    private final String method;
    private final String path;
    private final Map<String, String> params = new HashMap<>();
    private final String body;
    private final HttpExchange exchange;

    ApiCall(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase();
        this.path = exchange.getRequestURI().getPath();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        this.body = readBody(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, params);
        }
    }

    public String method() {
        return method;
    }

    public String path() {
        return path;
    }

    /** A query or form parameter, or null. */
    public String param(String name) {
        return params.get(name);
    }

    /** The raw request body (empty when none). */
    public String body() {
        return body;
    }

    /** A request header, or null. */
    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The token of an {@code Authorization: Bearer <token>} header, or null. */
    public String bearerToken() {
        String authorization = header("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        String token = authorization.substring("Bearer ".length()).trim();
        return token.isEmpty() ? null : token;
    }

    /** The caller's IP address. */
    public String remoteIp() {
        return exchange.getRemoteAddress().getAddress().getHostAddress();
    }

    /** Success envelope: error_code 0, message "ok". */
    public static JsonObject ok(JsonElement result) {
        return ok("ok", result);
    }

    /** Success envelope with a message of its own (shown by the app as a toast). */
    public static JsonObject ok(String message, JsonElement result) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("error_code", 0);
        envelope.addProperty("message", message);
        envelope.add("result", result != null ? result : JsonNull.INSTANCE);
        return envelope;
    }

    /** Refusal envelope: a non-zero error_code, the reason, no result. */
    public static JsonObject fail(int code, String message) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("error_code", code);
        envelope.addProperty("message", message);
        envelope.add("result", JsonNull.INSTANCE);
        return envelope;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseForm(String encoded, Map<String, String> into) throws UnsupportedEncodingException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(name, value);
        }
    }
}
