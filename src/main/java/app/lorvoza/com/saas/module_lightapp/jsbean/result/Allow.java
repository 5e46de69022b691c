/*
 * Serializable holder for a single allow flag, which is false until setAllow sets it.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;

public class Allow implements Serializable {

    boolean allow;

    public boolean isAllow() {
        return allow;
    }

    public void setAllow(boolean allow) {
        this.allow = allow;
    }
}
