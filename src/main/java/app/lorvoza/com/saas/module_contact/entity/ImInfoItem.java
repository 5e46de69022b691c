/*
 * Plain holder of the six card fields, all strings, with a getter and a setter for each so the
 * request can be parsed into it and read back when the card is sent. Being Serializable, it can
 * travel inside ImInfo.
 */
package app.lorvoza.com.saas.module_contact.entity;

import java.io.Serializable;

/**
 * The card a light app sends into the chat it opens: its text, picture, content, link and the
 * light app's name and id.
 */
public class ImInfoItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each field stays null when the light app leaves it out.
     */
    private String message;
    private String pic;
    private String content;
    private String url;
    /**
     * The setter names follow the request keys app_name and appid. Renaming them breaks the match
     * with the JSON.
     */
    private String app_name;
    private String appid;

    public String getMessage() {
        return message;
    }

    public String getPic() {
        return pic;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getAppid() {
        return appid;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
