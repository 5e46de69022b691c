/*
 * Describes one row of the area list, used by the picker both for display and for the returned
 * result.
 */
package app.lorvoza.com.saas.module_login.bean;

import app.lorvoza.com.saas.lib_base.entity.BaseData;

/**
 * One phone area: its display name, the area code sent as "area" with SMS requests (for example
 * "+86"), and how many digits a phone number in that area has.
 */
public class SmsAreaItem extends BaseData {

    String name;
    String area;
    /**
     * Digit count held as an int, so it is 0 if never filled. Unlike name and area, it has no
     * setter.
     */
    int num_len;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getNum_len() {
        return num_len;
    }
}
