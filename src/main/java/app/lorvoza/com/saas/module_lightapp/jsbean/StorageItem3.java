/*
 * The res body of StorageBean3. Its single value is a DeviceInfo, so the page gets the device
 * fields nested under value.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import app.lorvoza.com.saas.module_lightapp.jsbean.result.DeviceInfo;
import java.io.Serializable;

/**
 * Stored value that is the device description.
 */
public class StorageItem3 implements Serializable {

    private DeviceInfo value;

    public DeviceInfo getValue() {
        return value;
    }

    public void setValue(DeviceInfo value) {
        this.value = value;
    }
}
