/*
 * One int picks the orientation; since anything but 1 means portrait, an absent type, which stays
 * 0, gives portrait.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;

/**
 * Request of device.landScapeLeft: type 1 turns the page to landscape, anything else to portrait.
 */
public class Screen implements Serializable {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
