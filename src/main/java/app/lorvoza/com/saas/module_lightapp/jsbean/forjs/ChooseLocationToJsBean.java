/*
 * Extends ResultBean with a res body for the picked place. DataBean carries the place as four
 * strings; the matching request is ChooseLocationBean in the result package.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.forjs;

import app.lorvoza.com.saas.module_lightapp.jsbean.result.ResultBean;
import java.io.Serializable;

/**
 * Answer of device.chooseLocation: the place the user picked (err 0) or err 5 when cancelled.
 */
public class ChooseLocationToJsBean extends ResultBean {

    private DataBean res;

    public DataBean getRes() {
        return res;
    }

    public void setRes(DataBean res) {
        this.res = res;
    }

    /**
     * The picked place: name, address and coordinates (decimal degrees as text).
     */
    public static class DataBean implements Serializable {

        private String name;
        private String address;
        /**
         * Kept as text, so no rounding happens here; a value such as 31.2304 reaches the page as
         * that same string.
         */
        private String latitude;
        /**
         * Same form as latitude; the two are set separately, and nothing here pairs or checks
         * them.
         */
        private String longitude;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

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
    }
}
