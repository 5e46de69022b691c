/*
 * Seven string fields gathered into one object, sent as the value of StorageItem3 inside
 * StorageBean3. Every field is text, including resolution, so numbers arrive as strings.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;

/**
 * The device description the page reads as storage key "device" in slot "system".
 */
public class DeviceInfo implements Serializable {

    /**
     * No field has a default, so one that is never set reaches the page as null.
     */
    private String systemVersion;
    private String modelName;
    /** Screen size as width*height. */
    private String resolution;
    /** The app-wide device uuid kept by UuidStorage. */
    private String uuid;
    private String mac;
    /**
     * mac and imei are plain text as given; nothing here formats them.
     */
    private String imei;
    /** The build environment (manifest ENV). */
    private String environment;

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }
}
