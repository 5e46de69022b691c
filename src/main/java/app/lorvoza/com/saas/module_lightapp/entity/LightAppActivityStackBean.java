/*
 * Plain holder for one light app's open pages: the app id, the scheme and from code it was opened
 * with, and a stack of page items. Nothing here creates the stack, so it stays null until
 * setActStack. Callers push and pop on the returned stack directly.
 */
package app.lorvoza.com.saas.module_lightapp.entity;

import java.util.Stack;

/**
 * The open pages of one light app: the app, how it was opened (scheme and origin code) and the
 * stack of its page activities, newest on top. Holds live activities, so it lives in memory only.
 */
public class LightAppActivityStackBean {

    private String appId;
    private String scheme;
    /**
     * Origin code; 0 until set.
     */
    private int from;
    private Stack<LightAppActivityStackItem> actStack;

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

    public Stack<LightAppActivityStackItem> getActStack() {
        return actStack;
    }

    public void setActStack(Stack<LightAppActivityStackItem> actStack) {
        this.actStack = actStack;
    }
}
