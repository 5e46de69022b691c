/*
 * Carries one light app log event for upload. Every field is set once in the constructor, and
 * there are no setters. The outer fields mirror those of the other upload types, while TempData
 * holds what the light app reported. Its extra field is a Gson JsonElement, so any JSON value the
 * light app supplied passes through without being mapped to a fixed class.
 */
package app.lorvoza.com.saas.lib_base.db;

import com.google.gson.JsonElement;

import java.io.Serializable;

/**
 * A light app log event (10007) in the shape it is uploaded in. Unlike the other events its
 * version is the light app's own version, sent as a number.
 */
public class StatisticsEppLogData implements Serializable {

    /**
     * Fixed so serialized instances stay readable after the class is recompiled.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * An int here, so it is written as a JSON number, while the other event types write version as
     * a string.
     */
    private int version;
    private String timestamp;
    private String ip;
    private String longitude;
    private String latitude;
    private String uuid;
    private String ua;
    private String open_id;
    private TempData data;

    public StatisticsEppLogData(String id, int version, String timestamp, String ip, String longitude,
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

    public int getVersion() {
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
     * What the light app logged: the app and the app that referred to it, the page and the
     * referring page, the event key and the event's value as the light app gave it.
     */
    public static class TempData implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Kept apart from the outer id, which names the event kind (10007).
         */
        private String id;
        private String appid;
        private String referappid;
        private String url;
        private String referurl;
        /**
         * An int event key, whereas StatisticsDataNewTemp.TempData keeps its event as a string.
         */
        private int event;
        /**
         * Any JSON value (object, array, primitive or JSON null), kept as parsed; its shape is not
         * checked here.
         */
        private JsonElement extra;

        public TempData(String id, String appid, String referappid, String url, String referurl,
                        int event, JsonElement extra) {
            this.id = id;
            this.appid = appid;
            this.referappid = referappid;
            this.url = url;
            this.referurl = referurl;
            this.event = event;
            this.extra = extra;
        }

        public String getId() {
            return id;
        }

        public String getAppid() {
            return appid;
        }

        public String getReferappid() {
            return referappid;
        }

        public String getUrl() {
            return url;
        }

        public String getReferurl() {
            return referurl;
        }

        public int getEvent() {
            return event;
        }

        public JsonElement getExtra() {
            return extra;
        }
    }
}
