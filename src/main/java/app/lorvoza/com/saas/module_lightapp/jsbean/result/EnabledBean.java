/*
 * Serializable holder for one enabled flag; it does not extend ResultBean and defaults to false.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;

public class EnabledBean implements Serializable {

    boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
