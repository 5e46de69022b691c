/*
 * Result bean whose res payload is a DatePickerData, null until setRes is called.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

public class DatePickerBean extends ResultBean {

    DatePickerData res;

    public DatePickerData getRes() {
        return res;
    }

    public void setRes(DatePickerData res) {
        this.res = res;
    }

}
