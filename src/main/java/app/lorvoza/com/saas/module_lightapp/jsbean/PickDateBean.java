/*
 * Three plain ints with no checks, so an impossible date such as month 13 is held as given.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;

/**
 * A calendar day as the pickers use it; month counts from 1 (January).
 */
public class PickDateBean implements Serializable {

    private int year;
    /**
     * Counts from 1, unlike java.util.Calendar, whose months count from 0: March is 3 here but 2
     * there.
     */
    private int month;
    private int day;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
