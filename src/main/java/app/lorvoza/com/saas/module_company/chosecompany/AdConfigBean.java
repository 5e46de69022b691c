/*
 * Serializable reply bean for the startup ad. Its nested data class carries the ad's image,
 * display window, duration and skip flag.
 */
package app.lorvoza.com.saas.module_company.chosecompany;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

import java.io.Serializable;

/**
 * Reply to the company's startup page request (platform/corporation/startup_page). It travels to
 * AdActivity as an intent extra, so it and its result are Serializable; only the result is read
 * there.
 */
public class AdConfigBean extends BaseBean implements Serializable {

    /**
     * A fixed id keeps the serialized form readable across builds of this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Package-private, so the parser or code in this package can fill it directly.
     */
    AdConfigData result;

    public AdConfigData getResult() {
        return result;
    }

    public void setResult(AdConfigData result) {
        this.result = result;
    }

    /**
     * The startup ad: the image (logo), the window it is shown in as epoch seconds (end_time 0
     * means always), how many seconds it stays (startup_page_time) and whether it may be skipped
     * (jump_button).
     */
    public static class AdConfigData implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The time, duration and skip fields have only getters; they are filled from the reply.
         */
        String logo;
        long start_time;
        long end_time;
        int startup_page_time;
        boolean jump_button;

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public long getStart_time() {
            return start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public int getStartup_page_time() {
            return startup_page_time;
        }

        public boolean isJump_button() {
            return jump_button;
        }
    }
}
