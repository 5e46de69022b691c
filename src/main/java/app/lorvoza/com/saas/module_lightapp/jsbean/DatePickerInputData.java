/*
 * Serializable holder of one date picker request. The fields carry meaning only through the type
 * value, and nothing here checks that they agree with it.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;
import java.util.List;

/**
 * Request of ui.datePicker. type: 0 a day, 1 a wheel of the given weekitems, 2 a month, 3 a range of
 * days. min and max bound the choice, start and end preselect it (yyyy-MM-dd), btnitems are
 * shortcut buttons shown above the picker.
 */
public class DatePickerInputData implements Serializable {

    /**
     * Defaults to 0, a single day, when never set.
     */
    private int type;
    /**
     * Kept as unparsed strings, so a malformed date is only found by whoever parses it.
     */
    private String min;
    private String max;
    private String start;
    private String end;
    /**
     * May be null, and nothing here defaults it to an empty list.
     */
    private List<EasyChoseIcon> btnitems;
    /**
     * The wheel entries for type 1, shown in list order.
     */
    private List<String> weekitems;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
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

    public List<EasyChoseIcon> getBtnitems() {
        return btnitems;
    }

    public void setBtnitems(List<EasyChoseIcon> btnitems) {
        this.btnitems = btnitems;
    }

    public List<String> getWeekitems() {
        return weekitems;
    }

    public void setWeekitems(List<String> weekitems) {
        this.weekitems = weekitems;
    }
}
