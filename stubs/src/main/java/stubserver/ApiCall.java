/*
 * Wraps one HttpExchange as a request view. The constructor reads the whole body once. Query
 * parameters are parsed first, then url-encoded or multipart form fields, all into one map, so a
 * body field replaces a query parameter of the same name. Multipart parts with a filename are kept
 * apart as bytes. The static ok and fail build the error_code/message/result envelope that
 * handlers return.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stub SaaS server (stands in for the portal.example / logs.example API): one
 * request as the endpoints see it (method, path, query and form parameters, body, headers, bearer
 * token) and the envelope answers {@code {"error_code","message","result"}} they build.
 */
public final class ApiCall {

    private final String method;
    private final String path;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final String body;
    private final HttpExchange exchange;

    ApiCall(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase();
        this.path = exchange.getRequestURI().getPath();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] raw = exchange.getRequestBody().readAllBytes();
        this.body = new String(raw, StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, params);
        } else if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(raw, contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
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

    /** The content of a multipart file part (one with a filename), or null. */
    public byte[] file(String name) {
        return files.get(name);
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

    /**
     * Splits a multipart/form-data body: parts with a filename go to {@link #file}, the others
     * to {@link #param}. Bytes are carried as ISO-8859-1 characters, one for one.
     */
    private void parseMultipart(byte[] raw, String boundary) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                files.put(name.group(1), bytes);
            } else {
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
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
