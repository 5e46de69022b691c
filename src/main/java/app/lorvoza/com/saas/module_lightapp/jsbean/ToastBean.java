/*
 * type is text, not a number, so both "0" and "none" can mean plain text; an unknown value gets no
 * meaning here.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;

/**
 * Request of ui.showToast. type: "0"/"none" plain text, "1" success, "2" failure, "3" network
 * error animation; duration in ms, -1 until hidden.
 */
public class ToastBean implements Serializable {

    private String type;
    private String content;
    /**
     * Measured in ms. An absent duration stays 0, and -1 keeps the toast until it is hidden.
     */
    private long duration;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
