/*
 * Holds a single-choice picker result as one int, to be placed in an answer's res body.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;

/**
 * Body of a ui.radioPicker answer: the index of the chosen item.
 */
public class JsSinglePickerData implements Serializable {

    /**
     * Defaults to 0 until setIndex is called.
     */
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
