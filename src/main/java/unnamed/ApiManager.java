/*
 * Builds one OkHttpClient and one Retrofit ApiService lazily behind getInstance, then exposes each
 * endpoint as a method that returns the service's Observable untouched, so mapping, threading and
 * error handling all happen in the caller's chain. Requests pass through three interceptors in the
 * order they were added: HeaderInterceptor adds the headers, ServerUrlInterceptor may rewrite
 * scheme, host and port, and the log interceptor comes last. isApiHost is the shared test that
 * limits both header and URL rewriting to the two API hosts; a request for any other host goes
 * through both interceptors unchanged.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;

/**
 * The app's single entry to the SaaS API: wraps {@link ApiService} (Retrofit 2 with the RxJava 1
 * call adapter and the Gson converter, over OkHttp 3) under the names the modules call. Every
 * method returns the cold answer stream (a JSON envelope {@code {"error_code","message","result"}});
 * callers add their scheduler transformer and subscribe with one of the observers
 * ({@link BaseBeanObserver}, {@link ApiObserver}, {@link HttpObserver}, {@link JsonStringObserver}).
 * <p>
 * Every request to the API hosts carries the headers of {@link HttpHeaders}: {@code Authorization}
 * (bearer of the platform or company token, as {@link HttpHeaders#getAuthorization} picks it for
 * the URL), {@code User-Agent}, {@code X-Client-Tag}, {@code X-Device-Id}, {@code X-Channel}
 * and, after a company login, {@code X-Portal} and {@code X-Portal-Host}.
 * <p>
 * Server setting: the URLs in {@link ApiService} are absolute ({@code https://portal.example/...},
 * {@code https://logs.example/...}). When the system property {@value #SERVER_URL_PROPERTY} is set
 * (for example {@code http://127.0.0.1:8123}), an interceptor sends every request for those two
 * hosts to that scheme, host and port instead, keeping path and query; the stub server
 * ({@code stubserver.StubServer.start()}) sets it. The property is read on each request, so it may
 * be set after the client was built.
 */
public class ApiManager {

    /** System property holding the base URL that replaces the API hosts, e.g. http://127.0.0.1:8123. */
    public static final String SERVER_URL_PROPERTY = "saas.server.url";
    /** Hosts of {@link ApiService} that the setting redirects. */
    private static final String[] API_HOSTS = {"portal.example", "logs.example"};

    /**
     * volatile, so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile ApiManager instance;

    /**
     * Shared by the Retrofit service and by callers of getClient, so both get the same
     * interceptors and timeouts.
     */
    private final OkHttpClient client;
    private final ApiService service;

    private ApiManager() {
        // Timeouts are 15 s to connect and 20 s each for reads and writes. Interceptors run in the
        // order added, so the log interceptor, added last, sees the request with headers added and
        // the URL already redirected.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new ServerUrlInterceptor())
                .addInterceptor(new LogInterceptor(LogInterceptor.BODY))
                .build();
        // Retrofit needs a base URL even though the service's URLs are absolute; an absolute URL
        // overrides it, so redirection depends only on ServerUrlInterceptor.
        service = new Retrofit.Builder()
                .baseUrl("https://portal.example/")
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * Thread-safe lazy creation: the unsynchronized first check keeps later calls lock-free, and
     * the second check inside the lock stops two threads from both building a client.
     */
    public static ApiManager getInstance() {
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    instance = new ApiManager();
                }
            }
        }
        return instance;
    }

    /** The Retrofit service, for the request factories that call it directly. */
    public ApiService getService() {
        return service;
    }

    /** The HTTP client with the header and server-setting interceptors. */
    public OkHttpClient getClient() {
        return client;
    }

    // ---- logs ----

    /** The caller's public IP and the server time (millis). */
    public Observable<JsonObject> fetchIpAndTimestamp() {
        // The service's Observable is returned as is; every new subscription sends the request
        // again, so a retry or a second subscriber repeats the call.
        return service.getIp();
    }

    /** A batch of usage statistics rows (JSON body). */
    public Observable<JsonObject> uploadStatisticsData(RequestBody body) {
        // The caller builds the RequestBody, including its media type; it is sent unchanged.
        return service.uploadLog(body);
    }

    /** Light-app (epp) log rows (JSON array body). */
    public Observable<JsonObject> uploadEppLogData(RequestBody body) {
        return service.uploadBleedingLog(body);
    }

    // ---- passport and sms ----

    public Observable<JsonObject> getSmsAreaList() {
        return service.getSmsAreas();
    }

    /** SMS-code login; the answer carries a login code for {@link #getLoginToken}. */
    public Observable<JsonObject> loginByCaptcha(String area, String tel, String captcha, String randomKey) {
        // The four values go to the service in the order given; none is checked or trimmed here.
        return service.login(area, tel, captcha, randomKey);
    }

    /** Password login; {@code password} is already salted and hashed (PasswordEncryptor). */
    public Observable<JsonObject> passwordLogin(String area, String tel, String password) {
        // The value is sent unchanged; no hashing happens in this method.
        return service.loginWithPassword(area, tel, password);
    }

    /** Exchanges a login code for the platform tokens. */
    public Observable<JsonObject> getLoginToken(String loginCode) {
        return service.getAccessToken(loginCode);
    }

    /**
     * Takes the same area, phone, SMS code and random key as loginByCaptcha and passes them on in
     * that order.
     */
    public Observable<JsonObject> register(String area, String tel, String captcha, String randomKey) {
        return service.register(area, tel, captcha, randomKey);
    }

    /** Logs the platform session of {@code accessToken} out. */
    public Observable<JsonObject> exit(String accessToken) {
        // The token to end comes from the caller; HeaderInterceptor may still add its own
        // Authorization header to this request.
        return service.logout(accessToken);
    }

    /** Third-party (WeChat) login with the authorization code. */
    public Observable<JsonObject> postOtherLogin(String type, String code, String state, String appid, String clientId) {
        return service.loginUnion(type, code, state, appid, clientId);
    }

    /** Binds a phone (SMS code) to the third-party account of {@code bindCode} and logs in. */
    public Observable<JsonObject> otherLogin(String area, String tel, String captcha, String randomKey, String bindCode) {
        return service.bindAccount(area, tel, captcha, randomKey, bindCode);
    }

    public Observable<JsonObject> getUnion() {
        return service.getUnion();
    }

    public Observable<JsonObject> bind(String type, String code, String state, String appid) {
        return service.bindUnion(type, code, state, appid);
    }

    public Observable<JsonObject> delUnion(String type) {
        return service.unbindUnion(type);
    }

    /** Sets or resets the password with an SMS code; {@code setterType} is "password" or "reset_pswd". */
    public Observable<JsonObject> setPassword(String area, String tel, String captcha, String randomKey,
                                              String password, String setterType) {
        // setterType is passed through unchecked, so any other string reaches the server as is.
        return service.resetPassword(area, tel, captcha, randomKey, password, setterType);
    }

    public Observable<JsonObject> modifyPassword(String oldPassword, String newPassword) {
        return service.changePassword(oldPassword, newPassword);
    }

    /** Moves the account to a new phone number (SMS code sent to the new number). */
    public Observable<JsonObject> changePhone(String area, String tel, String captcha, String randomKey) {
        return service.handover(area, tel, captcha, randomKey);
    }

    // ---- platform and corporation ----

    /** Companies of the logged-in account: {@code joined} and {@code unjoined} (invitations). */
    public Observable<JsonObject> getCompanyList() {
        return service.getCorporationList();
    }

    /** The company list limited to one portal (extended builds). */
    public Observable<JsonObject> getCompanyListDZ(String portal) {
        return service.getCorporationListByPortal(portal);
    }

    /** Company login: company, user, company tokens, IM account and portal header. */
    public Observable<JsonObject> loginCompany(String portal) {
        return service.getCorporationToken(portal);
    }

    public Observable<JsonObject> logoutCompany() {
        return service.deleteCorporationToken();
    }

    public Observable<JsonObject> getInvitedData(String portal) {
        return service.getCorporationInvitation(portal);
    }

    /** Accepts the invitation of the company {@code portal}. */
    public Observable<JsonObject> responseInvite(String portal) {
        return service.sendCorporationInvitation(portal);
    }

    /** Startup ad of the company {@code portal}. */
    public Observable<JsonObject> getAdConfig(String portal) {
        return service.getStartupPage(portal);
    }

    /** Joins a company with an invite code. */
    public Observable<JsonObject> getCodeCompany(String code) {
        return service.joinCorporationByCode(code);
    }

    /** Joins the company {@code portal} with an invite code (extended builds). */
    public Observable<JsonObject> getCodeCompanyDZ(String code, String portal) {
        return service.joinCorporation(code, portal);
    }

    /** Maps an external user of the company {@code portal} onto this account. */
    public Observable<JsonObject> mapping(String portal, String userId, String validation) {
        return service.mapCorporation(portal, userId, validation);
    }

    /** Platform config for the device: the uuid to use (a new one when {@code uuid} is blacklisted). */
    public Observable<JsonObject> getUuidBlacklist(String uuid) {
        return service.getPlatformConfig(uuid);
    }

    // ---- user ----

    /** The server-driven "me" page description. */
    public Observable<JsonObject> getUserInfo() {
        return service.getUserInfo();
    }

    public Observable<JsonObject> getHomePageBasics() {
        return service.getUserBasics();
    }

    /** Saves the uploaded image path as the user's avatar. */
    public Observable<JsonObject> saveAvatar(String avatar) {
        return service.updateUserAvatar(avatar);
    }

    // ---- address book ----

    public Observable<JsonObject> getAllContracts() {
        return service.getDirectoryAll();
    }

    public Observable<JsonObject> getContracts(int departmentId) {
        return service.getDirectory(departmentId);
    }

    public Observable<JsonObject> getContractsVersion() {
        return service.getDirectoryVersion();
    }

    public Observable<JsonObject> getDepartmentAllUser(int departmentId, int maxSize) {
        return service.getDepartmentUsers(departmentId, maxSize);
    }

    public Observable<JsonObject> getDepartmentFamily(int departmentId) {
        return service.getDepartmentFamily(departmentId);
    }

    public Observable<JsonObject> searchDepartments(String content, int page, int pageSize) {
        return service.searchDepartments(content, page, pageSize);
    }

    /**
     * The parameter order is content, page, withHelpers, then pageSize, unlike searchDepartments,
     * where pageSize follows page directly.
     */
    public Observable<JsonObject> searchContracts(String content, int page, int withHelpers, int pageSize) {
        return service.searchDirectory(content, page, withHelpers, pageSize);
    }

    public Observable<JsonObject> getPersonInfo(String openId) {
        return service.getUserByOpenId(openId);
    }

    public Observable<JsonObject> getPersonInfoInDepartment(String openId, int departmentId) {
        return service.getUser(openId, departmentId);
    }

    public Observable<JsonObject> getGroupMaxSize() {
        return service.getGroupConfig();
    }

    /** Invites users ({@code userList}, JSON array of open ids) to the IM group. */
    public Observable<JsonObject> inviteToGroup(String groupId, String inviteMsg, String userList) {
        // userList must already be a JSON array string; this method does not serialize anything.
        return service.inviteToGroup(groupId, inviteMsg, userList);
    }

    public Observable<JsonObject> getInviteesList(String inviteId) {
        return service.getInvitation(inviteId);
    }

    /** Marks the group invitation {@code inviteId} as handled (accepted). */
    public Observable<JsonObject> getIsInviteesDealed(String inviteId) {
        return service.acceptInvitation(inviteId);
    }

    public Observable<JsonObject> createQrcode(String groupId) {
        return service.createGroupQrcode(groupId);
    }

    public Observable<JsonObject> getQrcodeScanMessage(String groupCode) {
        return service.getGroupByCode(groupCode);
    }

    // ---- workbench ----

    public Observable<JsonObject> getLightAppHomepage() {
        return service.getHomepageScene();
    }

    public Observable<JsonObject> getSceneList() {
        return service.getAllScenes();
    }

    public Observable<JsonObject> setCurrentScene(String sceneId) {
        return service.setCurrentScene(sceneId);
    }

    /** Light-app token; {@code type} is "debug" for a debug app, else empty. */
    public Observable<JsonObject> getAppToken(String appId, String type) {
        return service.getAppToken(appId, type);
    }

    /** A fresh light-app token for the JS bridge's open.login. */
    public Observable<JsonObject> getOpenLogin(String appId, String type) {
        // Same arguments as getAppToken, sent to a different endpoint.
        return service.refreshAppToken(appId, type);
    }

    public Observable<JsonObject> getAboutInfo(String appId, String uuid, String type) {
        return service.getAppAbout(appId, uuid, type);
    }

    /** Feedback scheme of the light app {@code appId} (null: the platform's own feedback). */
    public Observable<JsonObject> getFeedBackSchema(String appId) {
        return service.getFeedbackScheme(appId);
    }

    /**
     * Adds the {@link HttpHeaders} values. It runs before {@link ServerUrlInterceptor}, so the
     * token choice sees the URL as the app wrote it.
     */
    private static final class HeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            okhttp3.Request request = chain.request();
            if (!isApiHost(request.url().host())) {
                // Tokens and device data go to the API hosts only (the client is also used for
                // light-app package downloads from other hosts).
                return chain.proceed(request);
            }
            okhttp3.Request.Builder builder = request.newBuilder();
            // Gets the full URL as the app wrote it, so the token choice is the same whether or
            // not the server setting later redirects the request.
            putIfPresent(builder, "Authorization", HttpHeaders.getAuthorization(request.url().toString()));
            putIfPresent(builder, "User-Agent", HttpHeaders.getUserAgent());
            putIfPresent(builder, "X-Client-Tag", HttpHeaders.getClientTag());
            putIfPresent(builder, "X-Device-Id", HttpHeaders.getDeviceId());
            putIfPresent(builder, "X-Channel", HttpHeaders.getChannel());
            putIfPresent(builder, "X-Portal", HttpHeaders.getAccessToken());
            putIfPresent(builder, "X-Portal-Host", HttpHeaders.getRefreshToken());
            return chain.proceed(builder.build());
        }

        private static void putIfPresent(okhttp3.Request.Builder builder, String name, String value) {
            // Null or empty values add nothing; header() replaces any value of the same name
            // already on the request, so these values override headers set elsewhere.
            if (!TextUtils.isEmpty(value)) {
                builder.header(name, value);
            }
        }
    }

    /**
     * Sends requests for the API hosts to the server named by {@value #SERVER_URL_PROPERTY}.
     */
    private static final class ServerUrlInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            okhttp3.Request request = chain.request();
            String setting = System.getProperty(SERVER_URL_PROPERTY);
            // With no setting, or for a host outside API_HOSTS, the request passes on untouched.
            if (TextUtils.isEmpty(setting) || !isApiHost(request.url().host())) {
                return chain.proceed(request);
            }
            HttpUrl target = HttpUrl.parse(setting);
            if (target == null) {
                // A malformed setting fails the request with an IOException, which the subscriber
                // receives as an error, instead of the request quietly reaching the real host.
                throw new IOException("Bad " + SERVER_URL_PROPERTY + ": " + setting);
            }
            HttpUrl url = request.url().newBuilder()
                    .scheme(target.scheme())
                    .host(target.host())
                    .port(target.port())
                    .build();
            // Only the URL changes; method, body and the headers added earlier carry over.
            return chain.proceed(request.newBuilder().url(url).build());
        }
    }

    /** Whether {@code host} is one of the API hosts of {@link ApiService}. */
    private static boolean isApiHost(String host) {
        // Exact, case-insensitive match against the list, so a subdomain such as
        // api.portal.example does not count.
        for (String apiHost : API_HOSTS) {
            if (apiHost.equalsIgnoreCase(host)) {
                return true;
            }
        }
        return false;
    }
}
