/*
 * The value object of StorageBean2's res; value is plain text and stays null until set.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;

/**
 * Stored value that is text.
 */
public class StorageItem2 implements Serializable {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
