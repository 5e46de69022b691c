/*
 * Declares the remote endpoints the app calls as a Retrofit interface, whose implementation
 * Retrofit generates at runtime. The endpoints cover passport login, binding and password flows,
 * SMS captcha, the address book of departments, users and groups, corporation membership and
 * tokens, workbench apps and scenes, platform version and config, and two log collectors. Every
 * method returns an RxJava 1 Observable of a Gson JsonObject, so the request is sent only when a
 * caller subscribes. Callers then read whatever fields they need from the raw JSON, since no
 * response types are modelled here. Form methods send their @Field values as a url-encoded body,
 * while GET and DELETE methods put their arguments in the query string.
 */
package unnamed;

import com.google.gson.JsonObject;

import okhttp3.RequestBody;
import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Every path is a full absolute URL, so Retrofit ignores the base URL of the Retrofit instance for
 * these calls, and changing a host means editing each annotation. Two hosts are used: the log host
 * for uploadLog, uploadBleedingLog and getIp, and the portal host for everything else.
 */
public interface ApiService {

    /**
     * Same URL as loginUnion (POST) and unbindUnion (DELETE); only the HTTP method tells these
     * three operations apart, so keep them in sync if the path changes.
     */
    @GET("https://portal.example/api/passport/union")
    Observable<JsonObject> getUnion();

    /**
     * department_id is a primitive int, so it is always sent, even as 0; getDirectoryAll hits the
     * same endpoint with no query at all.
     */
    @GET("https://portal.example/api/address/directory/get")
    Observable<JsonObject> getDirectory(
            @Query("department_id") int department_id
    );


    /**
     * Both parameters are primitive ints and always appear in the query string, including when
     * they are zero.
     */
    @GET("https://portal.example/api/address/department/users")
    Observable<JsonObject> getDepartmentUsers(
            @Query("department_id") int department_id,
            @Query("max_size") int max_size
    );

    /**
     * 日志接口
     * @param body {@link RequestBody}
     * @return {@link Observable}
     */
    @POST("https://logs.example/logstash/collector")
    Observable<JsonObject> uploadLog(@Body RequestBody body);


    /**
     * The part name carries extra quoted text so that the Content-Disposition header gains a
     * filename parameter, and the server sees a file part named avatar.png. The part's media type
     * is whatever the caller gave the RequestBody.
     */
    @Multipart
    @POST("https://portal.example/api/corporation/upload/image")
    Observable<JsonObject> uploadAvatarImage(
            @Part("source") RequestBody source,
            @Part("file\"; filename=\"avatar.png\"") RequestBody file
    );

    @FormUrlEncoded
    @POST("https://portal.example/api/passport/logout")
    Observable<JsonObject> logout(
            @Field("access_token") String access_token
    );

    @FormUrlEncoded
    @POST("https://portal.example/api/address/department/search")
    Observable<JsonObject> searchDepartments(
            @Field("content") String content,
            @Field("page") int page,
            @Field("page_size") int page_size
    );

    /**
     * with_helpers is an int passed through unchanged, next to the same content, page and
     * page_size fields that searchDepartments sends.
     */
    @FormUrlEncoded
    @POST("https://portal.example/api/address/directory/search")
    Observable<JsonObject> searchDirectory(
            @Field("content") String content,
            @Field("page") int page,
            @Field("with_helpers") int with_helpers,
            @Field("page_size") int page_size
    );



    /**
     * department_id is a boxed Integer, so a caller may pass null, and Retrofit then leaves that
     * query parameter out; getUserByOpenId sends the open_id-only form directly.
     */
    @GET("https://portal.example/api/address/user/get")
    Observable<JsonObject> getUser(
            @Query("open_id") String open_id,
            @Query("department_id") Integer department_id
    );

    /**
     * Same path as resetPassword, which uses PUT and takes the captcha fields instead of the old
     * password.
     */
    @FormUrlEncoded
    @POST("https://portal.example/api/passport/password")
    Observable<JsonObject> changePassword(
            @Field("old_pswd") String old_pswd,
            @Field("new_pswd") String new_pswd
    );

    @FormUrlEncoded
    @POST("https://portal.example/api/platform/corporation/mapping")
    Observable<JsonObject> mapCorporation(
            @Field("portal") String portal,
            @Field("user_id") String user_id,
            @Field("validation") String validation
    );

    /**
     * Shares the area, tel, captcha and random_key fields with register, bindAccount, handover and
     * resetPassword; loginWithPassword takes a password instead of the captcha pair.
     */
    @FormUrlEncoded
    @POST("https://portal.example/api/passport/login")
    Observable<JsonObject> login(
            @Field("area") String area,
            @Field("tel") String tel,
            @Field("captcha") String captcha,
            @Field("random_key") String random_key
    );

    /**
     * The same four fields as login, plus bind_code.
     */
    @FormUrlEncoded
    @POST("https://portal.example/api/passport/binding")
    Observable<JsonObject> bindAccount(
            @Field("area") String area,
            @Field("tel") String tel,
            @Field("captcha") String captcha,
            @Field("random_key") String random_key,
            @Field("bind_code") String bind_code
    );

    /**
     * PUT on the password path; setter_type is forwarded as a plain string without interpretation.
     */
    @FormUrlEncoded
    @PUT("https://portal.example/api/passport/password")
    Observable<JsonObject> resetPassword(
            @Field("area") String area,
            @Field("tel") String tel,
            @Field("captcha") String captcha,
            @Field("random_key") String random_key,
            @Field("password") String password,
            @Field("setter_type") String setter_type
    );

    @GET("https://portal.example/api/sms/area")
    Observable<JsonObject> getSmsAreas();

    @GET("https://portal.example/api/address/department/family")
    Observable<JsonObject> getDepartmentFamily(
            @Query("department_id") int department_id
    );


    /**
     * 日志接口
     * @param body {@link RequestBody}
     * @return {@link Observable}
     */
    @POST("https://logs.example/logstash/bleeding")
    Observable<JsonObject> uploadBleedingLog(@Body RequestBody body);

    @FormUrlEncoded
    @POST("https://portal.example/api/passport/access_token")
    Observable<JsonObject> getAccessToken(
            @Field("login_code") String login_code
    );

    /**
     * Same endpoint as joinCorporationByCode; this variant also sends the portal.
     */
    @FormUrlEncoded
    @POST("https://portal.example/api/platform/corporation/employment")
    Observable<JsonObject> joinCorporation(
            @Field("code") String code,
            @Field("portal") String portal
    );


    /**
     * The password is sent exactly as the caller supplies it; nothing here transforms it.
     */
    @FormUrlEncoded
    @POST("https://portal.example/api/passport/pswd_login")
    Observable<JsonObject> loginWithPassword(
            @Field("area") String area,
            @Field("tel") String tel,
            @Field("password") String password
    );


    /**
     * Takes the same type, code, state and appid as loginUnion, without ClientId.
     */
    @FormUrlEncoded
    @POST("https://portal.example/api/passport/union_bind")
    Observable<JsonObject> bindUnion(
        @Field("type") String type,
        @Field("code") String code,
        @Field("state") String state,
        @Field("appid") String appid
    );

    /**
     * The last form key is the capitalised ClientId, unlike the snake_case keys elsewhere, and the
     * server receives it under exactly that name.
     */
    @FormUrlEncoded
    @POST("https://portal.example/api/passport/union")
    Observable<JsonObject> loginUnion(
            @Field("type") String type,
            @Field("code") String code,
            @Field("state") String state,
            @Field("appid") String appid,
            @Field("ClientId") String clientId
    );

    @GET("https://portal.example/api/corporation/user/info")
    Observable<JsonObject> getUserInfo();

    @HTTP(method = "DELETE", path = "https://portal.example/api/passport/union")
    Observable<JsonObject> unbindUnion(
            @Query("type") String type
    );


    /**
     * Sends both channel and portal; getVersionByChannel sends channel alone to the same URL.
     */
    @GET("https://portal.example/api/platform/platform/version")
    Observable<JsonObject> getPlatformVersion(
            @Query("channel") String channel,
            @Query("portal") String portal
    );

    /**
     * A GET whose area and tel go in the query string, unlike the form bodies used by the other
     * passport calls that take them.
     */
    @GET("https://portal.example/api/passport/salt")
    Observable<JsonObject> getSalt(
            @Query("salt_type") String salt_type,
            @Query("area") String area,
            @Query("tel") String tel
    );

    @FormUrlEncoded
    @POST("https://portal.example/api/passport/register")
    Observable<JsonObject> register(
            @Field("area") String area,
            @Field("tel") String tel,
            @Field("captcha") String captcha,
            @Field("random_key") String random_key
    );

    @GET("https://portal.example/api/corporation/user/basics")
    Observable<JsonObject> getUserBasics();

    @FormUrlEncoded
    @POST("https://portal.example/api/corporation/user/update")
    Observable<JsonObject> updateUserAvatar(
            @Field("avatar") String avatar
    );

    /**
     * Sends the same method, URL and fields as refreshAppToken.
     */
    @FormUrlEncoded
    @POST("https://portal.example/api/workbench/lapp/token")
    Observable<JsonObject> getAppToken(
            @Field("app_id") String app_id,
            @Field("type") String type
    );

    @FormUrlEncoded
    @POST("https://portal.example/api/sms/captcha")
    Observable<JsonObject> sendCaptcha(
            @Field("area") String area,
            @Field("tel") String tel,
            @Field("msg_type") String msg_type
    );

    @FormUrlEncoded
    @POST("https://portal.example/api/passport/handover")
    Observable<JsonObject> handover(
            @Field("area") String area,
            @Field("tel") String tel,
            @Field("captcha") String captcha,
            @Field("random_key") String random_key
    );

    @GET("https://portal.example/api/platform/corporation/list")
    Observable<JsonObject> getCorporationList();

    /**
     * Same URL as getCorporationList, with a portal value added to the query.
     */
    @GET("https://portal.example/api/platform/corporation/list")
    Observable<JsonObject> getCorporationListByPortal(
            @Query("portal") String portal
    );

    @FormUrlEncoded
    @POST("https://portal.example/api/workbench/lapp/token")
    Observable<JsonObject> refreshAppToken(
            @Field("app_id") String app_id,
            @Field("type") String type
    );

    /**
     * All three query values are strings, and Retrofit leaves any null one out of the URL.
     */
    @GET("https://portal.example/api/workbench/lapp/about")
    Observable<JsonObject> getAppAbout(
            @Query("app_id") String app_id,
            @Query("uuid") String uuid,
            @Query("type") String type
    );

    @DELETE("https://portal.example/api/corporation/corporation/token")
    Observable<JsonObject> deleteCorporationToken();

    @GET("https://portal.example/api/platform/platform/config")
    Observable<JsonObject> getPlatformConfig(
            @Query("uuid") String uuid
    );

    /**
     * user_list is a single string, so the caller must serialise any list before passing it in.
     */
    @FormUrlEncoded
    @POST("https://portal.example/api/address/group/invitation")
    Observable<JsonObject> inviteToGroup(
            @Field("group_id") String group_id,
            @Field("invite_msg") String invite_msg,
            @Field("user_list") String user_list
    );

    /**
     * Same endpoint as getDirectory, without department_id.
     */
    @GET("https://portal.example/api/address/directory/get")
    Observable<JsonObject> getDirectoryAll();

    @FormUrlEncoded
    @POST("https://portal.example/api/platform/corporation/token")
    Observable<JsonObject> getCorporationToken(
            @Field("portal") String portal
    );

    @GET("https://portal.example/api/address/group/config")
    Observable<JsonObject> getGroupConfig();

    /**
     * Same endpoint as joinCorporation, without portal.
     */
    @FormUrlEncoded
    @POST("https://portal.example/api/platform/corporation/employment")
    Observable<JsonObject> joinCorporationByCode(
            @Field("code") String code
    );

    @GET("https://portal.example/api/address/directory/version")
    Observable<JsonObject> getDirectoryVersion();

    @GET("https://portal.example/api/platform/corporation/invitation")
    Observable<JsonObject> getCorporationInvitation(
            @Query("portal") String portal
    );

    @GET("https://portal.example/api/workbench/scene/homepage")
    Observable<JsonObject> getHomepageScene();

    /**
     * Same path as getCorporationInvitation, but this is a POST with portal in the form body
     * rather than a GET with portal in the query.
     */
    @FormUrlEncoded
    @POST("https://portal.example/api/platform/corporation/invitation")
    Observable<JsonObject> sendCorporationInvitation(
            @Field("portal") String portal
    );

    @GET("https://portal.example/api/workbench/scene/all")
    Observable<JsonObject> getAllScenes();

    @GET("https://portal.example/api/platform/corporation/startup_page")
    Observable<JsonObject> getStartupPage(
        @Query("portal") String portal
    );

    /**
     * Goes to the log host rather than the portal host.
     */
    @GET("https://logs.example/logstash/ip")
    Observable<JsonObject> getIp();

    /**
     * Same endpoint as getUser, sending only open_id.
     */
    @GET("https://portal.example/api/address/user/get")
    Observable<JsonObject> getUserByOpenId(
        @Query("open_id") String open_id
    );

    /**
     * Same endpoint as getPlatformVersion, sending only channel.
     */
    @GET("https://portal.example/api/platform/platform/version")
    Observable<JsonObject> getVersionByChannel(
        @Query("channel") String channel
    );

    @FormUrlEncoded
    @POST("https://portal.example/api/workbench/scene/current")
    Observable<JsonObject> setCurrentScene(
        @Field("scene_id") String scene_id
    );

    @FormUrlEncoded
    @POST("https://portal.example/api/address/group/qrcode")
    Observable<JsonObject> createGroupQrcode(
        @Field("group_id") String group_id
    );

    /**
     * Same path as createGroupQrcode, but a GET keyed by group_code instead of a POST keyed by
     * group_id.
     */
    @GET("https://portal.example/api/address/group/qrcode")
    Observable<JsonObject> getGroupByCode(
        @Query("group_code") String group_code
    );

    @GET("https://portal.example/api/address/group/invitation")
    Observable<JsonObject> getInvitation(
        @Query("invite_id") String invite_id
    );

    /**
     * Shares its path with getInvitation and inviteToGroup; the PUT method with invite_id in the
     * form body is what sets it apart.
     */
    @FormUrlEncoded
    @PUT("https://portal.example/api/address/group/invitation")
    Observable<JsonObject> acceptInvitation(
        @Field("invite_id") String invite_id
    );

    @GET("https://portal.example/api/workbench/feedback/scheme")
    Observable<JsonObject> getFeedbackScheme(
        @Query("app_id") String app_id
    );


}
