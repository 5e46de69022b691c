/*
 * Holds the details of one opened light-app window: a push URL, an app id, a scheme, the referring
 * scheme and URL, an int origin code, and the Activity showing it. Every field has a plain getter
 * and setter with no checks.
 */
package app.lorvoza.com.saas.module_lightapp.entity;

import android.app.Activity;

import java.io.Serializable;

public class LightAppActivityStackItem  implements Serializable {



    private String pushWindowUrl;
    private String appId;
    private String scheme;
    private String referScheme;
    private String referUrl;
    private int from;
    /**
     * Keeps a direct reference to the Activity, so the item stays tied to that Activity instance
     * for as long as the item is held.
     */
    private Activity act;

    public String getPushWindowUrl() {
        return pushWindowUrl;
    }

    public void setPushWindowUrl(String pushWindowUrl) {
        this.pushWindowUrl = pushWindowUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public Activity getAct() {
        return act;
    }

    public void setAct(Activity act) {
        this.act = act;
    }

    public String getReferScheme() {
        return referScheme;
    }

    public void setReferScheme(String referScheme) {
        this.referScheme = referScheme;
    }

    public String getReferUrl() {
        return referUrl;
    }

    public void setReferUrl(String referUrl) {
        this.referUrl = referUrl;
    }
}
