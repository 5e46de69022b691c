/*
 * Serializable pair of an error code and a list of StatisticsEppLogData records.
 */
package app.lorvoza.com.saas.lib_base.entity;

import app.lorvoza.com.saas.lib_base.db.StatisticsEppLogData;

import java.io.Serializable;
import java.util.List;

public class JsCallbackEppLogRes implements Serializable {
    List<StatisticsEppLogData> data;
    int errorcode;

    public JsCallbackEppLogRes() {
    }

    /**
     * The arguments go code first, then the list; the list reference is stored as given, not
     * copied.
     */
    public JsCallbackEppLogRes(int errorcode, List<StatisticsEppLogData> data) {
        this.errorcode = errorcode;
        this.data = data;
    }

    public List<StatisticsEppLogData> getData() {
        return data;
    }

    public void setData(List<StatisticsEppLogData> data) {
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
