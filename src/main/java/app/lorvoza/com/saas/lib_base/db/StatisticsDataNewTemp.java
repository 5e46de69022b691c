/*
 * Carries a statistics event ready for upload. Every field is set once by the constructor and only
 * read afterwards, since the class has no setters. The nested TempData holds the event payload,
 * and which of its fields are filled depends on which of its constructors was used. A reader must
 * therefore know the event id to know which getters return values and which return null.
 */
package app.lorvoza.com.saas.lib_base.db;

import java.io.Serializable;

/**
 * A statistics event in the shape it is uploaded in: the stored columns with the event data
 * unpacked into a {@link TempData} object instead of a JSON string. The field names are the keys
 * of the uploaded JSON.
 */
public class StatisticsDataNewTemp implements Serializable {

    /**
     * Fixed so serialized instances stay readable after the class is recompiled.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String version;
    private String timestamp;
    private String ip;
    private String longitude;
    private String latitude;
    private String uuid;
    private String ua;
    private String open_id;
    /**
     * An object rather than a JSON string as in StatisticsDataNew, so the upload nests it under
     * the data key instead of carrying escaped text.
     */
    private TempData data;

    public StatisticsDataNewTemp(String id, String version, String timestamp, String ip, String longitude,
                                 String latitude, String uuid, String ua, String open_id, TempData data) {
        this.id = id;
        this.version = version;
        this.timestamp = timestamp;
        this.ip = ip;
        this.longitude = longitude;
        this.latitude = latitude;
        this.uuid = uuid;
        this.ua = ua;
        this.open_id = open_id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    /**
     * The event time; uploaded rows are deleted from the database by it.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public String getIp() {
        return ip;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUA() {
        return ua;
    }

    public String getOpen_id() {
        return open_id;
    }

    public TempData getData() {
        return data;
    }

    /**
     * The data of one event. Each constructor fills the fields of one kind of event and leaves
     * the others null: company login (10000), SMS code (10001), registration (10002), app to
     * foreground or background (10003, 10004), light app start (10005) and quit (10006).
     */
    public static class TempData implements Serializable {

        /**
         * Fixed for the same reason as in the outer class.
         */
        private static final long serialVersionUID = 1L;

        /**
         * The event id, set for the events whose data carries it (10003 to 10006).
         */
        private String event;
        /**
         * Set by the login, SMS code and registration constructors.
         */
        private String phone;
        /**
         * Set by the login and foreground/background constructors; null for the others.
         */
        private String open_id;
        private String username;
        /**
         * Login type, passed through as the caller gives it; only the login constructor sets it.
         */
        private String longintype;
        private String codetype;
        /**
         * Set by the light app start and quit constructors.
         */
        private String appid;
        private String url;
        /**
         * Only the light app start constructor sets this, together with referappid.
         */
        private String scene;
        private String referappid;

        /**
         * Company login (10000).
         */
        public TempData(String phone, String open_id, String username, String longintype) {
            this.phone = phone;
            this.open_id = open_id;
            this.username = username;
            this.longintype = longintype;
        }

        /**
         * SMS code request (10001); codetype 0 is login and 1 registration.
         */
        public TempData(String phone, String codetype) {
            this.phone = phone;
            this.codetype = codetype;
        }

        /**
         * Registration (10002).
         */
        public TempData(String phone) {
            this.phone = phone;
        }

        /**
         * App to foreground (10003) or background (10004) for the user open_id.
         */
        public TempData(int event, String open_id) {
            // Only this constructor takes the event as an int, storing its decimal text, so 10003
            // becomes "10003"; the light app constructors receive it as a string already.
            this.event = String.valueOf(event);
            this.open_id = open_id;
        }

        /**
         * Light app start (10005) in a scene, possibly referred by another light app.
         */
        public TempData(String event, String appid, String url, String scene, String referappid) {
            // Takes five strings, so overload resolution tells it from the three-string quit
            // constructor and the two-string SMS constructor by argument count alone.
            this.event = event;
            this.appid = appid;
            this.url = url;
            this.scene = scene;
            this.referappid = referappid;
        }

        /**
         * Light app quit (10006).
         */
        public TempData(String event, String appid, String url) {
            // Fills the same fields as the start constructor minus scene and referappid, which
            // stay null.
            this.event = event;
            this.appid = appid;
            this.url = url;
        }

        public String getEvent() {
            return event;
        }

        public String getPhone() {
            return phone;
        }

        public String getOpen_id() {
            return open_id;
        }

        public String getUsername() {
            return username;
        }

        public String getLongintype() {
            return longintype;
        }

        public String getCodetype() {
            return codetype;
        }

        public String getAppid() {
            return appid;
        }

        public String getUrl() {
            return url;
        }

        public String getScene() {
            return scene;
        }

        public String getReferappid() {
            return referappid;
        }
    }
}
