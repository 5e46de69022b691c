/*
 * Holds one stored statistics event as ten strings. The event's own payload stays as raw JSON text
 * in data and is not parsed here. Either the full constructor fills every field at once, or the
 * no-arg constructor starts with all fields null and the setters fill them one by one.
 */
package app.lorvoza.com.saas.lib_base.db;

import java.io.Serializable;

/**
 * One recorded statistics event as it is stored: the event id (10000 to 10007), the version, the
 * time, where and on which device it happened, the company open id, and the event's own data as a
 * JSON string. The statistics tables keep one column per field plus this whole object as JSON.
 */
public class StatisticsDataNew implements Serializable {

    /**
     * A fixed serial version lets instances written by Java serialization be read back after the
     * class is recompiled; changing it makes earlier serialized objects unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Has no setter, so it stays null unless the ten-argument constructor sets it.
     */
    private String version;
    private String timestamp;
    private String ip;
    private String longitude;
    private String latitude;
    private String uuid;
    /**
     * Like version, this has no setter and is set only through the constructor.
     */
    private String ua;
    private String open_id;
    /**
     * Raw JSON text; StatisticsDataNewTemp carries this payload parsed into a TempData object
     * instead.
     */
    private String data;

    public StatisticsDataNew() {
    }

    public StatisticsDataNew(String id, String version, String timestamp, String ip, String longitude,
                             String latitude, String uuid, String ua, String open_id, String data) {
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

    public void setId(String id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * The user agent of the device.
     */
    public String getUA() {
        return ua;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    /**
     * The event's own data, a JSON string whose shape depends on the event id.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
