/*
 * The checked indexes live in seleted, spelled as it stands. Nothing here checks them against
 * options or against the count rule.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;

/**
 * Request of ui.select: a list of options, the indexes checked at start, and a count rule (multiple
 * is the count checked, limit the rule: 0 at least, 1 at most, 2 exactly; multiple 0 checks nothing).
 */
public class SelectBean implements Serializable {

    private String title;
    private String[] options;
    private int[] seleted;
    /**
     * Example: multiple 2 with limit 1 lets the user check at most two options, while multiple 2
     * with limit 2 needs exactly two.
     */
    private int multiple;
    /**
     * An absent limit stays 0, which means at least multiple options.
     */
    private int limit;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[] getOptions() {
        return options;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    public int[] getSeleted() {
        return seleted;
    }

    public void setSeleted(int[] seleted) {
        this.seleted = seleted;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
