/*
 * Builds tracking events and hands them to database helpers, which store them for later upload.
 * Each event method wraps its arguments in a small Serializable payload class and converts that to
 * JSON. It then packs the JSON into a StatisticsDataNew together with a fixed event key from
 * "10000" to "10007", a version, an adjusted timestamp and context: IP, location, device UUID,
 * user agent and company open id. Events 10000 to 10006 go to StatisticsDBHelper. The light-app
 * log event 10007 goes to StatisticsEppLogDBHelper and returns its save result. Until setIp,
 * setLongitude, setLatitude and setTimestamp are called, the IP and location are null and
 * timestamps follow the local clock. One instance is held by the nested Inner class.
 */
package app.lorvoza.com.saas.lib_base.db;

import android.text.TextUtils;

import com.google.gson.JsonElement;

import java.io.Serializable;

import unnamed.JsonUtil;
import unnamed.SpUtils;
import unnamed.HttpHeaders;
import unnamed.UuidStorage;

/**
 * 数据统计工具
 */
public class StatisticsUtil {

    /**
     * Set through setLongitude and copied into every later event until replaced; latitude and ip
     * below behave the same way.
     */
    private String longitude;

    private String latitude;

    private String timestamp;

    /**
     * Milliseconds to add to the local clock to get the reference time; 0 until setTimestamp is
     * called.
     */
    private long timestampdif;

    private String ip;


    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * timestamp must be a decimal count of milliseconds, otherwise Long.parseLong throws; the
     * string field is already assigned by then, but the offset keeps its old value. Example:
     * "1000500" given while the local clock reads 1000000 sets the offset to 500.
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        setTimestampdif(Long.parseLong(timestamp) - System.currentTimeMillis());
    }

    public void setTimestampdif(long timestampdif) {
        this.timestampdif = timestampdif;
    }

    private StatisticsUtil() {
    }

    /**
     * The holder class, and with it the instance, is initialized on the first call, and JVM class
     * initialization yields a single instance across threads.
     */
    public static StatisticsUtil getInstance() {
        return Inner.sStatisticsUtil;
    }

    /**
     * Example: with offset 500 and local clock 2000000, this returns "2000500", so events keep
     * following the reference clock as local time advances.
     */
    private String getTimestamp() {
        return String.valueOf(this.timestampdif + System.currentTimeMillis());
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    private String getIp() {
        return ip;
    }

    private String getLongitude() {
        return longitude;
    }

    private String getLatitude() {
        return latitude;
    }

    /**
     * Unlike IP and location, the UUID, user agent and open id are fetched again for every event
     * instead of being cached here.
     */
    private String getUuid() {
        return UuidStorage.readUuid();
    }

    private String getUa() {
        return HttpHeaders.getUserAgent();
    }

    private String getOpenId() {
        return SpUtils.getCompanyOpenId();
    }

    /**
     * 登陆企业
     */
    public void loginCompany(String phone, String open_id, String username, String longintype) {
        // Event key 10000. The open_id argument goes only into the JSON payload, while the row's
        // open id comes from getOpenId, so the two can differ.
        Login login = new Login(phone, open_id, username, longintype);
        //转换json
        String json = JsonUtil.toJson2(login);
        StatisticsDataNew statisticsData = new StatisticsDataNew("10000",
                getVersion(), getTimestamp(), getIp(), getLongitude(), getLatitude(),
                getUuid(), getUa(), getOpenId(), json);
        StatisticsDBHelper.getInstance().save(statisticsData);
    }

    /**
     * 验证码
     *
     * @param phone    手机号
     * @param codeType 验证码类型
     */
    public void verifyCode(String phone, String codeType) {
        // Event key 10001, with the phone and code type as payload.
        VerifyCode verifyCode = new VerifyCode(phone, codeType);
        String json = JsonUtil.toJson2(verifyCode);
        StatisticsDataNew statisticsData = new StatisticsDataNew("10001",
                getVersion(), getTimestamp(), getIp(), getLongitude(), getLatitude(),
                getUuid(), getUa(), getOpenId(), json);
        StatisticsDBHelper.getInstance().save(statisticsData);
    }

    /**
     * 注册 手机号
     */
    public void register(String phone) {
        // Event key 10002, with only the phone in the payload.
        Register register = new Register(phone);
        String json = JsonUtil.toJson2(register);
        StatisticsDataNew statisticsData = new StatisticsDataNew("10002",
                getVersion(), getTimestamp(), getIp(), getLongitude(), getLatitude(),
                getUuid(), getUa(), getOpenId(), json);
        StatisticsDBHelper.getInstance().save(statisticsData);
    }

    /**
     * app到前台
     *
     * @param open_id 用户id
     */
    public void appForeground(String open_id) {
        // Event key 10003; as with login, the open_id argument appears only inside the payload.
        AppForeground appForeground = new AppForeground(open_id);
        String json = JsonUtil.toJson2(appForeground);
        StatisticsDataNew statisticsData = new StatisticsDataNew("10003",
                getVersion(), getTimestamp(), getIp(), getLongitude(), getLatitude(),
                getUuid(), getUa(), getOpenId(), json);
        StatisticsDBHelper.getInstance().save(statisticsData);
    }

    /**
     * app到后台
     *
     * @param open_id 用户id
     */
    public void appBackground(String open_id) {
        // Event key 10004, built the same way as the foreground event.
        AppBackground appBackground = new AppBackground(open_id);
        String json = JsonUtil.toJson2(appBackground);
        StatisticsDataNew statisticsData = new StatisticsDataNew("10004",
                getVersion(), getTimestamp(), getIp(), getLongitude(), getLatitude(),
                getUuid(), getUa(), getOpenId(), json);
        StatisticsDBHelper.getInstance().save(statisticsData);
    }

    /**
     * 启动轻应用
     */
    public void lightAppStart(String appid, String url, String sence, String referappid, String deviceuuid) {
        // Event key 10005; the sence argument fills the payload's scene field.
        LightAppStart lightAppStart = new LightAppStart(appid, url, sence, referappid);
        String json = JsonUtil.toJson2(lightAppStart);
        StatisticsDataNew statisticsData = new StatisticsDataNew("10005",
                getVersion(), getTimestamp(), getIp(), getLongitude(), getLatitude(),
                getUuid(), getUa(), getOpenId(), json);
        StatisticsDBHelper.getInstance().save(statisticsData);
    }

    /**
     * 退出轻应用
     */
    public void lightAppQuit(String appid, String url) {
        // Event key 10006, stored through the same helper as the other app events.
        LightAppQuit lightAppStart = new LightAppQuit(appid, url);
        String json = JsonUtil.toJson2(lightAppStart);
        StatisticsDataNew statisticsData = new StatisticsDataNew("10006",
                getVersion(), getTimestamp(), getIp(), getLongitude(), getLatitude(),
                getUuid(), getUa(), getOpenId(), json);
        StatisticsDBHelper.getInstance().save(statisticsData);
    }

    /**
     * 轻应用埋点统计
     */
    public boolean lightAppLog(String appid, String referappid, String url, String referurl, int event, String version, JsonElement extra) {
        // Null or empty referrer id, URL and referrer URL become "", so these payload fields are
        // empty strings rather than null; appid and extra are passed on as given.
        referappid = TextUtils.isEmpty(referappid) ? "" : referappid;
        String valueurl = TextUtils.isEmpty(url) ? "" : url;
        String valuereferurl = TextUtils.isEmpty(referurl) ? "" : referurl;
        LightAppLogData lightAppLogData = new LightAppLogData(appid, referappid, valueurl, valuereferurl, event, version, extra);
        String json = JsonUtil.toJson2(lightAppLogData);
        // Event key 10007 takes the caller's version instead of getVersion(). It is saved through
        // StatisticsEppLogDBHelper, whose save can start an upload once 40 rows are stored, and
        // its result tells the caller whether the insert succeeded.
        StatisticsDataNew statisticsData = new StatisticsDataNew("10007",
                version, getTimestamp(), getIp(), getLongitude(), getLatitude(),
                getUuid(), getUa(), getOpenId(), json);
        return StatisticsEppLogDBHelper.getInstance().save(statisticsData);
    }


    /**
     * Fixed version recorded on events 10000 to 10006.
     */
    private String getVersion() {
        return "1.0";
    }


    /**
     * Holder whose static field is built when the class is first used by getInstance.
     */
    static class Inner {
        private static StatisticsUtil sStatisticsUtil = new StatisticsUtil();

        private Inner() {
        }

    }

    /**
     * 注册
     */
    public static class Register implements Serializable {

        //手机号
        String phone;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        /**
         * Payload of event 10002; its fields become the JSON handed to StatisticsDataNew.
         */
        public Register(String phone) {
            this.phone = phone;
        }
    }

    /**
     * 验证码
     */

    public static class VerifyCode implements Serializable {
        //手机号
        String phone;
        //验证码类型
        String codetype;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getCodetype() {
            return codetype;
        }

        public void setCodetype(String codetype) {
            this.codetype = codetype;
        }

        /**
         * Payload of event 10001, carrying the phone and the code type.
         */
        public VerifyCode(String phone, String codetype) {
            this.phone = phone;
            this.codetype = codetype;
        }
    }

    /**
     * 登陆企业
     */
    public static class Login implements Serializable {
        //手机号
        String phone;
        //openid
        String open_id;
        //用户名
        String username;
        //登陆方法类型
        String longintype;

        /**
         * Payload of event 10000; the field name longintype is used as it stands, so it is also
         * the key written into the JSON.
         */
        public Login(String phone, String open_id, String username, String longintype) {
            this.phone = phone;
            this.open_id = open_id;
            this.username = username;
            this.longintype = longintype;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getOpen_id() {
            return open_id;
        }

        public void setOpen_id(String open_id) {
            this.open_id = open_id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getLongintype() {
            return longintype;
        }

        public void setLongintype(String longintype) {
            this.longintype = longintype;
        }
    }

    /**
     * 退出轻应用
     */
    public static class LightAppQuit implements Serializable {
        //轻应用id
        String appid;
        //轻应用url
        String url;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Payload of event 10006, carrying the light app's id and URL.
         */
        public LightAppQuit(String appid, String url) {
            this.appid = appid;
            this.url = url;
        }
    }

    public static class AppForeground implements Serializable {
        //用户_id
        String open_id;

        public String getOpen_id() {
            return open_id;
        }

        public void setOpen_id(String open_id) {
            this.open_id = open_id;
        }

        /**
         * Payload of event 10003, carrying only the open id passed by the caller.
         */
        public AppForeground(String open_id) {
            this.open_id = open_id;
        }
    }

    public static class AppBackground implements Serializable {
        String open_id;

        public String getOpen_id() {
            return open_id;
        }

        public void setOpen_id(String open_id) {
            this.open_id = open_id;
        }

        /**
         * Payload of event 10004, carrying only the open id passed by the caller.
         */
        public AppBackground(String open_id) {
            this.open_id = open_id;
        }
    }

    public static class LightAppStart implements Serializable {
        //轻应用id
        String appid;
        //轻应用url
        String url;
        //轻应用场景
        String scene;
        //引流轻应用id
        String referappid;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getScene() {
            return scene;
        }

        public void setScene(String scene) {
            this.scene = scene;
        }

        public String getReferappid() {
            return referappid;
        }

        public void setReferappid(String referappid) {
            this.referappid = referappid;
        }

        /**
         * Payload of event 10005; scene is filled from the caller's sence argument.
         */
        public LightAppStart(String appid, String url, String scene, String referappid) {
            this.appid = appid;
            this.url = url;
            this.scene = scene;
            this.referappid = referappid;
        }
    }

    public static class LightAppLogData implements Serializable {
        //轻应用id
        String appid;
        //引流轻应用id
        String referappid;
        //轻应用url
        String url;
        //引流url
        String referurl;
        //事件key
        int event;
        //事件值
        JsonElement extra;

        /**
         * Payload of event 10007. extra is kept as a JsonElement, so JSON supplied by the caller
         * can be carried inside the payload.
         */
        public LightAppLogData(String appid, String referappid, String url, String referurl, int event, String version, JsonElement extra) {
            this.appid = appid;
            this.referappid = referappid;
            this.url = url;
            this.referurl = referurl;
            this.event = event;
            this.extra = extra;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getReferappid() {
            return referappid;
        }

        public void setReferappid(String referappid) {
            this.referappid = referappid;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getReferurl() {
            return referurl;
        }

        public void setReferurl(String referurl) {
            this.referurl = referurl;
        }

        public int getEvent() {
            return event;
        }

        public void setEvent(int event) {
            this.event = event;
        }

        public JsonElement getExtra() {
            return extra;
        }

        public void setExtra(JsonElement extra) {
            this.extra = extra;
        }
    }
}
