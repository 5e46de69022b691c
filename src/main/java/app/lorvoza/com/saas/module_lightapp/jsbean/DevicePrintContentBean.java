/*
 * Carries one string and passes it on untouched; nothing here checks or encodes it, and it stays
 * null when never set.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;

/**
 * Request of device.printContent: the printer command text to send.
 */
public class DevicePrintContentBean implements Serializable {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
