/*
 * Card-type custom attachment holding plain strings: a message, picture, content, app name, logo
 * and URL, plus a person's names, company, title, type name and avatar. packData copies each field
 * into a flat JSON object under a key equal to its field name, and parseData reads the same keys
 * back, so the two must be changed together. The constructor fixes the type to CARD, which
 * CustomAttachParser also picks when incoming JSON has no type key.
 */
package com.netease.uikit.session.extention;

import com.alibaba.fastjson.JSONObject;

public class CardAttachment extends CustomAttachment {

    private String message;
    private String pic;
    private String content;
    private String app_name;
    private String url;

    /**
     * Person-card fields, kept alongside the link-style fields above; both groups travel in the
     * same data object.
     */
    private String name_cn;
    private String name_en;
    private String company;
    private String title;
    private String type_name;
    private String avatar;

    public String getApp_logo() {
        return app_logo;
    }

    public void setApp_logo(String app_logo) {
        this.app_logo = app_logo;
    }

    /**
     * Declared after its accessors but packed and parsed with the other fields under the key
     * app_logo.
     */
    private String app_logo;


    public void setMessage(String message) {
        this.message = message;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName_cn(String name_cn) {
        this.name_cn = name_cn;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getName_cn() {
        return name_cn;
    }

    public String getName_en() {
        return name_en;
    }

    public String getCompany() {
        return company;
    }

    public String getTitle() {
        return title;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getType_name() {
        return type_name;
    }

    /**
     * With the type fixed here, CustomAttachment.toJson wraps the packData output as
     * {"type":10,"data":{...}}.
     */
    public CardAttachment() {
        super(CustomAttachmentType.CARD);
    }

    @Override
    protected JSONObject packData() {
        // Null fields are still put into the map, but fastjson's default toJSONString drops null
        // values, so they are absent from the sent text.
        JSONObject data = new JSONObject();
        data.put("message", message);
        data.put("pic", pic);
        data.put("content", content);
        data.put("app_name", app_name);
        data.put("url", url);

        data.put("name_cn", name_cn);
        data.put("name_en", name_en);
        data.put("company", company);
        data.put("title", title);
        data.put("avatar", avatar);
        data.put("type_name", type_name);

        data.put("app_logo", app_logo);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        // getString returns null for a missing key, so a partial card parses without error and
        // leaves those fields null.
        message = data.getString("message");
        pic = data.getString("pic");
        content = data.getString("content");
        app_name = data.getString("app_name");
        url = data.getString("url");

        name_cn = data.getString("name_cn");
        name_en = data.getString("name_en");
        company = data.getString("company");
        title = data.getString("title");
        avatar = data.getString("avatar");
        type_name = data.getString("type_name");
        app_logo = data.getString("app_logo");
    }


    public String getMessage() {
        return message;
    }

    public String getPic() {
        return pic;
    }

    public String getContent() {
        return content;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getUrl() {
        return url;
    }
}
