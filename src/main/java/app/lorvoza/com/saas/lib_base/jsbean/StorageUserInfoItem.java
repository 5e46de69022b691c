/*
 * Plain profile holder with a getter and setter per field. Every field is a string and starts
 * null, and nothing here validates or normalizes the values.
 */
package app.lorvoza.com.saas.lib_base.jsbean;

import java.io.Serializable;

/**
 * The logged-in user's profile in the current company, stored under the "user-system" key that
 * light apps read. It is written with Gson and handed to JS with fastjson, so both the fields and
 * the getters carry the JSON names.
 */
public class StorageUserInfoItem implements Serializable {

    /**
     * Fixed so serialized profiles stay readable after the class is recompiled.
     */
    private static final long serialVersionUID = 1L;

    private String open_id;
    private String name_cn;
    private String area;
    private String tel;
    private String email;
    private String title;
    /**
     * Avatar address as a plain string; it is not checked to be a URL.
     */
    private String avatar;

    /**
     * Named getOpen_id rather than getOpenId, so fastjson writes the key open_id, the same key the
     * field gives Gson.
     */
    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getName_cn() {
        return name_cn;
    }

    public void setName_cn(String name_cn) {
        this.name_cn = name_cn;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
