/*
 * Dates travel as formatted strings rather than as PickDateBean objects; months in these strings
 * count from 1, as PickDateBean's do.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;

/**
 * Body of a ui.datePicker answer. btnid is the button that closed the picker (the positive button,
 * or the id of a shortcut button); start and end are the chosen dates as yyyy-MM-dd (yyyy-MM in
 * month mode), both the same day for a single date.
 */
public class DatePickerData implements Serializable {

    /**
     * Compare against the EasyChoseIcon.btnid values to tell which shortcut button closed the
     * picker.
     */
    private int btnid;
    private String start;
    private String end;

    public int getBtnid() {
        return btnid;
    }

    public void setBtnid(int btnid) {
        this.btnid = btnid;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
