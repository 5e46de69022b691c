/*
 * Describes a map request read from the page. Coordinates and zoom are all kept as text, so
 * parsing and range checks happen wherever the values are read.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;

/**
 * Request of device.openLocation: the point to show (decimal degrees as text; both empty shows the
 * device position) and the zoom level (3 to 19).
 */
public class OpenMapBean implements Serializable {

    private String latitude;
    private String longitude;
    /** Map zoom level; 12 is used when it is outside 3..19. */
    private String scale = "12";

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * The field starts as "12", so this returns that text when the request leaves the scale out.
     */
    public String getScale() {
        return scale;
    }
}
