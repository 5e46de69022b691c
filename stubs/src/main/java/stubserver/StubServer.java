package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the SaaS server the app talks to (unnamed/ApiService: https://portal.example/api/...
 * for sms, passport and platform, https://logs.example/logstash/... for the log collector). A small
 * HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1 with in-memory data ({@link SaasData}),
 * started by the start command and the tests with {@link #start()}, which also sets the system
 * property {@code saas.server.url} that makes the app's ApiManager send the API hosts here.
 * <p>
 * Every answer is the envelope {@code {"error_code":0,"message":"ok","result":...}}; a refusal has
 * a non-zero error_code (400 refused, 401 no or dead token, 403 not a member, 404 unknown company
 * or path) and the reason as message; a service taken out of order answers HTTP 503. Served now
 * (fields in {@link SaasRoutes} and the *Routes classes it registers):
 * /logstash/ip, /logstash/collector, /logstash/bleeding, /api/sms/captcha, /api/sms/area,
 * /api/passport/{login, access_token, salt, pswd_login, register, logout, union, binding},
 * /api/platform/corporation/{list, token, startup_page, employment, mapping}, GET and POST
 * /api/platform/corporation/invitation, /api/platform/platform/{version, config}, DELETE
 * /api/corporation/corporation/token, /api/workbench/lapp/token; light-app files /lightapp/... (resources
 * lightapp/, WorkbenchRoutes) and other files /files/... (resources files/).
 * User centre ({@link UserCenterRoutes}): /api/corporation/user/{basics, info, update},
 * /api/corporation/upload/image, /api/passport/{union (GET, DELETE), union_bind, password (POST, PUT),
 * handover}, and the files /client/aboutUs.html and /uploads/{name}.
 * /api/workbench/{lapp/about, scene/homepage, scene/all, scene/current, feedback/scheme}, and run_type 2
 * packages /lightapp-pkg/{app_id}/manifest.json and /lightapp-pkg/{app_id}.zip (WorkbenchRoutes).
 * /api/address/{directory/{get, version, search}, department/{search, family, users}, user/get, group/{config, invitation, qrcode}}.
 * Speech service (AsrClient, AudioUploader): /v1/restService/{asr, mSave, files/...} (SpeechRoutes).
 * SMS codes are printed to stdout, as a gateway would send them; a test reads the last one with
 * {@link #lastCaptcha(String)}.
 */
public final class StubServer {

    /** The system property ApiManager reads. */
    public static final String SERVER_URL_PROPERTY = "saas.server.url";

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static HttpServer server;
    private static ExecutorService executor;
    private static SaasData data;
    private static String baseUrl;

    private StubServer() {
    }

    /**
     * Starts the server on a free port of 127.0.0.1 with the seed data (or returns the running
     * one), sets {@value #SERVER_URL_PROPERTY} and returns the base URL, e.g. http://127.0.0.1:8123.
     * The server's threads are daemons, so a JVM that is done does not wait for it.
     */
    public static synchronized String start() throws IOException {
        if (server != null) {
            return baseUrl;
        }
        data = new SaasData();
        final SaasRoutes routes = new SaasRoutes(data);
        final HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(routes, exchange);
            }
        });
        HttpHandler files = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                WorkbenchRoutes.serveFile(exchange);
            }
        };
        httpServer.createContext(WorkbenchRoutes.FILES, files);
        httpServer.createContext("/files/", files);
        httpServer.createContext("/client/", UserCenterRoutes.files());
        httpServer.createContext("/uploads/", UserCenterRoutes.files());
        httpServer.createContext(WorkbenchRoutes.PACKAGES, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                WorkbenchRoutes.servePackage(data(), exchange);
            }
        });
        httpServer.createContext(SpeechRoutes.PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                SpeechRoutes.serve(exchange);
            }
        });
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "stub-saas-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        httpServer.setExecutor(executor);
        // The dispatcher thread takes its daemon flag from the thread that starts the server.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                httpServer.start();
            }
        }, "stub-saas-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while starting the stub server", e);
        }
        server = httpServer;
        baseUrl = "http://127.0.0.1:" + httpServer.getAddress().getPort();
        System.setProperty(SERVER_URL_PROPERTY, baseUrl);
        return baseUrl;
    }

    /** Stops the server and clears {@value #SERVER_URL_PROPERTY}. */
    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
        baseUrl = null;
        System.clearProperty(SERVER_URL_PROPERTY);
    }

    /** Throws the data away and starts over from the seed (tokens, codes and logs included). */
    public static synchronized void reset() {
        data = new SaasData();
        if (server != null) {
            final SaasRoutes routes = new SaasRoutes(data);
            server.removeContext("/");
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(routes, exchange);
                }
            });
        }
    }

    /** The base URL of the running server, or null. */
    public static synchronized String baseUrl() {
        return baseUrl;
    }

    /** The in-memory data, for tests that set up or inspect more than the shortcuts below. */
    public static synchronized SaasData data() {
        if (data == null) {
            throw new IllegalStateException("StubServer.start() has not been called");
        }
        return data;
    }

    /** The last SMS code sent to {@code tel}, or null. */
    public static String lastCaptcha(String tel) {
        return data().lastCaptcha(tel);
    }

    /** Bodies the app posted to /logstash/collector (usage statistics), oldest first. */
    public static List<String> collectorUploads() {
        return data().collectorUploads();
    }

    /** Bodies the app posted to /logstash/bleeding (light-app logs), oldest first. */
    public static List<String> bleedingUploads() {
        return data().bleedingUploads();
    }

    private static void serve(SaasRoutes routes, HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject answer;
        try {
            ApiCall call = new ApiCall(exchange);
            SaasRoutes.Route route = routes.find(call.method(), call.path());
            if (route != null) {
                answer = route.handle(call);
            } else if (routes.knowsPath(call.path())) {
                status = 405;
                answer = ApiCall.fail(405, "请求方法不支持");
            } else {
                status = 404;
                answer = ApiCall.fail(404, "接口不存在: " + call.path());
            }
        } catch (SaasData.Refusal refusal) {
            answer = ApiCall.fail(refusal.code(), refusal.getMessage());
        } catch (SaasData.Unavailable unavailable) {
            status = 503;
            answer = ApiCall.fail(503, unavailable.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = ApiCall.fail(500, "服务器内部错误");
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
