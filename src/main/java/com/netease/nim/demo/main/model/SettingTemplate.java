package com.netease.nim.demo.main.model;

/**
 * One row of a settings list: its id (what a click or switch acts on), its title, its kind and,
 * for switch rows, whether it is on.
 */
public class SettingTemplate {

    /** A row that opens something when clicked. */
    public static final int TYPE_DEFAULT = 0;
    /** A gap between groups of rows. */
    public static final int TYPE_SEPARATOR = 1;
    /** A row with an on/off switch. */
    public static final int TYPE_TOGGLE = 2;

    private final int id;
    private final String title;
    private final int type;
    private boolean checked;

    /**
     * @param type one of {@link #TYPE_DEFAULT}, {@link #TYPE_SEPARATOR}, {@link #TYPE_TOGGLE}
     */
    public SettingTemplate(int id, String title, int type, boolean checked) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
