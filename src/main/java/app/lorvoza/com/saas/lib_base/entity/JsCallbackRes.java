/*
 * Serializable pair of an error code and a list of StatisticsDataNew records.
 */
package app.lorvoza.com.saas.lib_base.entity;

import app.lorvoza.com.saas.lib_base.db.StatisticsDataNew;

import java.io.Serializable;
import java.util.List;

public class JsCallbackRes implements Serializable {
    List<StatisticsDataNew> data;
    int errorcode;

    public JsCallbackRes() {
    }

    /**
     * The arguments go code first, then the list; the list reference is stored as given, not
     * copied.
     */
    public JsCallbackRes(int errorcode, List<StatisticsDataNew> data) {
        this.errorcode = errorcode;
        this.data = data;
    }

    public List<StatisticsDataNew> getData() {
        return data;
    }

    public void setData(List<StatisticsDataNew> data) {
        this.data = data;
    }

    /**
     * The accessor names say errcode while the field is errorcode.
     */
    public int getErrcode() {
        return errorcode;
    }

    public void setErrcode(int errcode) {
        this.errorcode = errcode;
    }
}
