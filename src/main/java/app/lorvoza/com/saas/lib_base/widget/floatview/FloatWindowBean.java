/*
 * Holds, as plain fields with getters and setters, everything needed to reopen and place the
 * parked float-window page: what to open and how, the page's scroll and orientation, its name and
 * icon, and the bubble's last position.
 */
package app.lorvoza.com.saas.lib_base.widget.floatview;

import app.lorvoza.com.saas.lib_base.entity.AppTokenResult;

/**
 * The light app parked in the float window, stored as JSON (SpUtils float window key): what to
 * open on a tap, where the page was scrolled to and where the bubble sits on screen.
 */
public class FloatWindowBean {

    /** 1: a light app opened by its scheme; 2: a plain web page opened by its url; 0: nothing. */
    private int type;
    /**
     * Opened when type is 1.
     */
    private String scheme;
    private String url;
    /** Where the page was opened from (the page's extra_from), kept for its restoring. */
    private int from;
    /** Vertical scroll of the web page when it was parked. */
    private int scrollY;
    private AppTokenResult appTokenResult;
    /**
     * Name and icon address of the parked page.
     */
    private String name;
    private String iconUrl;
    /** 1 when the page was in landscape, 0 otherwise. */
    private int orientation;
    /** Last dropped window position in pixels; 0 means not saved yet. */
    private int x;
    /**
     * Same rule as x: 0 means no saved position.
     */
    private int y;

    public int getType() {
        return type;
    }

    /**
     * Any value is accepted; only 0, 1 and 2 carry the meanings given on the field.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getScrollY() {
        return scrollY;
    }

    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    public AppTokenResult getAppTokenResult() {
        return appTokenResult;
    }

    public void setAppTokenResult(AppTokenResult appTokenResult) {
        this.appTokenResult = appTokenResult;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
