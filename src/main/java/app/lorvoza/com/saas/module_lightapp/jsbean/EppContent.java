/*
 * Seven independent text fields with getters and setters. No field depends on another and none is
 * checked, so any of them may be null when the share request left it out.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;

/**
 * The light app a card shares: its id, name and logo, the page url and the deep link (scheme)
 * that opens it; uuid identifies a debug package.
 */
public class EppContent implements Serializable {

    private String appId;
    private String appName;
    private String appLogo;
    private String title;
    /**
     * The page address, kept apart from scheme, the deep link; both are stored as given and
     * neither is built from the other.
     */
    private String url;
    private String scheme;
    /**
     * Read together with the share type: SharesBean types 5 and 6 are the debug light app kinds
     * that this id goes with.
     */
    private String uuid;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
