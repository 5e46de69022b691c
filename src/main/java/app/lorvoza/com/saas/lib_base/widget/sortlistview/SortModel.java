/*
 * Serializable data holder with plain getters and setters and no logic; any field may be null.
 */
package app.lorvoza.com.saas.lib_base.widget.sortlistview;

import java.io.Serializable;

/**
 * One row of a letter-sorted list: an id and name with the name's pinyin (full spelling), py
 * (the short form searched on) and first_letter, the index letter ("A" to "Z", or "#").
 */
public class SortModel implements Serializable {

    private String id;
    private String name;
    private String pinyin;
    private String py;
    /**
     * SortAdapter reads this for sections and headers; a null or empty value puts the row in
     * section 0.
     */
    private String first_letter;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getFirst_letter() {
        return first_letter;
    }

    public void setFirst_letter(String first_letter) {
        this.first_letter = first_letter;
    }
}
