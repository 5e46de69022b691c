/*
 * Holds the clipboard text as given, with null kept as null; the answer returns text through
 * ClipboardDataBean's res.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;

/**
 * Request of device.setClipBoardData: the text to put on the clipboard.
 */
public class JsSetClipBoardDataBean implements Serializable {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
