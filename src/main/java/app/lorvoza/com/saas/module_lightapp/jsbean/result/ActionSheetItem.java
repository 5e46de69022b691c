/*
 * Holds only the index; an unset one stays 0, which is the first item.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;

/**
 * Body of a ui.showActionSheet answer: the index of the item the user tapped, counted from 0.
 */
public class ActionSheetItem implements Serializable {

    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
