/*
 * One bean serves both window calls: url, data and orientation apply to both, and type is
 * described only for window.open.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;

/**
 * Request of window.pushWindow and window.open. url is the page (relative urls resolve against
 * the current one); data becomes its query parameters; orientation 1 opens it in landscape. For
 * window.open, type 0 is a light app page, 1 the external browser, 2 a deep link.
 */
public class PushWindowBean implements Serializable {

    private String url;
    private Object data;
    /**
     * An absent orientation stays 0, so the page opens in the default, non-landscape direction
     * unless 1 is given.
     */
    private int orientation;
    /**
     * An absent type stays 0, so window.open treats the url as a light app page.
     */
    private int type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
